/*
 * Checks the two config files the SDK keeps in the app's files dir. The default rc is written only
 * when it is missing, so edits survive. The factory rc is written afresh on every request.
 */
package com.cynonex.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CynonexVoiprcConfigTest {

	/**
	 * Reads a whole file as UTF-8 text.
	 */
	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	@Test
	public void defaultRcIsKeptAndFactoryRcRewritten() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String defaultRc = CynonexVoiprcConfig.getDefaultConfig(context);
		String factoryRc = CynonexVoiprcConfig.getFactoryConfig(context);
		assertEquals(new File(context.getFilesDir(), "default.rc").getAbsolutePath(), defaultRc);
		assertTrue(read(defaultRc).contains("chat_use_call_dialogs=0"));
		assertTrue(read(factoryRc).contains("nortp_timeout=30"));

		// Both files are overwritten with the same marker and then fetched again. The default rc
		// keeps the marker, while the factory rc gets its shipped content back, including
		// inc_timeout=65.
		Files.write(Paths.get(defaultRc), "[app]\nedited=1\n".getBytes(StandardCharsets.UTF_8));
		Files.write(Paths.get(factoryRc), "[app]\nedited=1\n".getBytes(StandardCharsets.UTF_8));
		CynonexVoiprcConfig.getDefaultConfig(context);
		CynonexVoiprcConfig.getFactoryConfig(context);
		assertEquals("[app]\nedited=1\n", read(defaultRc));
		assertTrue(read(factoryRc).contains("inc_timeout=65"));
	}
}
