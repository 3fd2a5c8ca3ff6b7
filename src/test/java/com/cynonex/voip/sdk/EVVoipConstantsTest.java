/*
 * Checks that the ringing and calling tones are copied to files only once: setting a different
 * resource a second time leaves the first copy in place.
 */
package com.cynonex.voip.sdk;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EVVoipConstantsTest {

	/**
	 * Reads a raw resource fully, 4096 bytes at a time, into one byte array.
	 */
	private static byte[] raw(Context context, int id) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = context.getResources().openRawResource(id);
		byte[] buff = new byte[4096];
		for (int n; (n = in.read(buff)) != -1;) {
			out.write(buff, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void tonesAreCopiedOnceAndTheFirstCopyKept() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		EVVoipConstants.setRingingResource(context, android.R.raw.loaderror);
		EVVoipConstants.setCallingResource(context, android.R.raw.nodomain);
		// The second round swaps the resources. Because the first copies stay, ringing still
		// matches loaderror and calling still matches nodomain.
		EVVoipConstants.setRingingResource(context, android.R.raw.nodomain);
		EVVoipConstants.setCallingResource(context, android.R.raw.loaderror);

		assertArrayEquals(raw(context, android.R.raw.loaderror),
				Files.readAllBytes(Paths.get(EVVoipConstants.getRinging(context))));
		assertArrayEquals(raw(context, android.R.raw.nodomain),
				Files.readAllBytes(Paths.get(EVVoipConstants.getCalling(context))));
	}
}
