/*
 * Base for the SDK's dialog fragments: it caches the host activity and its resources in onCreate
 * so subclasses can inflate layouts and look up resources by name from onCreateView on. It also
 * offers back button helpers and a shared login callback that either completes the UI login or
 * starts the login flow again.
 */
package com.landeno.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.api.MngoSDKImpl;
import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.utils.MngoPreference;
import com.landeno.utils.MngoUtil;
import com.landeno.utils.StateCodeUtil;
import com.landeno.utils.UiUtil;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {

	private static String TAG = BaseFragment.class.getSimpleName();
	/**
	 * Null until onCreate; subclasses rely on the Fragment lifecycle calling onCreate before
	 * onCreateView.
	 */
	protected Activity context;
	protected Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MngoUtil.log(TAG, "--->onCreate");
		context = this.getActivity();
		res = context.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MngoUtil.log(TAG, "--->onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MngoUtil.log(TAG, "--->onActivityCreated");

	}
	public void setBackImage(ImageButton btn){
		Drawable backImage = res.getDrawable(res.getIdentifier("eg_new_findpwd_back_bg_english", "drawable", context.getPackageName()));
		String language = MngoUtil.getLanguage(context);
		// Only languages other than zh-CN get the English back image; for zh-CN the button keeps
		// the background from its layout.
		if(!language.equalsIgnoreCase("zh-CN")) {
			btn.setBackground(backImage);
		}
	}
	/**
	 * A back button of the dialog's screens: the back image, and a click that returns to the screen
	 * before.
	 */
	public void setBackButton(ImageButton btn){
		setBackImage(btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				NewMainDialogActivity.getInstance().goBack();
			}
		});
	}
	/**
	 * On code 0 it marks the device as not first use, enables auto login, closes the activity and
	 * hands the result to onUiLoginDone; on failure it disables auto login before starting a new
	 * login.
	 */
	public MngoSDK.LoginCallback mFastLoginCallback = new MngoSDK.LoginCallback() {		

		@Override
		public void onLoginResult(int code, MngoSDK.UserInfo userInfo) {
			MngoUtil.log(TAG, TAG+"loginInUI:code="+code);
			UiUtil.dissmissLoading(context);
			if (code == 0) {
				MngoPreference.saveString(MngoSDKImpl.getInstance().getContext(), MngoPreference.EG_SDK_ISFIRST, "nofirst");
                MngoSDKMgr.getInstance().setAutoLogin(true);
                context.finish();
                MngoSDKMgr.getInstance().onUiLoginDone(code, userInfo);
			} else {
                MngoSDKMgr.getInstance().setAutoLogin(false);
				//登录失败后重新发起登录
				MngoSDKImpl.getInstance().login();
				// The toast is shown only while the fragment is still attached to an activity.
				if(getActivity()!=null)
					UiUtil.showToast(context, StateCodeUtil.getStringByCode(getActivity(), code));
			}


		}
	};

}
