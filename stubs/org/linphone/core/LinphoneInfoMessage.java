// Stand-in for the native VoIP engine's API: a SIP INFO received within a call.
package org.linphone.core;

public class LinphoneInfoMessage {
	private final LinphoneContent content;

	LinphoneInfoMessage(LinphoneContent content) {
		this.content = content;
	}

	public LinphoneContent getContent() {
		return content;
	}
}
