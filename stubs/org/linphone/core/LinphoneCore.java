// Stand-in for the native VoIP engine: one core in memory, no network. It also plays the far side
// (the SIP server and the door station): registration and outgoing calls are answered on the next
// iterate(), and receiveCall/receiveInfo bring in what the far side sends.
package org.linphone.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.linphone.mediastream.Factory;

public class LinphoneCore {
	public enum RegistrationState {
		RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
	}

	public static class Transports {
		public int udp = 5060;
		public int tcp = 5060;
		public int tls = 5061;
	}

	private final LpConfig config;
	private final List<LinphoneCoreListener> listeners = new CopyOnWriteArrayList<LinphoneCoreListener>();
	private final List<LinphoneAuthInfo> authInfos = new ArrayList<LinphoneAuthInfo>();
	private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<LinphoneProxyConfig>();
	private final List<LinphoneProxyConfig> registering = new ArrayList<LinphoneProxyConfig>();
	private LinphoneProxyConfig defaultProxyConfig;
	private final List<LinphoneCall> calls = new ArrayList<LinphoneCall>();
	private final Map<String, LinphoneChatRoom> chatRooms = new HashMap<String, LinphoneChatRoom>();
	private final PayloadType[] audioCodecs = { new PayloadType("speex", 8000), new PayloadType("PCMU", 8000),
			new PayloadType("PCMA", 8000), new PayloadType("opus", 48000) };
	private final PayloadType[] videoCodecs = { new PayloadType("VP8", 90000), new PayloadType("H264", 90000) };
	private final Factory msFactory = new Factory();
	private Transports transports = new Transports();
	private int maxCalls = 5;
	private boolean networkReachable = true;
	private String userAgentVersion;
	private String videoPreset;
	private int uploadBandwidth;
	private int downloadBandwidth;
	private String ringback;
	private String callLogsDatabasePath;
	private int cpuCount;
	private int videoDevice;
	private int deviceRotation;
	private float preferredFramerate;

	LinphoneCore(LpConfig config) {
		this.config = config;
	}

	public void addListener(LinphoneCoreListener listener) {
		listeners.add(listener);
	}

	/**
	 * Only the listeners are dropped, whereas the real destroy releases the native core, after
	 * which it cannot be used.
	 */
	public void destroy() {
		listeners.clear();
	}

	/** Answers the registrations sent since the last iterate, and the outgoing calls. */
	public void iterate() {
		for (LinphoneProxyConfig cfg : new ArrayList<LinphoneProxyConfig>(registering)) {
			registering.remove(cfg);
			boolean ok = false;
			for (LinphoneAuthInfo info : authInfos) {
				// Registration succeeds whenever some auth info has the identity's user name and a
				// non-empty password; the domain, the proxy and the password's value are never
				// checked, unlike a real server, which verifies the credentials.
				ok |= info.username.equals(cfg.identity.getUserName()) && info.password != null
						&& !info.password.isEmpty();
			}
			reportRegistration(cfg, ok ? RegistrationState.RegistrationOk : RegistrationState.RegistrationFailed);
		}
		for (LinphoneCall call : new ArrayList<LinphoneCall>(calls)) {
			if (call.state == LinphoneCall.State.OutgoingInit) {
				// Every outgoing call is answered on the next iterate, with no ringing step; a
				// real callee may ring, decline or never answer.
				changeState(call, LinphoneCall.State.Connected);
				changeState(call, LinphoneCall.State.StreamsRunning);
			}
		}
	}

	private void reportRegistration(LinphoneProxyConfig cfg, RegistrationState state) {
		for (LinphoneCoreListener listener : listeners) {
			listener.registrationState(this, cfg, state, state.name());
		}
	}

	private void changeState(LinphoneCall call, LinphoneCall.State state) {
		call.state = state;
		if (state == LinphoneCall.State.CallEnd) {
			calls.remove(call);
		}
		for (LinphoneCoreListener listener : listeners) {
			listener.callState(this, call, state, state.name());
		}
	}

