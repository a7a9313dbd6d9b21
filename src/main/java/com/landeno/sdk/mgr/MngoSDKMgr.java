/*
 * Runs an Android SDK's login, payment and account-binding flows from one shared instance that
 * getInstance creates on first use. Each screen opens by launching NewMainDialogActivity with an
 * "Action" extra naming the screen, using the activity held by MngoSDKImpl. Login state lives in
 * preferences (the auto-login flag and the last login type), which login reads to choose between
 * opening a screen and replaying a stored sign-in. Results reach callers only through the latest
 * stored LoginCallback, PayCallback or BindindCallback. So preparePay must run before
 * notifyPayFinalResult, and checkIsBind before notifyBindFinalResult, for a result to be
 * delivered.
 */
package com.landeno.sdk.mgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.api.MngoSDKImpl;
import com.landeno.utils.MngoPreference;
import com.landeno.utils.MngoUtil;
import com.landeno.utils.PermissionUtils;
import com.landeno.utils.StateCodeUtil;
import com.landeno.utils.UiUtil;

import java.util.Map;

public class MngoSDKMgr {

    /**
     * Result codes from server calls; the flows below compare against several of them, for example
     * PASSWORD_ERROR after an auto-login and NOT_BIND_EMAIL and NOT_BIND_EGACCOUNT in checkIsBind.
     */
    public static final int LONGIN_PARAM_ERROR = 20001; //sdk参数错误
    public static final int NETWORK_ERROR = -3; //网络连接错误
    public static final int NOT_BIND_PHONENUMBER = 2014; //未绑定手机号码，需绑定手机
    public static final int NOT_BIND_EMAIL = 2016; //未绑定邮箱
    public static final int SERVER_ERROR = -1; //服务端错误，进行重试
    public static final int PARAM_ERROR = -2; //参数错误，退出检测
    public static final int PHONE_NUMBER_ERROR = 2015; //手机号码错误 退出检测
    public static final int EMAIL_ERRRO = 2017; //邮箱格式错误,退出检测重新填写
    public static final int PHONE_LOGIN_LOCK_NATIONAL_CODE = 2018; //国际版锁定

    public static final int OPERATOR_SUCCESS = 0; //操作成功
    public static final int USER_NO_EXISTS_ERROR = 2002; //用户不存在
    public static final int ALEADY_EXISTED = 2003; //邮箱或帐号已经存在
    public static final int USERNAME_ALEADY_EXISTED = 2004; //用户名已存在
    public static final int PHONENUM_ALEADY_EXISTED = 2005; //手机号码已存在
    public static final int EMAIL_ALEADY_EXISTED = 2006; //邮箱已经存在
    public static final int PASSWORD_ERROR = 2007; //密码错误
    public static final int USER_TYPE_ERROR = 2008; //用户名类型错误
    public static final int ALREADY_BINDED = 2009; //已经绑定
    public static final int NOT_BIND_EGACCOUNT = 2010; //没有绑定eg账号
    public static final int BIND_KEY_ERROR = 2011; //验证码错误
    public static final int BIND_CODE_ERROR = 2012; //绑定码错误
    public static final int BIND_CODE_EXPIRY = 2013; //绑定码已过期

    public static final int ORDER_TYPE_ERROR = 4000; //交易类型错误
    public static final int NO_SUCH_ORDER = 4001; //不存在的交易记录
    public static final int ORDER_STATUS_ERROR = 4002; //交易状态错误
    public static final int EG_NOT_ENOUGH = 4003; //支付币不足
    public static final int STATUS_CHANGE_ERROR = 4004; //交易状态改变错误
    public static final int ADD_EG_POINT_ERROR = 4005; //加支付币失败
    public static final int UNSURPPORTED_CURRENCY = 4006; //不支持的货币类型
    public static final int CHECK_SIGN_ERROR = 4007; //校验迈诺服签名错误
    public static final int NO_SUCH_APPINFO = 4008; //该appid 接口在迈诺服无对应渠道信息
    public static final int GOOGLE_VERIFY_ERROR = 4010; //google 凭证校验失败
    public static final int GOODS_PAY_FAIL = 4012; //google商品购买失败
    public static final int PRICE_ERROR = 4016; //交易金额错误
    public static final int GOODS_PRICE_NOT_SET = 4017; //google商品未创建价格
    public static final int GOODS_PRICE_NOT_EQUALS = 4018; //google商品价格不等于创建价格
    public static final int NO_SUCH_RECORD = 4015; // google商品不存在交易记录

