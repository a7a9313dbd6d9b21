/*
 * Stand-in for the Facebook SDK's profile of the signed-in user. Only a test's or a run's own call
 * sets the current profile; no sign-in of the stand-in sets it by itself.
 */
package com.facebook;

public class Profile {
	private static Profile sCurrent;
	private final String name;

	public Profile(String name) {
		this.name = name;
	}

	public static Profile getCurrentProfile() {
		return sCurrent;
	}

	public static void setCurrentProfile(Profile profile) {
		sCurrent = profile;
	}

	public String getName() {
		return name;
	}
}
