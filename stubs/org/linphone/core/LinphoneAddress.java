// Stand-in for the native VoIP engine's API: a SIP address sip:USER@DOMAIN with a display name.
package org.linphone.core;

public class LinphoneAddress {
	private final String userName;
	private final String domain;
	private String displayName;

	LinphoneAddress(String userName, String domain) {
		this.userName = userName;
		this.domain = domain;
	}

	/**
	 * Parses sip:USER@DOMAIN or USER@DOMAIN, or a bare USER in defaultDomain; null when the user
	 * or the domain is missing.
	 */
	static LinphoneAddress parse(String uri, String defaultDomain) {
		String s = uri.startsWith("sip:") ? uri.substring(4) : uri;
		int at = s.indexOf('@');
		String user = at < 0 ? s : s.substring(0, at);
		String domain = at < 0 ? defaultDomain : s.substring(at + 1);
		if (user.isEmpty() || domain == null || domain.isEmpty()) {
			return null;
		}
		return new LinphoneAddress(user, domain);
	}

	public String getUserName() {
		return userName;
	}

	public String getDomain() {
		return domain;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String asStringUriOnly() {
		return "sip:" + userName + "@" + domain;
	}
}
