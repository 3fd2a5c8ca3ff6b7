/*
 * Checks the manager's life cycle and account handling. init writes both rc files and sets up the
 * core, and release drops it. Login moves through registration states to ONLINE or OFFLINE, logout
 * clears the proxies, and refresh registers again. Each registration event maps onto the account
 * state.
 */
package com.cynonex.voip.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cynonex.voip.sdk.EVVoipAccount.AccountState;

import java.io.File;

import org.junit.Test;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.sdk.LinphoneManager;
import org.robolectric.RuntimeEnvironment;

public class EVVoipManagerTest extends SdkTestBase {

	@Test
	public void initStartsTheCoreAndReleaseDropsIt() {
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		assertTrue(new File(files, "default.rc").exists());
		assertTrue(new File(files, "factory.rc").exists());
		// After init, the OpenH264 decoder is enabled and the MediaCodec one is not, and the user
		// agent version equals the SDK's version string.
		assertTrue(EVVoipManager.getLc().getMSFactory().filterFromNameEnabled("MSOpenH264Dec"));
		assertFalse(EVVoipManager.getLc().getMSFactory().filterFromNameEnabled("MSMediaCodecH264Dec"));
		assertEquals(EVVoipManager.getVersion(), EVVoipManager.getLc().getUserAgentVersion());
		assertFalse(EVVoipConfig.isDebugEnabled());

		EVVoipManager.release();
		assertFalse(LinphoneManager.isInstanciated());
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A phone-state change after release must not throw, even though no core is running.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
	}

	@Test
	public void loginGoesOnlineOnceTheCoreIterates() throws Exception {
		final EVVoipAccount account = loginOnline("1001");
		assertEquals("sip:1001@127.0.0.1", EVVoipManager.getLc().getDefaultProxyConfig().getIdentity());

		// Building a second account makes it the default and starts a new registration, so the
		// current account drops back to LOGINPROCESS until that one succeeds.
		LinphoneManager.getInstance().buildAccount("1002", "secret", "Hall", "127.0.0.1", 5062);
		assertEquals(AccountState.LOGINPROCESS, account.getState());
		assertEquals("sip:1002@127.0.0.1", EVVoipManager.getLc().getDefaultProxyConfig().getIdentity());
		await(() -> account.getState() == AccountState.ONLINE);
	}

	@Test
	public void loginWithoutPasswordFailsAndBadInputThrows() throws Exception {
		// An empty password still yields an account, which ends OFFLINE once registration fails.
		final EVVoipAccount account = EVVoipManager.login("1001", "", "Door", "127.0.0.1", 5060);
		await(() -> account.getState() == AccountState.OFFLINE);
		// An empty username, or port 65536, one above the largest port, throws at once.
		for (Object[] bad : new Object[][] { { "", 5060 }, { "1001", 65536 } }) {
			try {
				EVVoipManager.login((String) bad[0], "secret", "Door", "127.0.0.1", (Integer) bad[1]);
				fail("login accepted " + bad[0] + ":" + bad[1]);
			} catch (EVVoipException expected) {
			}
		}
	}

	@Test
	public void logoutLeavesNoAccount() throws Exception {
		EVVoipAccount account = loginOnline("1001");
		EVVoipManager.logout();
		assertEquals(AccountState.NONE, account.getState());
		// Logout removes every proxy config and the default one.
		assertEquals(0, EVVoipManager.getLc().getProxyConfigList().length);
		assertNull(EVVoipManager.getLc().getDefaultProxyConfig());
	}

	@Test
	public void refreshRegistersRegistersAgain() throws Exception {
		final EVVoipAccount account = loginOnline("1001");
		EVVoipManager.refreshRegisters();
		// Refresh puts the account back in LOGINPROCESS right away, and it then reaches ONLINE
		// again.
		assertEquals(AccountState.LOGINPROCESS, account.getState());
		await(() -> account.getState() == AccountState.ONLINE);
	}

	@Test
	public void registrationStatesMapOntoTheAccount() {
		EVVoipAccount account = new EVVoipAccount();
		// Set directly, so the callbacks below apply to this account without a login.
		EVVoipAccountManager.currentAccount = account;
		RegistrationState[] states = { RegistrationState.RegistrationFailed, RegistrationState.RegistrationNone,
				RegistrationState.RegistrationProgress, RegistrationState.RegistrationCleared,
				RegistrationState.RegistrationOk };
		// Failed gives OFFLINE, both None and Cleared give NONE, Progress gives LOGINPROCESS, and
		// Ok gives ONLINE.
		AccountState[] expected = { AccountState.OFFLINE, AccountState.NONE, AccountState.LOGINPROCESS,
				AccountState.NONE, AccountState.ONLINE };
		for (int i = 0; i < states.length; i++) {
			// A null core and config are passed, so the mapping relies on the state alone.
			EVVoipAccountManager.callbackAccountState(null, null, states[i], "");
			assertEquals(states[i].name(), expected[i], account.getState());
		}
	}
}
