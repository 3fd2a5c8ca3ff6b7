// Stand-in for the native VoIP engine's API: the engine's checked exception.
package org.linphone.core;

public class LinphoneCoreException extends Exception {
	public LinphoneCoreException(String message) {
		super(message);
	}
}
