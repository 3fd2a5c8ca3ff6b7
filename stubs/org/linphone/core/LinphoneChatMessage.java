// Stand-in for the native VoIP engine's API: a text message and its delivery state.
package org.linphone.core;

public class LinphoneChatMessage {
	public enum State {
		InProgress, Delivered
	}

	public interface StateListener {
		void onLinphoneChatMessageStateChanged(LinphoneChatMessage msg, State state);
	}

	private final String text;
	State state = State.InProgress;

	LinphoneChatMessage(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public State getState() {
		return state;
	}
}
