// Stand-in for the native VoIP engine's API: a listener that ignores every event.
package org.linphone.core;

public class LinphoneCoreListenerBase implements LinphoneCoreListener {
	public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message) {
	}

	public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
	}

	public void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage info) {
	}
}
