/*
 * Static facade over the SIP core. init starts the core and subscribes to its registration,
 * call-state and info events, routing each to the account or call manager. The remaining methods
 * pass straight through to those managers. The app's call listener lives here in a package-visible
 * field that EVVoipCall reads when it posts states. release closes the call manager before
 * releasing the core.
 */
package com.cynonex.voip.sdk;

import android.content.Context;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.sdk.LinphoneManager;

/**
 * The SDK's entry point: init starts the core once and hands its events to the account and call
 * managers; the other methods pass through to them.
 */
public class EVVoipManager {
	private static final String TAG = EVVoipManager.class.getSimpleName();
	private static final String VERSION = "1.0.0";
	/**
	 * Read on the main thread when a call state is posted; while it is null, state changes reach
	 * no one.
	 */
	static OnCallStateListener onCallStateListener;

	public static void init(Context context) {
		// A second init while the core is up returns at once, so listeners are never added twice
		// to the same core.
		if (LinphoneManager.isInstanciated()) {
			return;
		}
		LinphoneManager.createAndStart(context);
		LinphoneCore lc = LinphoneManager.getLc();
		// If the core did not come up, no listener is attached, and no account or call events will
		// reach the SDK.
		if (lc != null) {
			lc.addListener(new LinphoneCoreListenerBase() {
				@Override
				public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, RegistrationState state,
						String message) {
					EVVoipAccountManager.callbackAccountState(lc, cfg, state, message);
				}

				@Override
				public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
					EVVoipCallManagerBack manager = EVVoipCallManagerBack.getInstance();
					// An incoming call is wrapped and reported first, so the app sees INCOMING
					// before auto-answer moves the call on. Auto-answer passes no display, so that
					// answer is audio only.
					if (state == LinphoneCall.State.IncomingReceived) {
						manager.handleCall(call).callbackState();
						if (EVVoipConfig.isAutoAnswerEnabled()) {
							try {
								manager.accept(call, null);
							} catch (EVVoipException e) {
								EVVoipLog.e(TAG, e.getMessage());
							}
						}
					} else {
						// Every state other than IncomingReceived goes to the call manager's state
						// handler.
						manager.handleCallState(call);
					}
				}

				@Override
				public void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage info) {
					// Every info message is handed to the microphone-grant handler; the call it
					// came on is not passed along.
					EVVoipCallManagerBack.getInstance().handleApplyRemoteMicrophone(info);
				}
			});
		}
	}

	public static void release() {
		// The call manager is closed first, while the core it works with is still running.
		EVVoipCallManagerBack.getInstance().close();
		LinphoneManager.getInstance().release();
	}

	public static void setOnCallStateListener(OnCallStateListener listener) {
		onCallStateListener = listener;
	}

	public static EVVoipAccount login(String sipnum, String password, String displayName, String domain, int port)
			throws EVVoipException {
		return EVVoipAccountManager.getInstance().login(sipnum, password, displayName, domain, port);
	}

	public static void logout() {
		EVVoipAccountManager.getInstance().logout();
	}

	public static void refreshRegisters() {
		EVVoipAccountManager.getInstance().refreshRegisters();
	}

	public static EVVoipCall makeCall(String callNumber, EVVoipCallParams params) throws EVVoipException {
		return EVVoipCallManagerBack.getInstance().makeCall(callNumber, params);
	}

	public static EVVoipCall getCurrentCall() {
		return EVVoipCallManagerBack.getInstance().getCurrentCall();
	}

	public static String getVersion() {
		return VERSION;
	}

	public static LinphoneCore getLc() {
		return LinphoneManager.getLc();
	}
}
