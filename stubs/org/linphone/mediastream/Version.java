// Stand-in for the native media streamer's version check: every Android this SDK runs on has video.
package org.linphone.mediastream;

public class Version {
	public static boolean isVideoCapable() {
		return true;
	}
}
