// Stand-in for the native VoIP engine's API: makes cores and credentials; logs are not collected.
package org.linphone.core;

import android.content.Context;

import java.io.IOException;

public class LinphoneCoreFactory {
	private static final LinphoneCoreFactory instance = new LinphoneCoreFactory();
	private String logCollectionPath;
	private boolean logCollection;
	private boolean debugMode;

	public static LinphoneCoreFactory instance() {
		return instance;
	}

	public void setLogCollectionPath(String path) {
		logCollectionPath = path;
	}

	public void enableLogCollection(boolean enable) {
		logCollection = enable;
	}

	public void setDebugMode(boolean enable, String tag) {
		// The tag is ignored and no log is written, unlike the real factory, which logs under that
		// tag.
		debugMode = enable;
	}

	public LinphoneAuthInfo createAuthInfo(String username, String password, String domain) {
		return new LinphoneAuthInfo(username, password, domain);
	}

	public LinphoneCore createLinphoneCore(LinphoneCoreListener listener, String userConfig, String factoryConfig,
			Object userdata, Context context) throws LinphoneCoreException {
		try {
			LinphoneCore core = new LinphoneCore(new LpConfig(userConfig, factoryConfig));
			core.addListener(listener);
			return core;
		} catch (IOException e) {
			throw new LinphoneCoreException(e.getMessage());
		}
	}
}
