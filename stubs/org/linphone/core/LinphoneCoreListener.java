// Stand-in for the native VoIP engine's API: what the engine reports to the application.
package org.linphone.core;

public interface LinphoneCoreListener {
	void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message);

	void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);

	void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage info);
}
