package com.landeno.sdk.third.fbv4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.landeno.utils.MngoUtil;

import java.util.Collections;

/**
 * The SDK's Facebook sign-in, through the Facebook SDK's login API.
 */
public class Fb {

    private static final String TAG = "Fb";
    private static Fb mInstance;
    private Activity mActivity;
    private CallbackManager mCallbackManager;
    /**
     * The user of the last successful login, or null.
     */
    public FbUserInfo mLastUser;

    public static Fb getInstance() {
        if (mInstance == null) {
            mInstance = new Fb();
        }
        return mInstance;
    }

    /**
     * code: 0 success, 1 cancelled, 2 failed; info is null unless the login succeeded.
     */
    public interface LoginCallback {
        /**
         * code is 0 on success, 1 when cancelled and 2 on error.
         */
        void onLoginResult(FbUserInfo info, int code);
    }

    /**
     * The signed-in Facebook user; the name and business token are those of the last login.
     */
    public static class FbUserInfo {
        /**
         * Name and Btoken are static, so every FbUserInfo, older ones too, shows the last login.
         */
        public static String Name;
        private static String Btoken;

        public static String getBtoken() {
            return Btoken;
        }
    }

    public void init(Activity activity) {
        // login() and onActivityResult need the CallbackManager created here. Without init,
        // Facebook's results are dropped.
        mActivity = activity;
        mCallbackManager = CallbackManager.Factory.create();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * The Facebook SDK keeps its own state, so there is nothing to restore.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its results here, or the login callback never fires.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        // Only the instance state is cleared. FbUserInfo's static Name and Btoken remain.
        mLastUser = null;
        mActivity = null;
    }

    /**
     * With reLogin the current Facebook session is dropped first, so the user signs in again.
     */
    public void login(boolean reLogin, final LoginCallback callback) {
        if (reLogin) {
            LoginManager.getInstance().logOut();
        }
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                MngoUtil.log(TAG, "login success " + token.getUserId());
                // Btoken holds the access token's user id.
                FbUserInfo.Btoken = token.getUserId();
                Profile profile = Profile.getCurrentProfile();
                // The profile may not be loaded yet right after login. Name is null then.
                FbUserInfo.Name = profile == null ? null : profile.getName();
                mLastUser = new FbUserInfo();
                callback.onLoginResult(mLastUser, 0);
            }

            @Override
            public void onCancel() {
                callback.onLoginResult(null, 1);
            }

            @Override
            public void onError(FacebookException error) {
                MngoUtil.log(TAG, "login error " + error.getMessage());
                callback.onLoginResult(null, 2);
            }
        });
        // Asks only for public_profile. mActivity must be set by init or setActivity first.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Collections.singletonList("public_profile"));
    }
}
