/*
 * Each method has the name and arguments of the matching Activity callback, so an implementer
 * receives the same data the activity got, such as the request code, result code and intent in
 * onActivityResult.
 */
package com.obdero.platform.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The activity lifecycle calls that PlatformMgr fans out to every Module.
 */
public interface LifeCircle {
	void onCreate(Bundle savedInstanceState);

	void onNewIntent(Intent intent);

	void onWindowFocusChanged(boolean hasFocus);

	void onStart();

	void onRestart();

	void onStop();

	void onSaveInstanceState(Bundle outState);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

	void onDestroy();

	void onConfigurationChanged(Configuration newConfig);
}
