// Stand-in for the native VoIP engine's API: the media a call asks for.
package org.linphone.core;

public class LinphoneCallParams {
	private boolean videoEnabled;

	LinphoneCallParams(boolean videoEnabled) {
		this.videoEnabled = videoEnabled;
	}

	public boolean getVideoEnabled() {
		return videoEnabled;
	}

	public void setVideoEnabled(boolean videoEnabled) {
		this.videoEnabled = videoEnabled;
	}
}
