/*
 * Schedules and cancels local notifications. addRecord sets an alarm whose broadcast carries the
 * title and text to NotificationReceiver, then records the id. delAll cancels the alarm of each
 * recorded id and removes notifications already shown. init must run first, because every method
 * uses the stored context.
 */
package com.obdero.util.schedulednotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Local notifications scheduled with AlarmManager and posted by NotificationReceiver. The ids of
 * the records added are kept in preferences, so delAll still cancels them after a restart.
 */
public class NotificationMgr {
	private static final String PREFS = "scheduled_notification";
	private static final String KEY_IDS = "ids";
	/**
	 * The application context is stored rather than the activity, so the static field does not
	 * keep the activity alive.
	 */
	private static Context mContext;

	public static void init(Activity activity) {
		mContext = activity.getApplicationContext();
	}

	/**
	 * info is "title|content"; the alarm fires after delaySeconds and repeats every
	 * intervalSeconds when that is above 0.
	 */
	public static void addRecord(String id, int delaySeconds, int intervalSeconds, String info) {
		// Example: "Hi|Come back" gives the title "Hi" and the text "Come back". With no '|',
		// split is -1, so the title is "" and the whole info becomes the text.
		int split = info.indexOf('|');
		Intent intent = new Intent(mContext, NotificationReceiver.class);
		intent.putExtra(NotificationReceiver.EXTRA_ID, id);
		intent.putExtra(NotificationReceiver.EXTRA_TITLE, split < 0 ? "" : info.substring(0, split));
		intent.putExtra(NotificationReceiver.EXTRA_CONTENT, info.substring(split + 1));
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		long at = System.currentTimeMillis() + delaySeconds * 1000L;
		if (intervalSeconds > 0) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, at, intervalSeconds * 1000L, pendingIntent(intent, id));
		} else {
			am.set(AlarmManager.RTC_WAKEUP, at, pendingIntent(intent, id));
		}
		// The returned set is copied before adding to it, since the set from getStringSet must not
		// be modified; an id that is already present is kept once.
		Set<String> ids = new HashSet<String>(prefs().getStringSet(KEY_IDS, new HashSet<String>()));
		ids.add(id);
		prefs().edit().putStringSet(KEY_IDS, ids).apply();
	}

	public static void delAll() {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		for (String id : prefs().getStringSet(KEY_IDS, new HashSet<String>())) {
			// This bare intent still matches the scheduled one, because PendingIntent matching
			// ignores extras and the request code comes from the id.
			am.cancel(pendingIntent(new Intent(mContext, NotificationReceiver.class), id));
		}
		prefs().edit().remove(KEY_IDS).apply();
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	private static PendingIntent pendingIntent(Intent intent, String id) {
		// The request code is id.hashCode(), so adding the same id again replaces its alarm, and
		// FLAG_UPDATE_CURRENT puts the new extras in.
		return PendingIntent.getBroadcast(mContext, id.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
