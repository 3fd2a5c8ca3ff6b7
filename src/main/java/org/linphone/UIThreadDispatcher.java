package org.linphone;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class UIThreadDispatcher {
	/**
	 * Bound to the main looper, so posts from any thread run on the UI thread in order.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	public static void dispatch(Runnable r) {
		mHandler.post(r);
	}
}
