package com.landeno.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.landeno.sdk.mgr.MngoSDkLifeCycle;

import java.util.Map;

/**
 * 在应用启动时 调用init进行初始化
 * 在需要执行登录动作时调用 login
 * @see #init 初始化
 * @see #login 登录
 */

public class MngoSDK implements MngoSDkLifeCycle {

    /**
     * Single shared facade instance, created on the first getInstance() call. There is no locking,
     * so the first call should come from one thread.
     */
    private static MngoSDK mMngoSDk;

    public static MngoSDK getInstance() {
        if (mMngoSDk == null) {
            mMngoSDk = new MngoSDK();
        }
        return mMngoSDk;
    }

    private static final String TAG = "MngoSDk";

    /**
     * 错误码：0 登录成功 1 登录取消 2 登录失败
     */
    public static final int CODE_USER_LOGIN_SUCCESS = 0;
    public static final int CODE_USER_LOGIN_CANCEL = 1;
    public static final int CODE_USER_LOGIN_FAIL = 2;
    /**
     * Binding codes reuse the login values 0 to 2. CODE_BIND_EMAIL_SUCCESS and CODE_USER_LOGOUT
     * are both 3. Compare a result only against the constants for the callback that delivered it.
     */
    public static final int CODE_BIND_EG_SUCCESS = 0;
    public static final int CODE_BIND_CANCEL = 1;
    public static final int CODE_BIND_FAIL = 2;
    public static final int CODE_BIND_EMAIL_SUCCESS = 3;
    public static final int CODE_USER_LOGOUT = 3;

    public static final int CODE_PAY_SUCCESS = 0;
    public static final int CODE_PAY_CANCEL = 1;
    public static final int CODE_PAY_FAIL = 2;


    /**
     * 登录Listener。玩家登录成功和失败状态在此接口中回调给游戏。
     *
     * @see LoginCallback
     */
    public static interface LoginCallback {
        /**
         * @param result 0 登录成功 1 用户取消 2 登录失败
         * @param user 为用户信息
         */
        void onLoginResult(int result, UserInfo user);
    }

    /**
     * 绑定结果
     */
    public static interface BindindCallback {
        /**
         * errorCode uses the CODE_BIND_* values, and user is the account the bind applied to.
         */
        void onBindResult(int errorCode, UserInfo user);
    }

    /**
     * 支付Listener。玩家充值成功和失败状态在此接口中回调给游戏。
     *
     * @see PayCallback
     */
    public static interface PayCallback {
        /**
         * <p>
         * public static final int CODE_PAY_SUCCESS 0 支付成功，不代表到账。最好掉我们服务器接口验证。
         * <p>
         * public static final int CODE_PAY_CANCEL 1 用户取消支付。
         * <p>
         * public static final int CODE_PAY_FAIL 2 支付失败。
         *
         * @param result
         * @see #CODE_PAY_SUCCESS
         * @see #CODE_PAY_CANCEL
         * @see #CODE_PAY_FAIL
         */
        void onPayResult(int result);
    }

    /**
     * 初始化SDK
     *
     * @param activity
     * @param egAppId
     * @param egAppKey
     * @param egChannelId
     * @param savedInstanceState
     */
    public void init(Activity activity, String egAppId, String egAppKey, String egChannelId,
            Bundle savedInstanceState) {
        // The implementation takes the channel id before the app key. The arguments are reordered
        // here to match that signature.
        MngoSDKImpl.getInstance().init(activity, egAppId, egChannelId, egAppKey);
        // init already forwards onCreate, so a later onCreate() call forwards savedInstanceState
        // to Facebook a second time.
        MngoSDKImpl.getInstance().onCreate(savedInstanceState);
    }

    /**
     * 登录
     */
    public void login() {
        MngoSDKImpl.getInstance().login();
    }

    /**
     * 设置登录返回的callback
     *
     * @param callback
     * @see LoginCallback
     */
    public void setLoginCallback(LoginCallback callback) {
        MngoSDKImpl.getInstance().setLoginCallback(callback);
    }

    /**
     * 切换账号，先登出，再登录。
     */
    public void switchAccount() {
        MngoSDKImpl.getInstance().switchAccount();
    }

    /**
     * 进行绑定的请求。
     *
     * @param type 绑定类型
     * @param cb
     */
    public void bindingUser(String type, BindindCallback cb) {
        MngoSDKImpl.getInstance().bindingUser(type, cb);
    }

    /**
     * 如果已经登录 打开用户中心页面
     */
    public void openUCenter() {
        MngoSDKImpl.getInstance().floatOpenItemUCenter();
    }

    /**
     * @param payInfo 支付参数
     * @param payCallback
     * @see PayCallback
     */
    public void pay(Map<String, String> payInfo, PayCallback payCallback) {
        MngoSDKImpl.getInstance().pay(payInfo, payCallback);
    }

    /**
     * 设置当前activity
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        MngoSDKImpl.getInstance().setActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MngoSDKImpl.getInstance().onCreate(savedInstanceState);
    }

    /**
     * onResume, onPause, onStart and onStop do nothing, so calling them has no effect.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MngoSDKImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Forwarded so the Facebook layer can store its state in outState.
        MngoSDKImpl.getInstance().onSaveInstanceState(outState);
    }

    /**
     * 游戏退出的时候调用，释放sdk资源。
     */
    public void destroy() {
        MngoSDKImpl.getInstance().destroy();
    }

    /**
     * 登录用户信息
     */
    public static class UserInfo {

        /**
         * Fields are public and are filled in by the SDK after login. The code value 2 means not
         * logged in.
         */
        public boolean isnew = false;// true 表示是新注册的
        public String account;// useraccount
        public String longUid;// 用户id
        public String uid;// 数据库用户id
        public String token;// 服务器返回的egtoken
        public boolean silent = false;// 是否是静默创建的帐号，true表示静默创建的帐号
        public boolean phonebound = false;// 是否已经绑定了手机，true表示绑定了手机
        public boolean emailBound = false;// 是否已经绑定了邮箱
        public boolean accountBound = false;// 是否已经绑定了用户名
        public int code = 2;// 登录状态码，0为已登录
        public String thirdAccountType = null;// 第三方账号类型,1为设备,2为facebook
        public String thirdUid = null;// 第三方账号id
        public String thirdNickName = null;// fb账号nickname

        /**
         * Returns the account to a logged-out state. Setting code back to 2 makes isLogined()
         * return false even if ids are set again later.
         */
        public void clear() {
            account = null;
            longUid = null;
            uid = null;
            token = null;
            isnew = false;
            phonebound = false;
            emailBound = false;
            accountBound = false;
            code = 2;
            thirdAccountType = null;
            thirdUid = null;
            silent = false;
            thirdNickName = null;
        }

        /**
         * 用户未进行用户名绑定则需要绑定
         */
        public boolean needBind() {
            // True only for a logged-in account whose account name is null or empty.
            return isLogined() && (account == null || account.length() <= 0);
        }

        public boolean isLogined() {
            // This needs both ids and code 0. MngoSDKImpl.isLogined checks only the ids.
            return !(uid == null || longUid == null) && code == 0;
        }
    }
}
