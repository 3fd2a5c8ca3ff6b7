/*
 * Walks through an app's use of the SDK in one test. It places a call and unlocks, then answers a
 * call that comes in. A listener records each state and keeps the last call reported, and each
 * step waits on those records before it acts, so the steps run in order.
 */
package com.cynonex.voip.example;

import com.cynonex.voip.sdk.EVVoipAccount;
import com.cynonex.voip.sdk.EVVoipCall;
import com.cynonex.voip.sdk.EVVoipCallParams;
import com.cynonex.voip.sdk.EVVoipException;
import com.cynonex.voip.sdk.EVVoipManager;
import com.cynonex.voip.sdk.OnCallStateListener;
import com.cynonex.voip.sdk.SdkTestBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneChatMessage;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's part, once: start the SDK, listen to calls, log in to the stand-in's SIP server on this
 * machine, call the door, unlock it and hang up, then answer a call that the door rings in.
 * Run with: mvn -q test -Dtest=VoipExample
 */
@RunWith(RobolectricTestRunner.class)
public class VoipExample {
	/**
	 * A copy-on-write list, so scanning it while the listener appends never throws
	 * ConcurrentModificationException.
	 */
	private final List<EVVoipCall.CallState> states = new CopyOnWriteArrayList<EVVoipCall.CallState>();
	private EVVoipCall lastCall;

	@Test
	public void run() throws Exception {
		EVVoipManager.init(RuntimeEnvironment.getApplication());
		EVVoipManager.setOnCallStateListener(new OnCallStateListener() {
			@Override
			public void onCallState(EVVoipCall call, EVVoipCall.CallState state) {
				System.out.println("call state: " + state);
				lastCall = call;
				states.add(state);
				// Incoming calls are answered at once without a display, so the second half runs
				// audio only.
				if (state == EVVoipCall.CallState.INCOMING) {
					try {
						call.accept(null);
					} catch (EVVoipException e) {
						System.out.println("accept failed: " + e.getMessage());
					}
				}
			}
		});

		final EVVoipAccount account = EVVoipManager.login("1001", "secret", "Flat 1", "127.0.0.1", 5060);
		// Waits for either outcome, so a failed registration prints OFFLINE instead of timing out.
		SdkTestBase.await(() -> account.getState() == EVVoipAccount.AccountState.ONLINE
				|| account.getState() == EVVoipAccount.AccountState.OFFLINE);
		System.out.println("account state: " + account.getState());

		System.out.println("calling the door");
		EVVoipManager.makeCall("door", new EVVoipCallParams());
		SdkTestBase.await(() -> states.contains(EVVoipCall.CallState.STREAMSRUNNING));
		lastCall.unlock();
		// The unlock shows up as the first entry in the chat history with the door, and its text
		// and delivery state are printed.
		LinphoneChatMessage sent = EVVoipManager.getLc().getOrCreateChatRoom("sip:door@127.0.0.1").getHistory()[0];
		System.out.println("sent to sip:door@127.0.0.1: " + sent.getText() + " (" + sent.getState() + ")");
		lastCall.hangup();
		SdkTestBase.await(() -> states.contains(EVVoipCall.CallState.END));

		System.out.println("the door calls");
		// Cleared so the waits below cannot be satisfied by the first call's states.
		states.clear();
		// The core is told to deliver an incoming call from the door, without video.
		EVVoipManager.getLc().receiveCall("sip:door@127.0.0.1", false);
		SdkTestBase.await(() -> states.contains(EVVoipCall.CallState.STREAMSRUNNING));
		lastCall.hangup();
		SdkTestBase.await(() -> states.contains(EVVoipCall.CallState.END));

		EVVoipManager.release();
	}
}
