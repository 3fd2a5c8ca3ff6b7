// Stand-in for the native VoIP engine's API: a typed body of a SIP message.
package org.linphone.core;

public class LinphoneContent {
	private final String type;
	private final String subtype;
	private final String data;

	LinphoneContent(String type, String subtype, String data) {
		this.type = type;
		this.subtype = subtype;
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public String getSubtype() {
		return subtype;
	}

	public String getDataAsString() {
		return data;
	}
}
