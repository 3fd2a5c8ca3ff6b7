/*
 * Checks the config helpers on a running core: video size presets and the bandwidths they set,
 * timeouts read from the rc files, flags written to the user rc, the H264 filter switch, the debug
 * codec helpers, and the SIP port.
 */
package com.cynonex.voip.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import com.cynonex.voip.CynonexVoiprcConfig;

import org.linphone.core.LinphoneCore;
import org.linphone.core.PayloadType;
import org.linphone.mediastream.Factory;
import org.robolectric.RuntimeEnvironment;

public class EVVoipConfigTest extends SdkTestBase {

	@Test
	public void videoSizeSetsItsBandwidthUnlessThePresetIsCustom() {
		LinphoneCore lc = EVVoipManager.getLc();
		String[] sizes = { "720p", "vga", "qvga", "qcif", "cif" };
		// Listed in the same order as sizes; for example, vga sets both upload and download to
		// 660.
		int[] bandwidths = { 1152, 660, 380, 256, 512 };
		for (int i = 0; i < sizes.length; i++) {
			EVVoipConfig.setPreferredVideoSize(sizes[i]);
			assertEquals(sizes[i], EVVoipConfig.getPreferredVideoSize());
			assertEquals(sizes[i], bandwidths[i], lc.getUploadBandwidth());
			assertEquals(sizes[i], bandwidths[i], lc.getDownloadBandwidth());
		}
		// Under the custom preset the size is still stored, but bandwidth stays at the last value,
		// 512 from cif.
		lc.setVideoPreset("custom");
		EVVoipConfig.setPreferredVideoSize("vga");
		assertEquals("vga", EVVoipConfig.getPreferredVideoSize());
		assertEquals(512, lc.getUploadBandwidth());
	}

	@Test
	public void timeoutsComeFromTheRcFiles() {
		// 65, 180 and 30 come from the rc files; setIncTimeout replaces the value read.
		assertEquals(65, EVVoipConfig.getIncTimeout());
		assertEquals(180, EVVoipConfig.getInCallTimeout());
		assertEquals(30, EVVoipConfig.getNortpTimeout());
		EVVoipConfig.setIncTimeout(40);
		assertEquals(40, EVVoipConfig.getIncTimeout());
	}

	@Test
	public void flagsLandInTheUserRc() throws Exception {
		EVVoipConfig.setDebugEnabled(true);
		EVVoipConfig.setChatUseCallDialogsEnabled(true);
		EVVoipConfig.enableRingtone(true);
		assertTrue(EVVoipConfig.isDebugEnabled());
		assertTrue(EVVoipConfig.isChatUseCallDialogsEnabled());
		String rc = new String(Files.readAllBytes(Paths.get(CynonexVoiprcConfig.getDefaultConfig(RuntimeEnvironment.getApplication()))), StandardCharsets.UTF_8);
		// Spaces are stripped, so the check holds whether the rc writes key=value or key = value.
		assertTrue(rc, rc.replace(" ", "").contains("chat_use_call_dialogs=1"));
		assertTrue(rc, rc.replace(" ", "").contains("device_ringtone=1"));
	}

	@Test
	public void mediaCodecH264SwitchesTheFiltersBothWays() {
		Factory factory = EVVoipManager.getLc().getMSFactory();
		EVVoipConfig.enableMediaCodecH264(true);
		// Enabling MediaCodec H264 turns its encoder on and the OpenH264 one off; disabling it
		// swaps the decoders back.
		assertTrue(factory.filterFromNameEnabled("MSMediaCodecH264Enc"));
		assertFalse(factory.filterFromNameEnabled("MSOpenH264Enc"));
		EVVoipConfig.enableMediaCodecH264(false);
		assertFalse(factory.filterFromNameEnabled("MSMediaCodecH264Dec"));
		assertTrue(factory.filterFromNameEnabled("MSOpenH264Dec"));
	}

	@Test
	public void debugCodecHelpersLeaveTheirCodecsEnabled() throws Exception {
		LinphoneCore lc = EVVoipManager.getLc();
		// All video codecs are disabled first, so only what the debug helpers enable shows up
		// afterwards.
		for (PayloadType pt : EVVoipConfig.getVideoCodecs()) {
			EVVoipConfig.enablePayloadType(pt, false);
		}
		EVVoipConfig.debugAudioCodecs(lc);
		EVVoipConfig.debugVideoCodecs(lc);
		StringBuilder enabled = new StringBuilder();
		for (PayloadType pt : EVVoipConfig.getAudioCodecs()) {
			enabled.append(lc.isPayloadTypeEnabled(pt) ? pt.getMime() + " " : "");
		}
		for (PayloadType pt : EVVoipConfig.getVideoCodecs()) {
			enabled.append(lc.isPayloadTypeEnabled(pt) ? pt.getMime() + " " : "");
		}
		// After the helpers run, exactly speex, VP8 and H264 are enabled, in the order the codec
		// lists give them.
		assertEquals("speex VP8 H264 ", enabled.toString());
	}

	@Test
	public void sipPortServesUdpAndTcpWithoutTls() {
		// One port serves both UDP and TCP, while TLS stays at -1.
		EVVoipConfig.setSipPort(5070);
		LinphoneCore.Transports transports = EVVoipManager.getLc().getSignalingTransportPorts();
		assertEquals(5070, transports.udp);
		assertEquals(5070, transports.tcp);
		assertEquals(-1, transports.tls);
	}
}