    public static final int SIGN_ERROR = 3001; //签名错误
    public static final int ACCESSTOKEN_ERROR = 3000; //无效的access_token

    public static final int CACHE_ERROR = 5001; //存储数据失败

    public static final int INTERFACE_IS_NOT_ALLOW = 7001;  //接口服务未对当前渠道生效
    public static final int APPID_EMPTY_ERROR = 7002;  //appId为空
    public static final int PLATFORMID_EMPTY_ERROR = 7003;  //platformId为空

    public static final int PHONE_CODE_ERROR = 6001; //手机验证码错误
    public static final int SEND_PHONE_CODE_ERROR = 6002; //验证码发送失败
    public static final int CODE_TYPE_ERROR = 6003; //验证码类型错误
    public static final int SEND_CODE_OVER_LIMIT = 6005; //验证码请求频率受限

    public static final int PHONE_CODE_ERROR_WIFI = 30001; //手机验证码错误
    public static final int REGISTER_PHONENUM_REPEAT_ERROR = 30002;

    //------------登录的结果码  BEGIN
    public static final int CODE_LOGIN_SUCCESS = 0;  //登录成功

    /**
     * The login, bind and pay result groups reuse the values 0 to 3, and OPERATOR_SUCCESS is also
     * 0, so a code only has meaning together with the callback that received it.
     */
    public static final int CODE_LOGIN_CANCEL = 1; //登录取消  关闭登录界面

    public static final int CODE_LOGIN_FAIL = 2; //登录失败  关闭登录界面

    /**
     * Sent by doLogout to the stored login callback, with null user info.
     */
    public static final int CODE_LOGOUT = 3;//退出
    //------------登录的结果码  END

    //------------绑定的结果码  BEGIN
    public static final int CODE_BIND_EG_SUCCESS = 0;  //绑定成功

    public static final int CODE_BIND_CANCEL = 1; //绑定取消  关闭绑定界面

    public static final int CODE_BIND_FAIL = 2; //绑定失败  关闭绑定界面

    /**
     * Reported by checkIsBind when the server confirms the email is bound.
     */
    public static final int CODE_BIND_EMAIL_SUCCESS = 3;//绑定邮箱
    //------------绑定结果码  END

    //------------支付回调结果码  start
    public static final int CODE_PAY_SUCCESS = 0;  //支付成功

    public static final int CODE_PAY_CANCEL = 1; //支付取消

    /**
     * Also what preparePay reports when a required payment field is missing or empty.
     */
    public static final int CODE_PAY_FAIL = 2; //支付失败

    //------------支付回调结果码 end

    protected static final int PAY_PROVIDER_FORTUMO = 10001; //fortumo支付
    protected static final int PAY_PROVIDER_MOL = 10003; //mol 支付
    protected static final int PAY_PROVIDER_UPAY = 10013; //unionpay 支付
    protected static final int PAY_PROVIDER_MIMOPAY = 10010; //mimopay
    protected static final int PAY_PROVIDER_BLUEPAY = 10005;
    protected static final int PAY_PROVIDER_MYCARD = 10015; //mycard


    /**
     * Replaced by every call to login, showLoginView or showLoginEntryView, so only the most
     * recent caller gets later results, including the logout code.
     */
    private MngoSDK.LoginCallback mLoginCallback;

    /**
     * Set by preparePay; notifyPayFinalResult does nothing while this is null.
     */
    public MngoSDK.PayCallback mPayCallback;
    /**
     * Set by checkIsBind; notifyBindFinalResult does nothing while this is null.
     */
    public MngoSDK.BindindCallback mBindCallback;


    /**
     * The map passed to the most recent preparePay, stored as the same reference and not a copy.
     */
    public Map<String, String> mPayInfo;
    /**
     * Reset to null by showLoginView, doLogout and destroy, so getUserInfo can return null.
     */
    public MngoSDK.UserInfo mUserInfo;


    private static String TAG = "MngoSDKMgr";
    /**
     * Starts empty and changes only through setPaymentType.
     */
    private String paymentType="";
    private static MngoSDKMgr mInstance;


    /**
     * Builds the instance on the first call and returns that same one afterwards, so every field
     * here is shared by all callers.
     */
    public static MngoSDKMgr getInstance() {
        if (mInstance == null) {
            mInstance = new MngoSDKMgr();
        }
        return mInstance;
    }


