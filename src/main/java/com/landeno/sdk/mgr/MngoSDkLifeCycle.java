/*
 * Lists seven Activity-style lifecycle hooks, with the same parameters as Android's Activity
 * methods, for an implementing class to handle.
 */
package com.landeno.sdk.mgr;

import android.content.Intent;
import android.os.Bundle;

public interface MngoSDkLifeCycle {
	void onCreate(Bundle savedInstanceState);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onSaveInstanceState(Bundle outState);

}
