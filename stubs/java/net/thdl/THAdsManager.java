/*
 * Stand-in for the ad service, which cannot be had here: its two calls only log.
 */
package net.thdl;

import android.app.Activity;
import android.util.Log;

public class THAdsManager {
	/** Starts the ad service for the activity. */
	public static void a(Activity activity) {
		Log.i("THAdsManager", "ads started for " + activity.getClass().getSimpleName());
	}

	/** Prepares the ads of the given placement. */
	public static void b(String placement) {
		Log.i("THAdsManager", "ads prepared: " + placement);
	}
}
