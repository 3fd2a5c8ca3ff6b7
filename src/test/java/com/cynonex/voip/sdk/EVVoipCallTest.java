/*
 * Drives calls through the SDK on a core logged in as 1001. Each test records every reported state
 * and call in arrival order, then places calls to the door or has the core ring in. The tests
 * check accepting, hangup, unlock, snapshots, video switching, the microphone grant, and how a
 * phone call on the device blocks SIP calls. call waits for STREAMSRUNNING and ring waits for the
 * first new state; both run the main looper, where the states arrive.
 */
package com.cynonex.voip.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cynonex.voip.ConstantPrefs;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.sdk.EVVoipCall.CallState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EVVoipCallTest extends SdkTestBase {
	/**
	 * Filled by the listener in delivery order; calls holds the matching wrapper at the same index
	 * as its state.
	 */
	private final List<CallState> states = new ArrayList<CallState>();
	private final List<EVVoipCall> calls = new ArrayList<EVVoipCall>();
	private LinphoneCore lc;

	@Before
	public void listen() throws Exception {
		lc = EVVoipManager.getLc();
		EVVoipManager.setOnCallStateListener(new OnCallStateListener() {
			@Override
			public void onCallState(EVVoipCall call, CallState state) {
				calls.add(call);
				states.add(state);
			}
		});
		loginOnline("1001");
	}

	/**
	 * A video call needs a display that is attached to a window, so the display becomes the
	 * content of a fully set-up activity; without that, the params would fail isValid.
	 */
	private static EVVoipCallParams params(boolean video) {
		EVVoipCallParams params = new EVVoipCallParams();
		if (video) {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			EVVideoView display = new EVVideoView(activity);
			activity.setContentView(display);
			params.setDisplay(display);
		}
		return params;
	}

	private EVVoipCall call(boolean video) throws Exception {
		final EVVoipCall call = EVVoipManager.makeCall("door", params(video));
		await(() -> states.contains(CallState.STREAMSRUNNING));
		// The last reported call is the same wrapper makeCall returned, so one wrapper stands for
		// one engine call.
		assertSame(call, calls.get(calls.size() - 1));
		return call;
	}

	private EVVoipCall ring(boolean video) throws Exception {
		// Pending main-thread work is drained first, so before counts only states that have
		// already arrived.
		shadowOf(Looper.getMainLooper()).idle();
		final int before = states.size();
		lc.receiveCall("sip:door@127.0.0.1", video);
		await(() -> states.size() > before);
		// The first new state must be INCOMING, and its call is what ring returns.
		assertEquals(CallState.INCOMING, states.get(before));
		return calls.get(before);
	}

	@Test
	public void makeCallReachesStreamsRunning() throws Exception {
		EVVoipCall call = call(true);
		// The first state reported for a placed call is CONNECTED, not OUTGOING.
		assertEquals(CallState.CONNECTED, states.get(0));
		assertTrue(call.isEnableVideo());
		call.hangup();
		states.clear();
		// Cleared so the second call's wait cannot be satisfied by the first call's
		// STREAMSRUNNING.
		assertFalse(call(false).isEnableVideo());
	}

	@Test
	public void makeCallChecksItsInput() throws Exception {
		try {
			EVVoipManager.makeCall("", new EVVoipCallParams());
			fail("empty number accepted");
		} catch (EVVoipException expected) {
		}
		EVVoipCallParams detached = new EVVoipCallParams();
		detached.setDisplay(new EVVideoView(RuntimeEnvironment.getApplication()));
		// A display that is not attached to a window fails the params check; makeCall returns
		// without throwing and places no call.
		EVVoipManager.makeCall("door", detached);
		assertEquals(0, lc.getCallsNb());

		// Calling the account's own number throws only while the prefs flag forbids it; finally
		// resets the flag for the other tests.
		ConstantPrefs.forbid_self_call = true;
		try {
			EVVoipManager.makeCall("1001", new EVVoipCallParams());
			fail("self call placed");
		} catch (EVVoipException expected) {
		} finally {
			ConstantPrefs.forbid_self_call = false;
		}
		// While the network is marked unreachable, makeCall throws.
		lc.setNetworkReachable(false);
		try {
			EVVoipManager.makeCall("door", new EVVoipCallParams());
			fail("call placed without network");
		} catch (EVVoipException expected) {
		}
		lc.setNetworkReachable(true);

		EVVoipCall first = EVVoipManager.makeCall("door", new EVVoipCallParams());
		// A second makeCall while a call is running returns the first call and places nothing new.
		assertSame(first, EVVoipManager.makeCall("gate", new EVVoipCallParams()));
		assertEquals(1, lc.getCallsNb());

		// After logout there is no account, so placing a call throws.
		EVVoipManager.logout();
		try {
			EVVoipManager.makeCall("door", new EVVoipCallParams());
			fail("call placed while logged out");
		} catch (EVVoipException expected) {
		}
	}

	@Test
	public void incomingCallsAreReportedAndAnswered() throws Exception {
		// The door rings with video, yet accept(null) answers audio only. Later a ring without
		// video, accepted with a display, gives video, so the display passed to accept decides.
		EVVoipCall audio = ring(true);
		audio.accept(null);
		assertEquals(CallState.STREAMSRUNNING, audio.getCallState());
		assertFalse(audio.isEnableVideo());
		audio.hangup();

		EVVoipCall video = ring(false);
		video.accept(new EVVideoView(RuntimeEnvironment.getApplication()));
		assertTrue(video.isEnableVideo());
		try {
			// While a call is up, a further incoming call cannot be accepted.
			ring(false).accept(null);
			fail("second call accepted");
		} catch (EVVoipException expected) {
		}
	}

	@Test
	public void autoAnswerAcceptsIncomingCalls() throws Exception {
		// With auto-answer on, the call is accepted without a display, so it runs without video
		// even though the door offered video.
		EVVoipConfig.enableAutoAnswer(true);
		EVVoipCall call = ring(true);
		await(() -> states.contains(CallState.STREAMSRUNNING));
		assertFalse(call.isEnableVideo());
	}

	@Test
	public void hangupReportsEnd() throws Exception {
		call(false).hangup();
		await(() -> states.contains(CallState.END));
		// After END the core holds no calls.
		assertEquals(0, lc.getCallsNb());
	}

	@Test
	public void unlockMessagesTheDoor() throws Exception {
		call(false).unlock();
		LinphoneChatMessage[] sent = lc.getOrCreateChatRoom("sip:door@127.0.0.1").getHistory();
		// The unlock is the first chat message in the room with the door, and it reaches the
		// Delivered state.
		assertEquals("{\"cmd\":\"unlock\"}", sent[0].getText());
		assertEquals(LinphoneChatMessage.State.Delivered, sent[0].getState());
	}

	@Test
	public void snapshotNeedsVideo() throws Exception {
		File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "snaps/door.jpg");
		EVVoipCall video = call(true);
		// On a video call, snapshot writes a non-empty file; on an audio call it returns false.
		assertTrue(video.snapshot(target));
		assertTrue(target.length() > 0);
		video.hangup();
		states.clear();
		assertFalse(call(false).snapshot(target));
	}

	@Test
	public void videoIsSwitchedOnAndOff() throws Exception {
		EVVoipCall call = call(false);
		call.enableVideo(true);
		assertTrue(call.isEnableVideo());
		call.enableVideo(false);
		assertFalse(call.isEnableVideo());

		// addVideo turns video on for a call running without it and sets upload bandwidth to 500;
		// a second call returns false.
		assertTrue(CynonexVoipManager.addVideo());
		assertTrue(call.isEnableVideo());
		assertEquals(500, lc.getUploadBandwidth());
		assertFalse(CynonexVoipManager.addVideo());
	}

	@Test
	public void remoteMicrophoneGrant() throws Exception {
		final StringBuilder answers = new StringBuilder();
		EVVoipCall call = call(false);
		call.applyRemoteMicrophoneCallback = new EVVoipCall.ApplyRemoteMicrophoneCallback() {
			public void onSuccess() {
				answers.append("success ");
			}

			public void onFailure() {
				answers.append("failure ");
			}

			public void onRelease() {
				answers.append("release ");
			}
		};
		// The info bodies map as follows: an empty m= gives onRelease, the own number 1001 gives
		// onSuccess, and another number gives onFailure, in that order.
		for (String text : new String[] { "m=\r\n", "m=1001\r\n", "m=1002\r\n" }) {
			lc.receiveInfo(call.getCall(), "text", "simple2", text);
		}
		assertEquals("release success failure ", answers.toString());
	}

	@Test
	public void phoneCallEndsAndBlocksSipCalls() throws Exception {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		call(false);
		// The phone ringing ends the running SIP call.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(0, lc.getCallsNb());

		// While the phone is off-hook, placing a SIP call throws and an incoming one is refused,
		// so receiveCall returns null.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		try {
			EVVoipManager.makeCall("door", new EVVoipCallParams());
			fail("call placed during a phone call");
		} catch (EVVoipException expected) {
		}
		assertNull(lc.receiveCall("sip:door@127.0.0.1", false));

		// Once the phone is idle again, a SIP call reaches STREAMSRUNNING as before.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		states.clear();
		call(false);
	}
}
