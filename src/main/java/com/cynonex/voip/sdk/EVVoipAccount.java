/*
 * Keeps the login details an app passed in, along with the account's registration state, which the
 * account manager updates as registration events arrive. Only the username and the state can be
 * read back.
 */
package com.cynonex.voip.sdk;

/**
 * A SIP account as the app gave it to login, with its registration state.
 */
public class EVVoipAccount {
	public enum AccountState {
		NONE, LOGINPROCESS, ONLINE, OFFLINE
	}

	private String username;
	private String password;
	private String displayName;
	private String domain;
	private int port;
	/**
	 * Stays NONE until the first registration event reaches this account.
	 */
	private AccountState state = AccountState.NONE;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public AccountState getState() {
		return state;
	}

	public void setState(AccountState state) {
		this.state = state;
	}
}