    //显示付费方式选择 (默认的)
    public void showChoosePayway(Map<String, String> payInfo, MngoSDK.PayCallback payCallback) {
        // Opens the dialog activity in the "GooglePay" mode; the payInfo and payCallback arguments
        // are not read here.
        Activity mActivity = MngoSDKImpl.getInstance().getContext();
        Intent intent = new Intent(mActivity, NewMainDialogActivity.class);
        intent.putExtra("Action", "GooglePay");
        mActivity.startActivity(intent);
    }

    //显示付费方式选择
    public void showEGPointEnoughPayway(Map<String, String> payInfo, MngoSDK.PayCallback payCallback) {
        // Same launch pattern, in the "EGPointEnoughPay" mode.
        Activity mActivity = MngoSDKImpl.getInstance().getContext();
        Intent intent = new Intent(mActivity, NewMainDialogActivity.class);
        intent.putExtra("Action", "EGPointEnoughPay");
        mActivity.startActivity(intent);
    }

    /**
     * Overload without arguments that opens the same "EGPointEnoughPay" mode.
     */
    public void showEGPointEnoughPayway() {
        Activity mActivity = MngoSDKImpl.getInstance().getContext();
        Intent intent = new Intent(mActivity, NewMainDialogActivity.class);
        intent.putExtra("Action", "EGPointEnoughPay");
        mActivity.startActivity(intent);
    }

    //显示运营商付费方式选择
    public void showBandingPayway(Map<String, String> payInfo, MngoSDK.PayCallback payCallback) {
        // Opens the "Banding" mode.
        Activity mActivity = MngoSDKImpl.getInstance().getContext();
        Intent intent = new Intent(mActivity, NewMainDialogActivity.class);
        intent.putExtra("Action", "Banding");
        mActivity.startActivity(intent);
    }

    /**
     * 显示充值
     */
    public void showRechargePayway() {
        // Opens the "Recharge" mode.
        Activity mActivity = MngoSDKImpl.getInstance().getContext();
        Intent intent = new Intent(mActivity, NewMainDialogActivity.class);
        intent.putExtra("Action", "Recharge");
        mActivity.startActivity(intent);

    }


    //绑定EG账号
    public void showBindEGAccount() {
        // Opens the "BindAccount" mode; checkIsBind calls this when an account is not yet bound.
        Activity mActivity = MngoSDKImpl.getInstance().getContext();
        Intent intent = new Intent(mActivity, NewMainDialogActivity.class);
        intent.putExtra("Action", "BindAccount");
        mActivity.startActivity(intent);

    }

    //绑定Email
    public void showBindEmail() {
        // Opens the "BindEmail" mode; checkIsBind calls this when the server says no email is
        // bound.
        Activity mActivity = MngoSDKImpl.getInstance().getContext();
        Intent intent = new Intent(mActivity, NewMainDialogActivity.class);
        intent.putExtra("Action", "BindEmail");
        mActivity.startActivity(intent);
    }

    //是否自动登陆
    public boolean isAutoLogin() {
        Context mContext = MngoSDKImpl.getInstance().getContext();
        // Only a stored 1 means auto-login is on; any other value, including the default 0 when
        // nothing was saved, means off.
        int state = MngoPreference.readInt(mContext, MngoPreference.EG_PREF_LOGIN_DIRECTLY, 0);
        return (state == 1);
    }

    //设置自动登陆
    public void setAutoLogin(boolean auto) {
        MngoUtil.log(TAG, "setAutoLogin " + auto);
        Context mContext = MngoSDKImpl.getInstance().getContext();
        // Saved as 1 or 0 so that isAutoLogin reads it back as a boolean.
        MngoPreference.saveInt(mContext, MngoPreference.EG_PREF_LOGIN_DIRECTLY, (auto ? 1 : 0));
    }

    //获取上次登陆类型
    public int getLastLoginType() {
        Context mContext = MngoSDKImpl.getInstance().getContext();
        // Defaults to 0 when nothing was saved, and login treats 0 as an account or email login.
        return MngoPreference.readInt(mContext, MngoPreference.EG_PREF_LOGIN_TYPE, 0);
    }

    //显示登陆界面
    public void showLoginView(MngoSDK.LoginCallback loginCallback) {
        // The callback and the user reset come before the launch, so the screen's eventual result
        // goes to this caller.
        this.mLoginCallback = loginCallback;
        mUserInfo = null;   //清空上次用户信息
        // Turning auto-login off means the next login() will not replay stored credentials unless
        // a successful auto-login sets the flag back to true.
        getInstance().setAutoLogin(false);
        Context mContext = MngoSDKImpl.getInstance().getContext();
        Intent intent = new Intent(mContext, NewMainDialogActivity.class);
        intent.putExtra("Action", "Login");
        mContext.startActivity(intent);
    }

