/*
 * Holds one settings object that writes app flags into the running core's config. It also has a
 * builder that collects account fields as strings and, on save, turns them into auth info and a
 * default proxy config on the core it was given. The builder setters can be called in any order,
 * and each returns the builder for chaining.
 */
package org.linphone;

import android.content.Context;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.sdk.LinphoneManager;

/**
 * App settings kept in the core's config, and the builder that gives the core a SIP account.
 */
public class LinphonePreferences {
	private static LinphonePreferences instance;
	private Context mContext;

	private LinphonePreferences() {
	}

	/**
	 * Synchronized, so two first callers cannot create two instances.
	 */
	public static synchronized LinphonePreferences instance() {
		if (instance == null) {
			instance = new LinphonePreferences();
		}
		return instance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void enableDeviceRingtone(boolean enable) {
		// Looks up the core on every call, so a core must be running. The flag lands in the app
		// section of its config; the config test finds device_ringtone=1 in the user rc.
		LinphoneManager.getLc().getConfig().setBool("app", "device_ringtone", enable);
	}

	public static class AccountBuilder {
		private final LinphoneCore lc;
		private String tempUsername;
		private String tempPassword;
		private String tempDisplayName;
		private String tempDomain;
		private String tempProxy;
		/**
		 * Kept as text and parsed only on save; a non-numeric value makes saveNewAccount throw
		 * NumberFormatException.
		 */
		private String tempExpire;

		public AccountBuilder(LinphoneCore lc) {
			this.lc = lc;
		}

		public AccountBuilder setUsername(String username) {
			tempUsername = username;
			return this;
		}

		public AccountBuilder setPassword(String password) {
			tempPassword = password;
			return this;
		}

		public AccountBuilder setDisplayName(String displayName) {
			tempDisplayName = displayName;
			return this;
		}

		public AccountBuilder setDomain(String domain) {
			tempDomain = domain;
			return this;
		}

		public AccountBuilder setProxy(String proxy) {
			tempProxy = proxy;
			return this;
		}

		public AccountBuilder setExpires(String expire) {
			tempExpire = expire;
			return this;
		}

		/**
		 * Registers the account as the default one; the identity is the bare sip:USER@DOMAIN, and
		 * without a proxy the domain serves as one.
		 */
		public void saveNewAccount() throws LinphoneCoreException {
			String identity = "sip:" + tempUsername + "@" + tempDomain;
			String proxy = "sip:" + (tempProxy != null ? tempProxy : tempDomain);
			// Auth info is keyed by the same username and domain that form the identity above.
			lc.addAuthInfo(LinphoneCoreFactory.instance().createAuthInfo(tempUsername, tempPassword, tempDomain));

			LinphoneProxyConfig prxCfg = lc.createProxyConfig(identity, proxy, null, true);
			if (tempExpire != null) {
				// Set only when given; otherwise the proxy config keeps its own expiry.
				prxCfg.setExpires(Integer.parseInt(tempExpire));
			}
			prxCfg.setDisplayName(tempDisplayName);
			lc.addProxyConfig(prxCfg);
			// Becoming the default replaces any earlier default, as the login test sees when the
			// identity switches from 1001 to 1002.
			lc.setDefaultProxyConfig(prxCfg);
		}
	}
}
