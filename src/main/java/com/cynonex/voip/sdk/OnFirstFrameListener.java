/*
 * Single no-argument callback with no return value.
 */
package com.cynonex.voip.sdk;

public interface OnFirstFrameListener {
	
	public void onFirstFrame();

}
