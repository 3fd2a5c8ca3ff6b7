/*
 * Base for the SDK tests that need a running core. Each test begins with no current account and a
 * started core, and ends with the core released and no call listener, so nothing carries over
 * between tests.
 */
package com.cynonex.voip.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.linphone.sdk.LinphoneManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK before each test and releases it after; await runs the main looper, where the
 * core iterates and the app's callbacks arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	@Before
	public void start() {
		// Cleared before init, so an account left by an earlier test cannot receive this test's
		// registration events.
		EVVoipAccountManager.currentAccount = null;
		EVVoipManager.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		// Some tests release the SDK themselves, so release runs only if the core is still there.
		if (LinphoneManager.isInstanciated()) {
			EVVoipManager.release();
		}
		EVVoipManager.setOnCallStateListener(null);
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Each wait gives up after 5 seconds with an AssertionError.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The loop sleeps 10 ms between checks, so a full 5-second wait makes roughly 500
			// rounds.
			Thread.sleep(10);
		}
	}

	protected static EVVoipAccount loginOnline(String user) throws Exception {
		final EVVoipAccount account = EVVoipManager.login(user, "secret", user, "127.0.0.1", 5060);
		await(() -> account.getState() == EVVoipAccount.AccountState.ONLINE);
		return account;
	}
}
