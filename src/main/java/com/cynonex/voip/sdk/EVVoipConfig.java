/*
 * Static settings layer over the running linphone core: each method reads or writes a key in the
 * core's LpConfig through getConfig, calls a core setter directly, or switches media-streamer
 * filters. Keys sit in sections such as "app", "sip", "rtp" and "video", and getters supply a
 * default when a key is absent, e.g. 30 for inc_timeout and 180 for in_call_timeout. Calls made
 * through LinphoneManager.getLc need the manager built by createAndStart first, otherwise
 * getInstance throws.
 */
package com.cynonex.voip.sdk;

import android.util.Log;

import org.linphone.LinphonePreferences;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LpConfig;
import org.linphone.core.PayloadType;
import org.linphone.sdk.LinphoneManager;

public class EVVoipConfig {
	
	private static final String TAG = EVVoipConfig.class.getSimpleName();
	
	public static void enableRingtone(boolean enable) {
		LinphonePreferences.instance().enableDeviceRingtone(enable);
	}
	
	//是否使用硬件编解码H264
	public static void enableMediaCodecH264(boolean hardwareEnable) {
		// Selects one H264 decoder/encoder pair by filter name: true enables the Android
		// MediaCodec filters and disables OpenH264, false does the reverse, so each call leaves
		// the other pair disabled.
		if (hardwareEnable) {
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSOpenH264Dec", false);
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSOpenH264Enc", false);
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSMediaCodecH264Dec", true);
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSMediaCodecH264Enc", true);
		}else{
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSMediaCodecH264Dec", false);
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSMediaCodecH264Enc", false);
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSOpenH264Dec", true);
			EVVoipManager.getLc().getMSFactory().enableFilterFromName("MSOpenH264Enc", true);
		}
	}
	
	public static String getPreferredVideoSize() {
		// Reads the "size" key of the "video" section, giving "qcif" when it is unset.
		return getConfig().getString("video", "size", "qcif");
	}
	
	/**
	 * Applies the size to the core, then, unless the preset is "custom", sets upload and download
	 * bandwidth from it: "720p" 1152, "vga" 660, "qvga" 380, "qcif" 256, and 512 for any other
	 * name. For example "vga" gives 660 both ways; under "custom" bandwidth is left untouched.
	 */
	public static void setPreferredVideoSize(String preferredVideoSize) {
		LinphoneManager.getLc().setPreferredVideoSizeByName(preferredVideoSize);

		String preset = getVideoPreset();
		if (!preset.equals("custom")) {
			int bandwidth = 512;
			if(preferredVideoSize.equals("720p")) {
				bandwidth = 1152;
			}else if(preferredVideoSize.equals("vga")){
				bandwidth = 660;
			}else if(preferredVideoSize.equals("qvga")){
				bandwidth = 380;
			}else if(preferredVideoSize.equals("qcif")){
				bandwidth = 256;
			}
			LinphoneManager.getLc().setUploadBandwidth(bandwidth);
			LinphoneManager.getLc().setDownloadBandwidth(bandwidth);
		}
	}


	public static boolean isDebugEnabled() {
		return getConfig().getBool("app", "debug", false);
	}

	/**
	 * Stores the flag and applies it at once; startLibLinphone reads the same "debug" key at
	 * startup to turn log collection back on.
	 */
	public static void setDebugEnabled(boolean enable) {
		getConfig().setBool("app", "debug", enable);
		LinphoneCoreFactory.instance().enableLogCollection(enable);
		LinphoneCoreFactory.instance().setDebugMode(enable, LinphoneManager.class.getSimpleName());
	}
	
	public static void setBackgroundModeEnabled(boolean enable) {
		getConfig().setBool("app", "background_mode", enable);
	}
	
	public static boolean shouldAutomaticallyAcceptVideoRequests() {
		return EVVoipManager.getLc().getVideoAutoAcceptPolicy();
	}

	public static boolean isAutoAnswerEnabled() {
		return getConfig().getBool("app", "auto_answer", false);
	}

	public static void enableAutoAnswer(boolean enable) {
		getConfig().setBool("app", "auto_answer", enable);
	}

	public static int getIncTimeout() {
		return getConfig().getInt("sip", "inc_timeout", 30);
	}

	public static void setIncTimeout(int time) {
		getConfig().setInt("sip", "inc_timeout", time);
	}

