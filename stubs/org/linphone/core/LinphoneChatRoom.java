// Stand-in for the native VoIP engine's API: the messages sent to one peer; the far side takes
// each at once.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class LinphoneChatRoom {
	private final List<LinphoneChatMessage> history = new ArrayList<LinphoneChatMessage>();

	public LinphoneChatMessage createLinphoneChatMessage(String text) {
		return new LinphoneChatMessage(text);
	}

	public void sendMessage(LinphoneChatMessage msg, LinphoneChatMessage.StateListener listener) {
		history.add(msg);
		msg.state = LinphoneChatMessage.State.Delivered;
		listener.onLinphoneChatMessageStateChanged(msg, msg.state);
	}

	public LinphoneChatMessage[] getHistory() {
		return history.toArray(new LinphoneChatMessage[0]);
	}
}
