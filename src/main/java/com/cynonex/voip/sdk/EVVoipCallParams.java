package com.cynonex.voip.sdk;

/**
 * What the app asks of an outgoing call: with a display the call has video.
 */
public class EVVoipCallParams {
	private EVVideoView display;

	public EVVideoView getDisplay() {
		return display;
	}

	public void setDisplay(EVVideoView display) {
		this.display = display;
	}

	/**
	 * A given display must be attached to a window to show the video.
	 */
	public boolean isValid() {
		// No display means an audio call and is always valid. With a detached view, makeCall
		// places no call and throws nothing.
		return display == null || display.isAttachedToWindow();
	}
}
