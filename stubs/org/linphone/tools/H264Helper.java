// Stand-in for the native engine's H264 helper: chooses which H264 filters the core uses.
package org.linphone.tools;

import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.Factory;

public class H264Helper {
	public static final String MODE_OPENH264 = "OpenH264";

	public static void setH264Mode(String mode, LinphoneCore lc) {
		boolean openH264 = MODE_OPENH264.equals(mode);
		Factory factory = lc.getMSFactory();
		factory.enableFilterFromName("MSOpenH264Dec", openH264);
		factory.enableFilterFromName("MSOpenH264Enc", openH264);
		factory.enableFilterFromName("MSMediaCodecH264Dec", !openH264);
		factory.enableFilterFromName("MSMediaCodecH264Enc", !openH264);
	}
}
