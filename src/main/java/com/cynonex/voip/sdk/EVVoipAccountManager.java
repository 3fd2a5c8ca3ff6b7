/*
 * Keeps the single current SIP account for the SDK. login validates its input, builds an
 * EVVoipAccount, saves a matching Linphone account through AccountBuilder and stores the result in
 * currentAccount. callbackAccountState then maps Linphone registration events onto that stored
 * account's state, and EVVoipCallManagerBack.makeCall requires this state to be ONLINE before it
 * dials. logout deletes every Linphone account but does not reset currentAccount.
 */
package com.cynonex.voip.sdk;

import android.text.TextUtils;

import com.cynonex.voip.sdk.EVVoipAccount.AccountState;

import org.linphone.LinphonePreferences.AccountBuilder;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.sdk.LinphoneManager;

public final class EVVoipAccountManager {
	private static EVVoipAccountManager instance = null;
	/**
	 * Static and package-visible so the call manager can check login state; it is replaced on each
	 * successful login.
	 */
	protected static EVVoipAccount currentAccount;

	private EVVoipAccountManager() {
	}

	protected static EVVoipAccountManager getInstance() {
		if (instance == null) {
			instance = new EVVoipAccountManager();
		}
		return instance;
	}
	
	/**
	 * Registration states other than the four handled leave the account state unchanged; with no
	 * current account the event is ignored.
	 */
	protected static void callbackAccountState(LinphoneCore lc,
			LinphoneProxyConfig proxy, RegistrationState state, String message){
		if(currentAccount != null){
			if(state == RegistrationState.RegistrationOk){
				currentAccount.setState(AccountState.ONLINE);
	        }else if(state == RegistrationState.RegistrationFailed){
				currentAccount.setState(AccountState.OFFLINE);
	        }else if(state == RegistrationState.RegistrationNone ||
	                 state == RegistrationState.RegistrationCleared ){
				currentAccount.setState(AccountState.NONE);
	        }else if(state == RegistrationState.RegistrationProgress){
				currentAccount.setState(AccountState.LOGINPROCESS);
	        }
		}
	}
	
	protected EVVoipAccount login(String sipnum, String password, String displayName, String domain, int port) throws EVVoipException{
		EVVoipAccount account = null;
		if(TextUtils.isEmpty(sipnum)){
			throw new EVVoipException("username is empty");
		}
		// Port 5060 skips the range check; any other port must lie between 0 and 65535 inclusive,
		// so 0 passes and 70000 throws.
		if(port != 5060){
			if(port < 0 || port > 65535){
				throw new EVVoipException("port is invalit");
			}
		}
		account = new EVVoipAccount();
		account.setUsername(sipnum);
		account.setPassword(password);
		account.setDisplayName(displayName);
		account.setDomain(domain);
		account.setPort(port);
		
		LinphoneCore lc = LinphoneManager.getLc();
		// When the core is null, no Linphone account is saved, but the account still becomes
		// currentAccount.
		if (lc != null) {
			try {
	            AccountBuilder builder = new AccountBuilder(lc)
	            .setUsername(sipnum)
	            .setPassword(password)
	            .setDisplayName(displayName)
	            .setDomain(domain)
	            .setProxy(domain + ":" + port)
	            .setExpires("60");
	           builder.saveNewAccount();
	        } catch (LinphoneCoreException e) {
	        	// The original exception is dropped, and the message is empty.
	        	throw new EVVoipException("");
	        }
		}
		currentAccount = account;
		return currentAccount;
	}

	protected void logout() {
		// Removes all Linphone accounts; callbacks for the cleared registrations set the account
		// state to NONE.
		LinphoneManager.getInstance().deleteAllAccount();
	}
	
	protected void refreshRegisters(){
		LinphoneCore lc = LinphoneManager.getLc();
		if (lc != null) {
			// Asks the core to re-send registrations when a core exists; otherwise nothing
			// happens.
			lc.refreshRegisters();
		}
	}

}
