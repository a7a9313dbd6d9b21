/*
 * Entry screen offering account login, quick device login and fb login, plus a header tab pair
 * that switches between the login and registration screens. Each login button stores its choice in
 * loginType and calls loginType(), which checks the required permissions first. If they are
 * missing, it requests them, and onRequestPermissionsResult later replays the same choice. Quick
 * and fb login record the last login type and go straight to NetWorkMgr with mFastLoginCallback.
 * Account login and the header tabs ask NewMainDialogActivity to show another fragment by key.
 */
package com.landeno.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.sdk.api.MngoSDKImpl;
import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.sdk.mgr.NetWorkMgr;
import com.landeno.utils.MngoPreference;
import com.landeno.utils.MngoUtil;
import com.landeno.utils.PermissionUtils;
import com.landeno.utils.UiUtil;

public class LoginEntryNewFragment extends BaseFragment {

	private static String TAG = LoginEntryNewFragment.class.getSimpleName();

	private Button egLogin;
	private Button fastLogin;
	private ImageButton facebookLogin;
	private Activity mActivity;

	private LinearLayout controlfb;
	private ImageButton controlImage;
	/**
	 * Holds the pending choice across the asynchronous permission request. Any value other than
	 * "fast" or "fb" falls through to account login.
	 */
	private String loginType = "eg";
	private View view ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		view = View.inflate(
				context,
				res.getIdentifier(
						"eg_new_account_first_login_fragment_layout", "layout",
						context.getPackageName()), null);

		egLogin = (Button) view.findViewById(res.getIdentifier(
				 "eg_new_login_entry_eglogin", "id", context.getPackageName()));

		fastLogin = (Button) view.findViewById(res.getIdentifier(
				"eg_new_login_entry_firstlogin", "id", context.getPackageName()));
		controlfb = (LinearLayout) view.findViewById(res.getIdentifier(
				"eg_new_entry_login_otherlogin_ll", "id", context.getPackageName()));
		facebookLogin = (ImageButton) view.findViewById(res.getIdentifier(
				"eg_new_login_entry_facebook", "id", context.getPackageName()));

		controlImage = (ImageButton) view.findViewById(res.getIdentifier(
				"eg_new_entry_login_otherlogin_ll_image", "id", context.getPackageName()));

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Button listeners are attached before the base call and the header tabs after it. Both
		// use only views found in onCreateView.
		initListeners();
		super.onActivityCreated(savedInstanceState);
		changeHeaderListeners();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Only RC_MUST_PERS is handled here, and other codes go to the base class. On a grant,
			// the choice saved in loginType is replayed, so tapping quick login and then granting
			// runs fastLogin without a second tap.
			case PermissionUtils.RC_MUST_PERS:
				if (PermissionUtils.checkRequestResultGranted(permissions, grantResults)) {
					if("fast".equals(loginType)){
						fastLogin();
					}else if("fb".equals(loginType)){
						fbLogin();
					}else{
						egLogin();
					}
				} else {
					// 缺乏 权限
					if (PermissionUtils.somePermissionPermanentlyDenied(this, PermissionUtils.MUST_PERMISSIONS)) {
						PermissionUtils.showAppSettingsDialog(mActivity);
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void loginType() {

		// Runs the chosen login at once when every required permission is held. Otherwise it
		// requests them with a rationale string and returns, leaving the choice in loginType for
		// the result callback.
		boolean flag = PermissionUtils.hasPermissions(getContext(), PermissionUtils.MUST_PERMISSIONS);
		if (!flag) {
			String rationale = getResources().getString(getResources().getIdentifier("eg_string_user_permission_tips_content", "string", getActivity().getPackageName()));
			PermissionUtils.requestPermissions(this, rationale, PermissionUtils.RC_MUST_PERS, PermissionUtils.MUST_PERMISSIONS);
		}else{
			if("fast".equals(loginType)){
				fastLogin();
			}else if("fb".equals(loginType)){
				fbLogin();
			}else{
				egLogin();
			}
		}
	}

	private void fbLogin() {
		// The last login type is recorded as 2 for fb and 1 for quick login. Both use the same
		// callback.
		MngoSDKMgr.getInstance().setLastLoginType(2);
		NetWorkMgr.getInstance().loginFastFbInternal(mFastLoginCallback);
	}

	private void fastLogin() {
		MngoSDKMgr.getInstance().setLastLoginType(1);
		UiUtil.showLoading(context, res.getString(res.getIdentifier("eg_string_user_login_loading", "string", context.getPackageName())));
		NetWorkMgr.getInstance().loginFastDeviceInternal(mFastLoginCallback);
	}

	private void egLogin() {

		NewMainDialogActivity.getInstance().createFragmentForDialog("Login");
	}

	@SuppressLint("NewApi")
	private void initListeners() {

		MngoUtil.log(TAG, TAG + "--------->initListeners");
		// Auto login is switched off each time this entry screen sets up its listeners.
		MngoSDKMgr.getInstance().setAutoLogin(false);

		// Both icons are loaded once and captured by the toggle listener below.
		final Drawable other_loginnone=res.getDrawable(res.getIdentifier("eg_new_account_otherlogin_none", "drawable", context.getPackageName()));
		final Drawable other_loginshow=res.getDrawable(res.getIdentifier("eg_new_account_otherlogin_other", "drawable", context.getPackageName()));
		egLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MngoUtil.log(TAG, TAG + "---- egLogin");
				loginType="eg";
				loginType();

			}
		});


		fastLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.i(TAG, TAG + "---- fastLogin");
				loginType="fast";
				loginType();
			}
		});

		controlfb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.i(TAG, TAG + "---- controlfb");
				// The view tag serves as the toggle state. "no" reveals the fb button, and any
				// other tag, including none, hides it and sets "no". With no tag from the layout,
				// the first tap therefore hides the button.
				String tag=(String)controlfb.getTag();
				if("no".equals(tag)){
					controlfb.setTag("yes");
					controlImage.setBackground(other_loginnone);
					facebookLogin.setVisibility(View.VISIBLE);
				}else {
					controlfb.setTag("no");
					controlImage.setBackground(other_loginshow);
					facebookLogin.setVisibility(View.GONE);
				}
			}
		});

		facebookLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.i(TAG, TAG + "---- facebookLogin");
				loginType="fb";
				loginType();
			}
		});
	}
	@SuppressLint("NewApi")
	private void changeHeaderListeners() {
		// The two header tabs act as a mutually exclusive pair. Each click styles its own tab as
		// selected and resets the other before opening a fragment.
		final LinearLayout left_ll=(LinearLayout)view.findViewById(res.getIdentifier("eg_new_fragment_header_left_btn", "id", context.getPackageName()));
		final ImageView left_image=(ImageView)view.findViewById(res.getIdentifier("eg_new_fragment_header_left_image", "id", context.getPackageName()));
		final TextView left_tv=(TextView)view.findViewById(res.getIdentifier("eg_new_fragment_header_left_tv", "id", context.getPackageName()));
		final LinearLayout right_ll=(LinearLayout)view.findViewById(res.getIdentifier("eg_new_fragment_header_right_btn", "id", context.getPackageName()));
		final ImageView right_image=(ImageView)view.findViewById(res.getIdentifier("eg_new_fragment_header_right_image", "id", context.getPackageName()));
		final TextView right_tv=(TextView)view.findViewById(res.getIdentifier("eg_new_fragment_header_right_tv", "id", context.getPackageName()));
		final Drawable drawable_blue=res.getDrawable(res.getIdentifier("eg_new_login_unselected_logo", "drawable", context.getPackageName()));
		final Drawable drawable_write=res.getDrawable(res.getIdentifier("eg_new_login_selected_logo", "drawable", context.getPackageName()));
		final int selected=res.getColor(res.getIdentifier("eg_new_fragment_header_right_tv_selected", "color", context.getPackageName()));
		final int unSelected=res.getColor(res.getIdentifier("eg_new_fragment_header_right_tv_unselected", "color", context.getPackageName()));
		final Drawable bg_selected = res.getDrawable(res.getIdentifier("eg_new_login_header_selected", "drawable", context.getPackageName()));

		left_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				left_ll.setBackground(bg_selected);
				left_image.setBackground(drawable_write);
				left_tv.setTextColor(selected);

				right_ll.setBackground(null);
				right_image.setBackground(drawable_blue);
				right_tv.setTextColor(unSelected);

				// If the stored first-launch flag reads "nofirst", the left tab opens the "Login"
				// form. Otherwise it reopens the "Loginentry" screen.
				if(MngoPreference.readString(MngoSDKImpl.getInstance().getContext(),MngoPreference.EG_SDK_ISFIRST).equals("nofirst")){
					NewMainDialogActivity.getInstance().createFragmentForDialog("Login");

				}else {
					NewMainDialogActivity.getInstance().createFragmentForDialog("Loginentry");
				}
			}
		});
		right_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				right_ll.setBackground(bg_selected);
				right_image.setBackground(drawable_write);
				right_tv.setTextColor(selected);

				left_ll.setBackground(null);
				left_image.setBackground(drawable_blue);
				left_tv.setTextColor(unSelected);
				// The right tab always opens the registration fragment under the "Reg" key.
				NewMainDialogActivity.getInstance().createFragmentForDialog("Reg");
			}
		});
	}
}
