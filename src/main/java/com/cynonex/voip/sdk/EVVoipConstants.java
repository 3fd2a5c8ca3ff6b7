/*
 * Holds shared key and action strings, and copies raw audio resources into the app's files
 * directory so the core can load them by path; the getCalling file becomes the ringback in
 * LinphoneManager.startLibLinphone.
 */
package com.cynonex.voip.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EVVoipConstants {
	
	//sip协议头
	public static final String CYNONEX = "cynonex";
	//呼叫方
	public static final String CALLER = "caller";
	//被叫方
	public static final String CALLIP = "callip";
	//用户名
	public static final String USERNAME = "USERNAME";
	//昵称
	public static final String NICKNAME = "NICKNAME";
	
	public static final String PHONE_ACTION_RING = "PHONE_ACTION_RING";
	public static final String PHONE_ACTION_CONN = "PHONE_ACTION_CONN";
	public static final String PHONE_ACTION_STRE = "PHONE_ACTION_STRE";
	public static final String PHONE_ACTION_GONE = "PHONE_ACTION_GONE";
	
	//unlock model
	public static final boolean unlockWithChat = true;
	//开锁命令
	public static final String OPENDOOR = "opendoor";
	
	
	public static String getCalling(Context context) {
		return context.getFilesDir().getAbsolutePath()+"/calling.wav";
	}
	
	public static String getRinging(Context context) {
		return context.getFilesDir().getAbsolutePath()+"/ringing.mkv";
	}
	
	public static void setRingingResource(Context context, int wavResource) {
		// Copy errors are printed and swallowed, so callers get no failure signal.
		try {
			copyIfNotExist(context, wavResource, getRinging(context));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void setCallingResource(Context context, int wavResource) {
		try {
			copyIfNotExist(context, wavResource, getCalling(context));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//copy resource
	private static void copyIfNotExist(Context context, int resourceId, String target) throws IOException {
		File lFileToCopy = new File(target);
		// Copies only when the target is absent, so an existing file is kept even if a different
		// resource id is passed later.
		if (!lFileToCopy.exists()) {
			FileOutputStream lOutputStream = new FileOutputStream(lFileToCopy);
			InputStream lInputStream = context.getResources().openRawResource(resourceId);
			int readByte = 0;
			byte[] buff = new byte[8048];
			
			// Streams the resource in 8048-byte chunks until read returns -1.
			while ((readByte = lInputStream.read(buff)) != -1) {
				lOutputStream.write(buff, 0, readByte);
			}
			lOutputStream.flush();
			lOutputStream.close();
			lInputStream.close();
		}
    }
}
