/*
 * Stand-in for the Facebook SDK's event logger, a service that cannot be had here: events are
 * logged on the device log only.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.i("AppEventsLogger", eventName + " " + parameters);
	}
}
