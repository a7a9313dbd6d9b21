/*
 * Shows toasts and a single progress dialog from any thread by posting the work to the activity's
 * UI thread. showLoading builds the dialog from a style, a layout and a text view found by name in
 * the host app's resources, and keeps it in a static field. dissmissLoading later dismisses and
 * clears that same field, so it can close only the most recently shown dialog.
 */
package com.landeno.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class UiUtil {
	
	private static Dialog mDialog=null;

	/**
	 * Resolves the string on the calling thread, then delegates to the string overload; a null
	 * activity is ignored.
	 */
	public static void showToast(final Activity context, final int infoRes) {
		if(context != null) {
		    String info = context.getResources().getString(infoRes);
			showToast(context, info);
		}
	}
	
	public static void showToast(final Activity context,final String info){
		if(context != null){
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Posting through runOnUiThread lets background threads call this, since Toast
					// must be shown from the main thread.
					Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
				}
			});

		}
	}


	public static void showLoading(final Activity mActivity, final String dialogString, final boolean cancelable){
		if(mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialog = new Dialog(mActivity, mActivity.getResources().getIdentifier("MngoThemeDialog","style",mActivity.getPackageName()));
                    mDialog.setContentView(mActivity.getResources().getIdentifier("eg_progress_dialog","layout",mActivity.getPackageName()));
					// The layout must contain a TextView with the id eg_progress_text; its text is
					// set to white whatever the theme says.
					TextView tv = (TextView)mDialog.findViewById(mActivity.getResources().getIdentifier("eg_progress_text","id",mActivity.getPackageName()));
					tv.setText(dialogString);
					tv.setTextColor(Color.WHITE);
					mDialog.setCancelable(cancelable);
                                        mDialog.show();
				}
			});
		}

	}

	/**
	 * Defaults to a dialog the user can close with the back button.
	 */
	public static void showLoading(final Activity mActivity, final String dialogString){
		if(mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed())
			showLoading(mActivity,dialogString,true);
	}
	
	public static void dissmissLoading(final Activity mActivity){
		// Does nothing unless a tracked dialog is currently showing; the reference is cleared
		// after dismissal so a later call, even one posted before that, is a no-op.
		if(mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed() && mDialog != null && mDialog.isShowing()){
			if(mActivity!=null){
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}
					}
				});
			}
		}
	}

}
