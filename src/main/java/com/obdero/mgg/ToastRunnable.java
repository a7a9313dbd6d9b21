/*
 * Shows its text as a short toast on SdkJava's stored activity.
 */
package com.obdero.mgg;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final String info;

	ToastRunnable(String info) {
		this.info = info;
	}

	public void run() {
		Toast.makeText(SdkJava.mActivity, info, Toast.LENGTH_SHORT).show();
	}

}