	public static int getInCallTimeout() {
		return getConfig().getInt("sip", "in_call_timeout", 180);
	}

	public static void setInCallTimeout(int time) {
		Log.i("VoipTrace", "set in_call_timeout: "+time);
		getConfig().setInt("sip", "in_call_timeout", time);
	}

	public static int getNortpTimeout() {
		return LinphoneManager.getLc().getNortpTimeout();
	}

	public static void setNortpTimeout(int timeout) {
		getConfig().setInt("rtp", "nortp_timeout", timeout);
	}

	public static boolean isChatUseCallDialogsEnabled() {
		return getConfig().getBool("sip", "chat_use_call_dialogs", false);
	}

	public static void setChatUseCallDialogsEnabled(boolean enable) {
		getConfig().setBool("sip", "chat_use_call_dialogs", enable);
	}

	/**
	 * Puts UDP and TCP on the same port and sets the TLS port to -1 before writing the transports
	 * back, the same steps as LinphoneManager.setSipPort.
	 */
	public static void setSipPort(int sipPort) {
		LinphoneCore.Transports transports = LinphoneManager.getLc().getSignalingTransportPorts();
		transports.udp = sipPort;
		transports.tcp = sipPort;
		transports.tls = -1;
		LinphoneManager.getLc().setSignalingTransportPorts(transports);
	}

	private static String getVideoPreset() {
		// A null preset becomes "default", so setPreferredVideoSize can call equals without a null
		// check.
		String preset = LinphoneManager.getLc().getVideoPreset();
		if (preset == null) {
			return "default";
		} else {
			return preset;
		}
	}
	
	private static LpConfig getConfig() {
		// Every config read and write goes to the live core's LpConfig.
		return LinphoneManager.getLc().getConfig();
	}
	
	///////////////////////////////////////////////////////////////////////////
	////// 下面的函数是用来 testcase LinphoneCore 及其 AudioCodecs VideoCodecs 而已 ////// 
	public static void debugAudioCodecs(LinphoneCore lc) {
		// Test helper: logs each audio codec's MIME type and rate, enables only "speex" and
		// disables the rest; a null core is ignored, and a failed enable is logged by exception
		// class while the loop goes on.
		if(lc==null) return;
		
		Log.i(TAG, "======== getAudioCodecs ========");
		for (PayloadType pt : lc.getAudioCodecs()) {
			Log.i(TAG, pt.getMime()+" "+pt.getRate());
			
			try {
				if("speex".equals(pt.getMime()))
					lc.enablePayloadType(pt, true);
				else
					lc.enablePayloadType(pt, false);
			} catch (LinphoneCoreException e) {
				Log.e(TAG, e.getClass().getName());
			}
		}
		Log.i(TAG, "================================");
	}
	
	public static void debugVideoCodecs(LinphoneCore lc) {
		// Same pattern for video, leaving only "VP8" and "H264" enabled.
		if(lc==null) return;
		
		Log.i(TAG, "======== getVideoCodecs ========");
		for (PayloadType pt : lc.getVideoCodecs()) {
			Log.i(TAG, pt.getMime()+" "+pt.getRate());
			try {
				if("VP8".equals(pt.getMime()) || "H264".equals(pt.getMime()))
					lc.enablePayloadType(pt, true);
				else
					lc.enablePayloadType(pt, false);
			} catch (LinphoneCoreException e) {
				Log.e(TAG, e.getClass().getName());
			}
		}
		Log.i(TAG, "================================");
	}
	/////////////////////////////////////////////////////////////////////////////////////////
	
	
	//获取与设置LinphoneCore的函数方法//
	
	//设置设备旋转
	public static void setDeviceRotation(int orientation) {
		LinphoneManager.getLc().setDeviceRotation(orientation);
	}
	
	public static void setPreferredFramerate(float fps) {
		LinphoneManager.getLc().setPreferredFramerate(fps);
	}
	
	public static PayloadType[] getAudioCodecs() {
		return LinphoneManager.getLc().getAudioCodecs();
	}	
	
	public static PayloadType[] getVideoCodecs() {
		return LinphoneManager.getLc().getVideoCodecs();
	}
	
	public static void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException {
		// Passes LinphoneCoreException on to the caller instead of logging it as the debug helpers
		// do.
		LinphoneManager.getLc().enablePayloadType(pt, enable);
	}
}
