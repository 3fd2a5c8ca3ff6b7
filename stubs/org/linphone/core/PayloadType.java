// Stand-in for the native VoIP engine's API: one codec and whether the core offers it.
package org.linphone.core;

public class PayloadType {
	private final String mime;
	private final int rate;
	boolean enabled = true;

	PayloadType(String mime, int rate) {
		this.mime = mime;
		this.rate = rate;
	}

	public String getMime() {
		return mime;
	}

	public int getRate() {
		return rate;
	}
}
