// Stand-in for the native VoIP engine's API: one call, its state, its media and its far side.
package org.linphone.core;

import java.io.FileOutputStream;
import java.io.IOException;

public class LinphoneCall {
	public enum State {
		IncomingReceived, OutgoingInit, Connected, StreamsRunning, CallEnd
	}

	final LinphoneAddress remote;
	LinphoneCallParams params;
	State state;
	boolean cameraEnabled;

	LinphoneCall(LinphoneAddress remote, LinphoneCallParams params) {
		this.remote = remote;
		this.params = params;
	}

	public State getState() {
		return state;
	}

	public LinphoneAddress getRemoteAddress() {
		return remote;
	}

	public LinphoneCallParams getCurrentParamsCopy() {
		return new LinphoneCallParams(params.getVideoEnabled());
	}

	public void enableCamera(boolean enabled) {
		cameraEnabled = enabled;
	}

	/** Writes a placeholder image of the remote video at path. */
	public void takeSnapshot(String path) {
		// Writes text here; the real engine saves a JPEG frame.
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(("snapshot of " + remote.asStringUriOnly()).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
