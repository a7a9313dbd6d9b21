/*
 * Stand-in for the Facebook SDK's access token. Only a test's or a run's own call sets the current
 * token; the sign-in stand-in succeeds with it and is cancelled without it.
 */
package com.facebook;

public class AccessToken {
	private static AccessToken sCurrent;
	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		sCurrent = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