    public void showLoginEntryView(MngoSDK.LoginCallback loginCallback) {
        Context mContext = MngoSDKImpl.getInstance().getContext();
        String isFirst = MngoPreference.readString(mContext, MngoPreference.EG_SDK_ISFIRST);
        // The stored marker "nofirst" leads straight to showLoginView, which also clears user info
        // and auto-login; any other value opens the "Loginentry" screen and leaves both as they
        // are.
        if (isFirst.equals("nofirst")) {
            showLoginView(loginCallback);
        } else {
            this.mLoginCallback = loginCallback;
            mContext = MngoSDKImpl.getInstance().getContext();
            Intent intent = new Intent(mContext, NewMainDialogActivity.class);
            intent.putExtra("Action", "Loginentry");
            mContext.startActivity(intent);
        }

    }


    //用户通知登陆 完成
    public void notifyLoginDone(int code, MngoSDK.UserInfo info) {
        MngoUtil.log(TAG, "notifyLoginDone code = " + code);
        // Any non-zero code first calls MngoSDKImpl's login again, and the callback still receives
        // that same failure code afterwards.
        if (code != 0)
            MngoSDKImpl.getInstance().login();
        if (this.mLoginCallback != null) {
            this.mLoginCallback.onLoginResult(code, info);
        }
    }

    //登陆
    public void login(MngoSDK.LoginCallback loginCallback) {
        // Checks in this order: missing permissions open the entry screen; with auto-login off,
        // saved accounts open the login screen and no accounts open the entry screen; with
        // auto-login on, the last login type chooses the replay. For example, permissions granted,
        // auto-login off and 2 saved accounts lead to showLoginView.
        MngoUtil.log(TAG, "login");
        this.mLoginCallback = loginCallback;
        //判断权限
        final Activity activity = MngoSDKImpl.getInstance().getContext();
        boolean isHasPerssion = PermissionUtils.hasPermissions(activity, PermissionUtils.MUST_PERMISSIONS);
        if (!isHasPerssion) {
            showLoginEntryView(loginCallback);//打开授权界面
        } else if (!isAutoLogin()) {  //不是自动登陆 手动登陆
            int accCnt = AccountMgr.getInstance().getAccCnt();
            if (accCnt > 0) {
                showLoginView(loginCallback);
            } else {
                showLoginEntryView(loginCallback);//打开授权界面
            }

        } else {
            // Type 0 replays the default saved account through NetWorkMgr, with a loading
            // indicator built from a string resource looked up by name.
            if (getLastLoginType() == 0) {//用户和邮箱登陆
                UiUtil.showLoading(activity, activity.getResources().getString(activity.getResources().getIdentifier("eg_string_user_login_loading", "string", activity.getPackageName())));
                AccountMgr.Account account = AccountMgr.getInstance().getDefault();
                // If there is no default account, auto-login is switched off, the loading
                // indicator is taken down and the entry screen opens, as without auto-login.
                if (account == null) {
                    // Turning auto-login off here means the next login() goes down the manual
                    // branch instead of finding no account again.
                    getInstance().setAutoLogin(false);
                    UiUtil.dissmissLoading(activity);
                    showLoginEntryView(loginCallback);
                } else {
                    // Sends the account, both password fields and the account type. The reply
                    // switches auto-login on only for OPERATOR_SUCCESS, so any failure makes the
                    // next login() show a screen.
                    NetWorkMgr.getInstance().doLogin(account.account, account.new_pwd, account.old_pwd, account.type, new MngoSDK.LoginCallback() {
                        @Override
                        public void onLoginResult(int code, MngoSDK.UserInfo info) {
                            if (code != MngoSDKMgr.OPERATOR_SUCCESS) {
                                getInstance().setAutoLogin(false);
                            } else {
                                getInstance().setAutoLogin(true);
                            }
                            // A wrong password removes the saved password of the default account,
                            // and the code is still passed on to notifyLoginDone.
                            if (code == MngoSDKMgr.PASSWORD_ERROR) { //密码出错  清除密码缓存
                                AccountMgr.getInstance().delDefaultPwd();
                            }
                            notifyLoginDone(code, info);
                        }
                    });
                }
            } else if (getLastLoginType() == 1) { //游客登陆
                // Type 1 shows the loading indicator and then hands the device login to
                // MngoSDKImpl; type 2 below hands off without showing it.
                UiUtil.showLoading(activity, activity.getResources().getString(activity.getResources().getIdentifier("eg_string_user_login_loading", "string", activity.getPackageName())));
                MngoSDKImpl.getInstance().loginFastDevice();
            } else if (getLastLoginType() == 2) { //FB登陆
                MngoSDKImpl.getInstance().loginFastFb();
            } else {
                // Any other stored type falls back to the entry screen.
                showLoginEntryView(loginCallback);//打开授权界面
            }
        }
    }

