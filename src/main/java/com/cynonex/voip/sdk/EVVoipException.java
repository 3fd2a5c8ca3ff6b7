package com.cynonex.voip.sdk;

/**
 * Checked error of the SDK's account and call jobs; the message says what was wrong.
 */
public class EVVoipException extends Exception {
	/**
	 * Fixed id for serialization; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	public EVVoipException(String message) {
		super(message);
	}
}
