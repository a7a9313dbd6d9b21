/*
 * Stand-in for the Facebook SDK's callback manager, which LoginManager registers against.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/** The sign-in stand-in answers at once, so no activity result is pending. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
