package com.obdero.platform.api;

/**
 * A module that handles the User actions (Login, Logout, SwitchAccount, Exit, UCenter).
 */
public interface User {
	/**
	 * Results come back later through PlatformMgr, not as return values.
	 */
	void onLogin();

	void onLogout();

	void onSwitchAccount();

	/**
	 * Returns what PlatformMgr reports as "Result=<n>"; 0 leaves the exit to the game.
	 */
	int onExit();

	void onUserCenter();
}
