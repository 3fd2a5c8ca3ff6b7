/*
 * Wraps one engine call for the app. It folds the engine's call states into five coarse ones and
 * posts each state to the app's listener on the main thread. Each action (accept, hangup, unlock,
 * snapshot, video switch and its check) goes to the shared call manager together with the wrapped
 * engine call. Beyond that engine call and the app's microphone callback, the wrapper holds
 * nothing.
 */
package com.cynonex.voip.sdk;

import java.io.File;

import org.linphone.core.LinphoneCall;

/**
 * One call as the app sees it, around the engine's LinphoneCall.
 */
public class EVVoipCall {
	public enum CallState {
		INCOMING, OUTGOING, CONNECTED, STREAMSRUNNING, END
	}

	/**
	 * Answers to the remote microphone grant, set by the app.
	 */
	public interface ApplyRemoteMicrophoneCallback {
		void onSuccess();

		void onFailure();

		void onRelease();
	}

	public ApplyRemoteMicrophoneCallback applyRemoteMicrophoneCallback;
	private final LinphoneCall call;

	protected EVVoipCall(LinphoneCall call) {
		this.call = call;
	}

	protected LinphoneCall getCall() {
		return call;
	}

	/**
	 * Only four engine states have a match. Every other engine state, and a missing engine call,
	 * reads as END.
	 */
	public CallState getCallState() {
		if (call != null) {
			switch (call.getState()) {
			case IncomingReceived:
				return CallState.INCOMING;
			case OutgoingInit:
				return CallState.OUTGOING;
			case Connected:
				return CallState.CONNECTED;
			case StreamsRunning:
				return CallState.STREAMSRUNNING;
			default:
				break;
			}
		}
		return CallState.END;
	}

	/**
	 * Hands the state the call has now to the app's listener on the main thread.
	 */
	protected void callbackState() {
		// The state is read before posting, so the listener gets the state at the time of the
		// event even if the call has moved on when the main thread runs it.
		final CallState state = getCallState();
		EVVoipCallManagerBack.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the task runs, so a listener set or cleared in between
				// is the one that sees the event.
				OnCallStateListener listener = EVVoipManager.onCallStateListener;
				if (listener != null) {
					listener.onCallState(EVVoipCall.this, state);
				}
			}
		});
	}

	public void accept(EVVideoView display) throws EVVoipException {
		EVVoipCallManagerBack.getInstance().accept(call, display);
	}

	public void hangup() throws EVVoipException {
		EVVoipCallManagerBack.getInstance().hangup(call);
	}

	public void unlock() throws EVVoipException {
		EVVoipCallManagerBack.getInstance().unlock(call);
	}

	public boolean snapshot(File target) {
		return EVVoipCallManagerBack.getInstance().snapshot(call, target);
	}

	public void enableVideo(boolean isEnable) {
		EVVoipCallManagerBack.getInstance().enableVideo(call, isEnable);
	}

	public boolean isEnableVideo() {
		return EVVoipCallManagerBack.getInstance().isEnableVideo(call);
	}
}
