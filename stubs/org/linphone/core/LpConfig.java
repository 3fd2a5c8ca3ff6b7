// Stand-in for the native VoIP engine's API: the core's settings, read from the factory rc and
// then the user rc (whose values win); changes are written back to the user rc.
package org.linphone.core;

import java.io.File;
import java.io.IOException;

import org.ini4j.Ini;

public class LpConfig {
	private final Ini user;
	private final Ini factory;

	LpConfig(String userConfigPath, String factoryConfigPath) throws IOException {
		user = new Ini(new File(userConfigPath));
		factory = factoryConfigPath == null ? new Ini() : new Ini(new File(factoryConfigPath));
	}

	public String getString(String section, String key, String defaultValue) {
		String value = user.get(section, key);
		if (value == null) {
			value = factory.get(section, key);
		}
		return value == null ? defaultValue : value;
	}

	public int getInt(String section, String key, int defaultValue) {
		// Non-numeric text throws NumberFormatException here, unlike the native engine.
		return Integer.parseInt(getString(section, key, String.valueOf(defaultValue)));
	}

	public boolean getBool(String section, String key, boolean defaultValue) {
		return getInt(section, key, defaultValue ? 1 : 0) != 0;
	}

	public void setString(String section, String key, String value) {
		user.put(section, key, value);
		try {
			user.store();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setInt(String section, String key, int value) {
		setString(section, key, String.valueOf(value));
	}

	public void setBool(String section, String key, boolean value) {
		setInt(section, key, value ? 1 : 0);
	}
}
