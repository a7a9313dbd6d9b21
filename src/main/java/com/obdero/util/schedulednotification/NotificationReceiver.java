/*
 * Builds and shows a notification when a scheduled alarm fires. It uses the title and text that
 * NotificationMgr put in the intent and the app's icon, and a tap opens the app's launch activity.
 */
package com.obdero.util.schedulednotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification of a record that NotificationMgr scheduled; tapping it opens the game.
 */
public class NotificationReceiver extends BroadcastReceiver {
	static final String EXTRA_ID = "id";
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_CONTENT = "content";
	private static final String CHANNEL = "game_notes";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists keeps the existing one, so this is harmless on
		// every broadcast.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, CHANNEL)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(intent.getStringExtra(EXTRA_TITLE))
				.setContentText(intent.getStringExtra(EXTRA_CONTENT))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0,
						context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
						PendingIntent.FLAG_IMMUTABLE))
				.build();
		// The notification id is the same id.hashCode() used for the alarm, so a repeating record
		// replaces its previous notification instead of stacking another.
		nm.notify(intent.getStringExtra(EXTRA_ID).hashCode(), notification);
	}
}
