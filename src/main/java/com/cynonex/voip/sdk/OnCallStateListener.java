package com.cynonex.voip.sdk;

/**
 * Callback with each state a call reaches, on the main thread.
 */
public interface OnCallStateListener {
	
	/**
	 * Runs on the main thread. The state given is the one read when the event happened.
	 */
	public void onCallState(EVVoipCall call, EVVoipCall.CallState state);

}