	// accounts

	public void addAuthInfo(LinphoneAuthInfo info) {
		authInfos.add(info);
	}

	public LinphoneProxyConfig createProxyConfig(String identity, String proxy, String route, boolean enableRegister)
			throws LinphoneCoreException {
		LinphoneAddress address = LinphoneAddress.parse(identity, null);
		if (address == null) {
			throw new LinphoneCoreException("bad identity " + identity);
		}
		return new LinphoneProxyConfig(address, proxy, enableRegister);
	}

	public void addProxyConfig(LinphoneProxyConfig cfg) throws LinphoneCoreException {
		proxyConfigs.add(cfg);
		register(cfg);
	}

	private void register(LinphoneProxyConfig cfg) {
		if (cfg.register) {
			registering.add(cfg);
			reportRegistration(cfg, RegistrationState.RegistrationProgress);
		}
	}

	public void refreshRegisters() {
		for (LinphoneProxyConfig cfg : proxyConfigs) {
			register(cfg);
		}
	}

	public void removeProxyConfig(LinphoneProxyConfig cfg) {
		proxyConfigs.remove(cfg);
		registering.remove(cfg);
		if (defaultProxyConfig == cfg) {
			defaultProxyConfig = null;
		}
		reportRegistration(cfg, RegistrationState.RegistrationCleared);
	}

	public void setDefaultProxyConfig(LinphoneProxyConfig cfg) {
		defaultProxyConfig = cfg;
	}

	public LinphoneProxyConfig getDefaultProxyConfig() {
		return defaultProxyConfig;
	}

	public LinphoneProxyConfig[] getProxyConfigList() {
		return proxyConfigs.toArray(new LinphoneProxyConfig[0]);
	}

	/** sip:USER@HOST, USER@HOST, or a bare USER at the default account's domain. */
	public LinphoneAddress interpretUrl(String url) throws LinphoneCoreException {
		LinphoneAddress address = url == null ? null : LinphoneAddress.parse(url,
				defaultProxyConfig == null ? null : defaultProxyConfig.identity.getDomain());
		if (address == null) {
			throw new LinphoneCoreException("cannot interpret " + url);
		}
		return address;
	}

	// calls

	public LinphoneCallParams createCallParams(LinphoneCall call) {
		return call == null ? new LinphoneCallParams(true) : call.getCurrentParamsCopy();
	}

	public LinphoneCall inviteAddressWithParams(LinphoneAddress to, LinphoneCallParams params)
			throws LinphoneCoreException {
		if (calls.size() >= maxCalls) {
			throw new LinphoneCoreException("too many calls");
		}
		LinphoneCall call = new LinphoneCall(to, new LinphoneCallParams(params.getVideoEnabled()));
		calls.add(call);
		changeState(call, LinphoneCall.State.OutgoingInit);
		return call;
	}

	public void acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException {
		if (call.state != LinphoneCall.State.IncomingReceived) {
			throw new LinphoneCoreException("call is not ringing");
		}
		updateCall(call, params);
		changeState(call, LinphoneCall.State.Connected);
		changeState(call, LinphoneCall.State.StreamsRunning);
	}

	public void updateCall(LinphoneCall call, LinphoneCallParams params) {
		call.params = new LinphoneCallParams(params.getVideoEnabled());
	}

	public void terminateCall(LinphoneCall call) {
		if (calls.contains(call)) {
			changeState(call, LinphoneCall.State.CallEnd);
		}
	}

	public void terminateAllCalls() {
		for (LinphoneCall call : new ArrayList<LinphoneCall>(calls)) {
			terminateCall(call);
		}
	}

	public LinphoneCall getCurrentCall() {
		return calls.isEmpty() ? null : calls.get(calls.size() - 1);
	}

	public int getCallsNb() {
		return calls.size();
	}

	public int getMaxCalls() {
		return maxCalls;
	}

