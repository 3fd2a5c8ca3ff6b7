// Stand-in for the native media streamer's factory: remembers which filters are switched on.
package org.linphone.mediastream;

import java.util.HashSet;
import java.util.Set;

public class Factory {
	private final Set<String> enabledFilters = new HashSet<String>();

	public void enableFilterFromName(String name, boolean enable) {
		if (enable) {
			enabledFilters.add(name);
		} else {
			enabledFilters.remove(name);
		}
	}

	public boolean filterFromNameEnabled(String name) {
		return enabledFilters.contains(name);
	}
}
