// Stand-in for the native VoIP engine's API: one account's registration with its SIP server.
package org.linphone.core;

public class LinphoneProxyConfig {
	final LinphoneAddress identity;
	final String proxy;
	final boolean register;
	int expires = 3600;
	String displayName;

	LinphoneProxyConfig(LinphoneAddress identity, String proxy, boolean register) {
		this.identity = identity;
		this.proxy = proxy;
		this.register = register;
	}

	public String getIdentity() {
		return identity.asStringUriOnly();
	}

	public void setExpires(int expires) {
		this.expires = expires;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