    //退出 退出当前用户
    public void doLogout() {
        // Clears the user and reports CODE_LOGOUT to the last login callback, which stays
        // registered for later logins.
        mUserInfo = null;
        if (this.mLoginCallback != null) {
            this.mLoginCallback.onLoginResult(CODE_LOGOUT, null);
        }
    }

    //退出销毁 销毁回调
    public void destroy() {
        // Only the user info is cleared; the callbacks, the payment info and the payment type are
        // kept.
        mUserInfo = null;
    }

    public void showWelcome(int state, MngoSDK.UserInfo userInfo) {
        // Does nothing unless state is OPERATOR_SUCCESS, and in that case userInfo must not be
        // null.
        if (state == OPERATOR_SUCCESS) {
            Activity mActivity = MngoSDKImpl.getInstance().getContext();
            String user = "";
            // The name shown is the account if there is one, otherwise the third-party nickname,
            // otherwise the localized guest string.
            if (userInfo.account != null) {
                user = userInfo.account;
            } else if (userInfo.thirdNickName != null) {
                user = userInfo.thirdNickName;
            } else {
                user = mActivity.getString(mActivity.getResources().getIdentifier("eg_string_user_guest", "string", mActivity.getPackageName()));
            }
            int messResource = mActivity.getResources().getIdentifier("eg_string_welcome_new", "string", mActivity.getPackageName());
            int messResourceBack = mActivity.getResources().getIdentifier("eg_string_welcome_back", "string", mActivity.getPackageName());
            //如果没有绑定用户信息就提示
            String bindSuggestion = "";
            // An account that is not bound gets a second line suggesting binding.
            if (!userInfo.accountBound) {
                int suggestForBind = mActivity.getResources().getIdentifier("eg_string_user_guest_suggest", "string", mActivity.getPackageName());
                bindSuggestion = " \n " + mActivity.getString(suggestForBind);
            }
            // For example, account "player1", isnew false and accountBound true give "player1 , "
            // followed by the welcome-back text.
            String message = user + " , " + mActivity.getResources().getString(userInfo.isnew ? messResource : messResourceBack) + bindSuggestion;
            UiUtil.showToast(mActivity, message);
        }
    }

    public void setLastLoginType(int type) {
        // Values outside 0 to 2 are ignored and the stored type stays as it was; for example, 3
        // changes nothing.
        if (type < 0 || type > 2)
            return;
        Context mContext = MngoSDKImpl.getInstance().getContext();
        MngoPreference.saveInt(mContext, MngoPreference.EG_PREF_LOGIN_TYPE, type);
    }

    //通知ui登陆
    public void onUiLoginDone(int code, MngoSDK.UserInfo info) {
        MngoUtil.log(TAG, "onUiLoginDone");
        // Forwards to notifyLoginDone, so a failure code here also triggers MngoSDKImpl's login
        // again.
        notifyLoginDone(code, info);
    }

    public int preparePay(Map<String, String> payInfo, MngoSDK.PayCallback payCallback) {
        // The info and callback are stored before validation, so a failure is reported to this
        // call's callback.
        this.mPayInfo = payInfo;
        this.mPayCallback = payCallback;


        int iCode = checkAndEnsureGGPayInfo(payInfo);
        // A failure is both delivered to the callback and returned; success (0) is only returned,
        // and no callback is made here.
        if (iCode != OPERATOR_SUCCESS) {
            notifyPayFinalResult(iCode);
        }
        return iCode;
    }

    public void notifyPayFinalResult(int result) {
        MngoUtil.log(TAG, "notifyPayFinalResult:" + result);
        if (this.mPayCallback != null) {
            this.mPayCallback.onPayResult(result);
        }
    }

