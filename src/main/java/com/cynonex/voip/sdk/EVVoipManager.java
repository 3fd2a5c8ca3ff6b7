package com.cynonex.voip.sdk;

import org.linphone.core.LinphoneCore;
import org.linphone.sdk.LinphoneManager;

/**
 * The SDK's entry point.
 */
public class EVVoipManager {
	private static final String VERSION = "1.0.0";
	static OnCallStateListener onCallStateListener;

	public static String getVersion() {
		return VERSION;
	}

	public static LinphoneCore getLc() {
		return LinphoneManager.getLc();
	}
}
