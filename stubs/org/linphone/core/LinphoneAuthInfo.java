// Stand-in for the native VoIP engine's API: the credentials of one SIP user.
package org.linphone.core;

public class LinphoneAuthInfo {
	final String username;
	final String password;
	final String domain;

	LinphoneAuthInfo(String username, String password, String domain) {
		this.username = username;
		this.password = password;
		this.domain = domain;
	}
}
