package com.cynonex.voip.example;

import com.cynonex.voip.sdk.EVVoipAccount;
import com.cynonex.voip.sdk.EVVoipCall;
import com.cynonex.voip.sdk.EVVoipManager;
import com.cynonex.voip.sdk.OnCallStateListener;
import com.cynonex.voip.sdk.SdkTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's part, once: start the SDK, listen to calls and log in to the stand-in's SIP server on
 * this machine. Run with: mvn -q test -Dtest=VoipExample
 */
@RunWith(RobolectricTestRunner.class)
public class VoipExample {

	@Test
	public void run() throws Exception {
		EVVoipManager.init(RuntimeEnvironment.getApplication());
		EVVoipManager.setOnCallStateListener(new OnCallStateListener() {
			@Override
			public void onCallState(EVVoipCall call, EVVoipCall.CallState state) {
				System.out.println("call state: " + state);
			}
		});

		final EVVoipAccount account = EVVoipManager.login("1001", "secret", "Flat 1", "127.0.0.1", 5060);
		SdkTestBase.await(() -> account.getState() == EVVoipAccount.AccountState.ONLINE
				|| account.getState() == EVVoipAccount.AccountState.OFFLINE);
		System.out.println("account state: " + account.getState());

		EVVoipManager.release();
	}
}
