/*
 * Shows a short-lived welcome overlay at the top of the screen through WindowManager, greeting the
 * user by account, third-party nickname or a guest label. showWelcome picks the window type by API
 * level, and welcomePermission delays doShowWelcome by 500 ms on the main looper. doShowWelcome
 * removes any earlier overlay, attaches a new one, fills its text, plays the in-animation and
 * wires the switch button. After 3000 ms it plays the out-animation and removes the overlay 500 ms
 * later. The static mFloatViewWelcome holds the one live overlay, and the button, exit and the
 * timers each detach it and reset it to null.
 */
package com.landeno.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.api.MngoSDKImpl;

@SuppressLint("NewApi")
public class FloatViewWelcome {
	/**
	 * Shared by every instance; attach overwrites each field it uses before adding the view.
	 */
	private static WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	/**
	 * The overlay now on screen, or null; each path that detaches it also nulls this so pending
	 * timers can tell it is gone.
	 */
	private static FloatViewWelcome mFloatViewWelcome = null;
	/**
	 * Set by attach; findViewById and detach need attach to have run first.
	 */
	public View mView = null;
	private WindowManager wm = null;
	
	private Animation mInAnim = null;
	private Animation mOutAnim = null;

	public static Activity mActivity = null;
	public static MngoSDK.UserInfo mInfo = null;
	
	
	public static void showWelcome(Activity activity, MngoSDK.UserInfo info) {
		mActivity = activity;
		mInfo = info;
		// Below KITKAT_WATCH the overlay uses TYPE_PHONE, from it on TYPE_TOAST; the chosen type is
		// passed through unchanged to attach.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			welcomePermission(mActivity, mInfo, WindowManager.LayoutParams.TYPE_PHONE);
		}
		else {
			welcomePermission(mActivity, mInfo, WindowManager.LayoutParams.TYPE_TOAST);
		}
	}

	public static void welcomePermission(final Activity activity, final MngoSDK.UserInfo info, final int type) {
		// Posting to the activity's main looper runs the view work on the UI thread, whatever
		// thread called this.
		final Handler handle = new Handler(activity.getMainLooper());
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				doShowWelcome(activity, info, type);
			}
		}, 500);
	}

	public static void doShowWelcome(final Context context, MngoSDK.UserInfo info, int type) {
		
		// A second call while an overlay is up replaces it instead of stacking two windows.
		if (mFloatViewWelcome != null) {
			mFloatViewWelcome.detach();
			mFloatViewWelcome = null;
		}
		mFloatViewWelcome = new FloatViewWelcome();
		mFloatViewWelcome.attach(context, type);

		// Account wins over thirdNickName, which wins over the guest string; e.g. account null and
		// thirdNickName "Kai" gives "Kai," followed by the welcome text.
		String name = "";
		if (info.account != null) {
			name = info.account;
		} else if (info.thirdNickName != null) {
			name = info.thirdNickName;
		} else {
			int guestId = context.getResources().getIdentifier("eg_string_user_guest", "string", context.getPackageName());
			name = context.getString(guestId);
		}
		
		// isnew picks the eg_string_welcome_new resource, otherwise eg_string_welcome_back.
		int welcomeId = info.isnew ? context.getResources().getIdentifier("eg_string_welcome_new", "string", context.getPackageName()) 
				: context.getResources().getIdentifier("eg_string_welcome_back", "string", context.getPackageName());
		
		String welcome = name + "," + context.getResources().getString(welcomeId);
		int textId = context.getResources().getIdentifier("eg_user_welcome_text", "id", context.getPackageName());
		TextView tv = (TextView) mFloatViewWelcome.mView.findViewById(textId);
		tv.setText(welcome);

		int welcomeViewId = context.getResources().getIdentifier("eg_user_welcome", "id", context.getPackageName());
		View v = mFloatViewWelcome.mView.findViewById(welcomeViewId);
	
		int anim = context.getResources().getIdentifier("eg_user_welcome_in", "anim", context.getPackageName());
		Animation animClip = AnimationUtils.loadAnimation(context,anim);
		v.startAnimation(animClip);
		mFloatViewWelcome.mInAnim = animClip;
		
		int buttonId = context.getResources().getIdentifier("eg_user_welcome_switch_btn", "id", context.getPackageName());
		Button btn = (Button) mFloatViewWelcome.mView.findViewById(buttonId);
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Clearing the field here makes the pending out-animation and removal timers find
				// a different instance and do nothing.
				if (mFloatViewWelcome != null) {
					mFloatViewWelcome.detach();
					mFloatViewWelcome = null;
				}
				MngoSDKImpl.getInstance().switchAccount();
			}
		});
		
		// Captured so the delayed runnables compare against the overlay they were scheduled for.
		final FloatViewWelcome shown = mFloatViewWelcome;
		final Handler handler = new Handler(context.getMainLooper());
		// Timeline from this call: in-animation at once, out-animation at 3000 ms, removal at 3500
		// ms.
		handler.postDelayed(new Runnable(){
			public void run() {
				// Another overlay or none when this one was already dismissed by the button, exit or
				// a newer show; then nothing runs.
				if (mFloatViewWelcome == shown) {
					int welcomeId = context.getResources().getIdentifier("eg_user_welcome", "id", context.getPackageName());
					View v = mFloatViewWelcome.mView.findViewById(welcomeId);
				
					int anim = context.getResources().getIdentifier("eg_user_welcome_out", "anim", context.getPackageName());		
					Animation animClip = AnimationUtils.loadAnimation(context,anim);	
					v.startAnimation(animClip);
					mFloatViewWelcome.mOutAnim = animClip;
					
					handler.postDelayed(new Runnable(){
						public void run() 
						{
							// Checked again because the overlay may have been dismissed during the
							// 500 ms out-animation window.
							if (mFloatViewWelcome == shown) {
								mFloatViewWelcome.detach();
								mFloatViewWelcome = null;
							}
						}
					},500);
				}
			}
		},3000);		
	}
	
	public static void exit() {
		// Does nothing when no overlay is shown.
		if (mFloatViewWelcome != null) {
			mFloatViewWelcome.detach();
			mFloatViewWelcome = null;
		}
	}

	public View findViewById(int id) {
		return mView.findViewById(id);
	}

	public void attach(Context context,int type) {
		// Uses the application context's WindowManager and the shared wmParams; must run before
		// anything reads mView.
		wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wmParams.type = type;
		wmParams.format = PixelFormat.RGBA_8888;
		
		// Touches outside the overlay and key input still reach the app beneath.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int viewId = context.getResources().getIdentifier("eg_user_welcome", "layout", context.getPackageName());

		mView = inflater.inflate(viewId, null);
		// Pinned to the top centre with no offset and sized to its content.
		wmParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		wmParams.x = 0 ;
		wmParams.y = 0;
		wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wm.addView(mView, wmParams);
	}

	public void detach() {
		// Animations are cancelled before removal; wm and mView are used without checks, so attach
		// must have run.
		if (mInAnim != null) {
			mInAnim.cancel();
		}
		if (mOutAnim != null) {
			mOutAnim.cancel();
		}
		wm.removeView(mView);
	}

}