	public void setMaxCalls(int max) {
		maxCalls = max;
	}

	/** The far side rings this core; null when the core is at its maximum of calls. */
	public LinphoneCall receiveCall(String from, boolean video) throws LinphoneCoreException {
		if (calls.size() >= maxCalls) {
			return null;
		}
		LinphoneCall call = new LinphoneCall(interpretUrl(from), new LinphoneCallParams(video));
		calls.add(call);
		changeState(call, LinphoneCall.State.IncomingReceived);
		return call;
	}

	/** The far side sends an INFO within the call. */
	public void receiveInfo(LinphoneCall call, String type, String subtype, String text) {
		LinphoneInfoMessage info = new LinphoneInfoMessage(new LinphoneContent(type, subtype, text));
		for (LinphoneCoreListener listener : listeners) {
			listener.infoReceived(this, call, info);
		}
	}

	public LinphoneChatRoom getOrCreateChatRoom(String to) {
		LinphoneChatRoom room = chatRooms.get(to);
		if (room == null) {
			room = new LinphoneChatRoom();
			chatRooms.put(to, room);
		}
		return room;
	}

	public boolean isNetworkReachable() {
		return networkReachable;
	}

	public void setNetworkReachable(boolean reachable) {
		// Only the flag is stored and nothing else reacts to it, whereas the real core
		// re-registers or drops its registrations when reachability changes.
		networkReachable = reachable;
	}

	// media and settings

	public PayloadType[] getAudioCodecs() {
		return audioCodecs;
	}

	public PayloadType[] getVideoCodecs() {
		return videoCodecs;
	}

	public boolean isPayloadTypeEnabled(PayloadType pt) {
		return pt.enabled;
	}

	public void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException {
		pt.enabled = enable;
	}

	public Factory getMSFactory() {
		return msFactory;
	}

	public LpConfig getConfig() {
		return config;
	}

	public void setPreferredVideoSizeByName(String name) {
		config.setString("video", "size", name);
	}

	public String getVideoPreset() {
		return videoPreset;
	}

	public void setVideoPreset(String preset) {
		videoPreset = preset;
	}

	public boolean getVideoAutoAcceptPolicy() {
		return config.getBool("video", "automatically_accept", false);
	}

	public int getNortpTimeout() {
		return config.getInt("rtp", "nortp_timeout", 30);
	}

	public Transports getSignalingTransportPorts() {
		Transports copy = new Transports();
		copy.udp = transports.udp;
		copy.tcp = transports.tcp;
		copy.tls = transports.tls;
		return copy;
	}

	public void setSignalingTransportPorts(Transports transports) {
		this.transports = transports;
	}

	public void setUserAgent(String name, String version) {
		// The name is ignored here, while the real core sends both name and version in its
		// User-Agent header.
		userAgentVersion = version;
	}

	public String getUserAgentVersion() {
		return userAgentVersion;
	}

	public int getUploadBandwidth() {
		return uploadBandwidth;
	}

	public void setUploadBandwidth(int bandwidth) {
		uploadBandwidth = bandwidth;
	}

	public int getDownloadBandwidth() {
		return downloadBandwidth;
	}

	public void setDownloadBandwidth(int bandwidth) {
		downloadBandwidth = bandwidth;
	}

	public void setRingback(String path) {
		// Only stored, never played; the real core plays this file while an outgoing call rings.
		ringback = path;
	}

	public void setCallLogsDatabasePath(String path) {
		callLogsDatabasePath = path;
	}

	/** This stand-in keeps no call logs, so there is nothing to migrate. */
	public void migrateCallLogs() {
	}

	public void setCpuCount(int count) {
		cpuCount = count;
	}

	public void setVideoDevice(int id) {
		videoDevice = id;
	}

	public void setDeviceRotation(int rotation) {
		deviceRotation = rotation;
	}

	public void setPreferredFramerate(float fps) {
		preferredFramerate = fps;
	}
}