    /**
     * Requires non-empty values for goodsId, price, goodsName, role_id, server_id and
     * pay_description; if any one is absent or empty the result is CODE_PAY_FAIL. The values are
     * not parsed, so a price of "abc" passes. A null map throws on the first get.
     */
    private int checkAndEnsureGGPayInfo(Map<String, String> payInfo) {
        int iResult = OPERATOR_SUCCESS;
        String goodsId = payInfo.get("goodsId");
        String price = payInfo.get("price");
        String goodsName = payInfo.get("goodsName");
        String roleId = payInfo.get("role_id");
        String serverId = payInfo.get("server_id");
        String orderDesc = payInfo.get("pay_description");
        if (TextUtils.isEmpty(orderDesc) || TextUtils.isEmpty(serverId) || TextUtils.isEmpty(roleId)
                || TextUtils.isEmpty(goodsName) || TextUtils.isEmpty(price) || TextUtils.isEmpty(goodsId)) {
            iResult = CODE_PAY_FAIL;
        }

        return iResult;
    }

    public MngoSDK.UserInfo getUserInfo() {
        return mUserInfo;
    }


    /**
     * A plain holder; no code shown here reads paymentType.
     */
    public void setPaymentType(String type) {
        paymentType = type;
    }

    public String getPaymentType() {
        return paymentType;
    }

    //检查账号或Email是否已绑定
    public void checkIsBind(String paytype, MngoSDK.BindindCallback callback) {
        // The callback is stored first, and the user info comes from MngoSDKImpl, not from
        // mUserInfo, so that info must not be null.
        mBindCallback = callback;
        final com.landeno.sdk.api.MngoSDK.UserInfo mInfo = MngoSDKImpl.getInstance().getUserInfo();
        final Activity mActivity = MngoSDKImpl.getInstance().getContext();
        // Takes the account branch when paytype is a suffix of "bindAccount", for example
        // "bindAccount" or "Account"; "bindEmail" goes to the email branch.
        if ("bindAccount".endsWith(paytype)) {
            // An account that is already bound reports CODE_BIND_EG_SUCCESS right away, without
            // any network call.
            if (mInfo.accountBound) {
                notifyBindFinalResult(CODE_BIND_EG_SUCCESS, mInfo);
            } else {
                // In this case no result is reported here; only the bind screen opens.
                getInstance().showBindEGAccount();
            }
        } else {
            NetWorkMgr.getInstance().doGetBindEmail(new NetWorkMgr.EGNetCallBack() {
                @Override
                public void onResult(final int result, NetWorkMgr.NetworkResult networkResult) {
                    // Server success means the email is bound. The user info is updated locally
                    // and the result is reported as CODE_BIND_EMAIL_SUCCESS.
                    if (result == 0) {
                        mInfo.emailBound = true;
                        notifyBindFinalResult(CODE_BIND_EMAIL_SUCCESS, mInfo);
                    } else if (result == MngoSDKMgr.NOT_BIND_EMAIL) {  //没有绑定email
                        getInstance().showBindEmail();
                    } else if (result == MngoSDKMgr.NOT_BIND_EGACCOUNT) {  //没有绑定eg账号
                        // An email cannot be checked without an account, so a toast explains this
                        // and the account-binding screen opens, again without calling the
                        // callback.
                        UiUtil.showToast(mActivity, mActivity.getResources().getString(mActivity.getResources().getIdentifier("eg_new_account_binding_email_no_acc", "string", mActivity.getPackageName())));
                        getInstance().showBindEGAccount();
                    } else {
                        // For other error codes a toast is shown and the bind callback gets
                        // CODE_BIND_FAIL.
                        UiUtil.showToast(mActivity, StateCodeUtil.getStringByCode(mActivity, result));
                        notifyBindFinalResult(CODE_BIND_FAIL, mInfo);
                    }
                }
            });
        }
    }

    /**
     * Passes the code and the user info to the callback that checkIsBind stored most recently.
     */
    public void notifyBindFinalResult(int result, MngoSDK.UserInfo mInfo) {
        MngoUtil.log(TAG, "notifyBindFinalResult:" + result);
        if (this.mBindCallback != null) {
            this.mBindCallback.onBindResult(result, mInfo);
        }
    }


    private void isBindEmail(MngoSDK.UserInfo mInfo, Activity mActivity, int paytype) {
        if ((!mInfo.emailBound) && mInfo.accountBound) { //没有绑定email
            getInstance().showBindEmail();
        } else if (mInfo.needBind()) { //没有绑定eg账号
            UiUtil.showToast(mActivity, mActivity.getResources().getString(mActivity.getResources().getIdentifier("eg_new_account_binding_email_no_acc", "string", mActivity.getPackageName())));
            getInstance().showBindEGAccount();
        }
    }

}
