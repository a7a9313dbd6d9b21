/*
 * Bridges the platform layer to the account and payment SDK. onCreate starts the SDK with IDs read
 * from manifest meta-data and registers a login listener. The User and Pay calls and the lifecycle
 * events are forwarded to the SDK, and login, logout and pay results go back to the game through
 * PlatformMgr. onCreate is the only place the SDK gets its IDs and its listener.
 */
package com.obdero.platform;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.api.MngoSDKImpl;
import com.obdero.platform.api.Module;
import com.obdero.platform.api.Pay;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.api.Request;
import com.obdero.platform.api.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The default module: joins the platform's User and Pay calls to the account and payment SDK and
 * hands the SDK's answers back through PlatformMgr to the Native module.
 */
public class Mngo extends Module implements User, Pay {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing meta-data entry reaches init as null.
		MngoSDK.getInstance().init(mActivity, getMetaData("MNGO_APP_ID"), getMetaData("MNGO_APP_KEY"),
				getMetaData("MNGO_CHANNEL_ID"), savedInstanceState);
		MngoSDK.getInstance().setLoginCallback(new MngoSDK.LoginCallback() {
			@Override
			public void onLoginResult(int result, MngoSDK.UserInfo user) {
				// A success without user info is ignored, and so is every result other than
				// success or logout, so a failed login sends nothing on.
				if (result == MngoSDK.CODE_USER_LOGIN_SUCCESS && user != null) {
					PlatformMgr.callLoginResult(user.uid);
				} else if (result == MngoSDK.CODE_USER_LOGOUT) {
					PlatformMgr.callLogoutResult();
				}
			}
		});
	}

	/**
	 * Reads a manifest meta-data value as text, whether aapt stored it as a number or a string.
	 */
	private String getMetaData(String key) {
		try {
			ApplicationInfo info = mActivity.getPackageManager().getApplicationInfo(
					mActivity.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(key);
			// An ID written as 1001 in the manifest is stored as an Integer; String.valueOf turns
			// it back into "1001".
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onLogin() {
		MngoSDK.getInstance().login();
	}

	@Override
	public void onLogout() {
		MngoSDKImpl.getInstance().logOut();
	}

	@Override
	public void onSwitchAccount() {
		MngoSDK.getInstance().switchAccount();
	}

	@Override
	public int onExit() {
		return 0;
	}

	@Override
	public void onUserCenter() {
		MngoSDK.getInstance().openUCenter();
	}

	@Override
	public void onBuy(Request request) {
		Map<String, String> payInfo = new HashMap<String, String>();
		// Renames the platform's request fields to the keys the SDK's pay takes, for example
		// TotalMoney becomes price.
		payInfo.put("goodsId", request.get("ProductId"));
		payInfo.put("price", request.get("TotalMoney"));
		payInfo.put("goodsName", request.get("GoodsName"));
		payInfo.put("role_id", request.get("RoleId"));
		payInfo.put("server_id", request.get("ServerId"));
		payInfo.put("pay_description", request.get("PayDescription"));
		MngoSDK.getInstance().pay(payInfo, new MngoSDK.PayCallback() {
			@Override
			public void onPayResult(int result) {
				// Only the result code travels back, as text of the form KEY_RESULT=<code>.
				PlatformMgr.callPayEvent(PlatformMgr.KEY_RESULT + "=" + result);
			}
		});
	}

	@Override
	public void onStart() {
		// Each lifecycle callback is passed straight to the SDK and does no work of its own.
		MngoSDK.getInstance().onStart();
	}

	@Override
	public void onResume() {
		MngoSDK.getInstance().onResume();
	}

	@Override
	public void onPause() {
		MngoSDK.getInstance().onPause();
	}

	@Override
	public void onStop() {
		MngoSDK.getInstance().onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		MngoSDK.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MngoSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		MngoSDK.getInstance().destroy();
	}
}
