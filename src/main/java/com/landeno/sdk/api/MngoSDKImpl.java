/*
 * Serves as the single internal back end for the game-facing API, holding the host activity, app
 * id and key, channel id and the game's login callback. init stores that configuration, starts the
 * Facebook helper, builds an internal login hook and requests the store key and sync config; it
 * must run first because most methods use the stored activity. Every login route hands the hook to
 * the manager or network layer, so each result is handled here before it is forwarded to the game.
 * Payment first validates through the manager, then branches on the "thirdpay" parameter into a
 * chooser, a point-balance flow or the Google Play activity.
 */
package com.landeno.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.landeno.sdk.activity.Center;
import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.sdk.mgr.NetWorkMgr;
import com.landeno.sdk.pay.gp.PayGooglePayActivity;
import com.landeno.sdk.third.fbv4.Fb;
import com.landeno.sdk.widget.FloatViewWelcome;
import com.landeno.utils.MngoPreference;
import com.landeno.utils.MngoUtil;
import com.landeno.utils.StateCodeUtil;
import com.landeno.utils.UiUtil;

import java.util.Map;

/**
 * 对外接口实现
 *
 * @see MngoSDK 对外接口
 */
public class MngoSDKImpl {

    private static final String TAG = "MngoSDKImpl";
    /**
     * Created on the first getInstance call and set back to null by destroy, after which a fresh
     * object has no activity or callbacks until init runs again.
     */
    private static MngoSDKImpl mInstance;
    private Activity mActivity;


    public String CHANNEL_ID;// 渠道ID
    private MngoSDK.LoginCallback mLoginCallback;// 用户的登录监听
    /**
     * Built in init; login paths pass this hook rather than mLoginCallback, so SDK-side
     * bookkeeping happens before the game is told.
     */
    private MngoSDK.LoginCallback mLoginCallbackHook;// sdk内部的登录监听
    /**
     * Static, so APPID and APPKEY keep their values across destroy, which only clears the
     * instance.
     */
    private static String APPID = null;
    private static String APPKEY = null;

    public static MngoSDKImpl getInstance() {
        if (mInstance == null) {
            mInstance = new MngoSDKImpl();
        }
        return mInstance;
    }

    /**
     * 返回用户信息
     * <P>
     * 请在login成功回调里去获取
     * </P>
     *
     * @see MngoSDK.UserInfo
     */
    public MngoSDK.UserInfo getUserInfo() {
        return MngoSDKMgr.getInstance().getUserInfo();
    }


    /**
     * Parameter order is id, channel, key; MngoSDK.init reorders its arguments to match.
     */
    public void init(Activity activity, String egAppId,String egChannelID, String egAppKey) {
        MngoUtil.log(TAG, "init  sdk channelId = " + egChannelID);

        // 请在此设置游戏的APP_ID和APP_KEY
        APPID = egAppId;
        APPKEY = egAppKey;
        mActivity = activity;
        CHANNEL_ID = egChannelID;
        Fb.getInstance().init(mActivity);
        mLoginCallbackHook = new MngoSDK.LoginCallback() {

            @Override
            public void onLoginResult(int errorCode, final MngoSDK.UserInfo ui) {

                // Dismissed for every result, success or not, so a loading dialog from any login
                // path always closes here.
                UiUtil.dissmissLoading(mActivity);
                if (errorCode == MngoSDK.CODE_USER_LOGIN_SUCCESS) {// 成功的处理
                    // Marks that a login has succeeded at least once, and turns on auto-login for
                    // later sessions.
                    MngoPreference.saveString(MngoSDKImpl.getInstance().getContext(),
                            MngoPreference.EG_SDK_ISFIRST, "nofirst");
                    MngoSDKMgr.getInstance().setAutoLogin(true);
                    if (ui != null) {
                        //注册
                        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
                        Bundle params = new Bundle();
                        // Per the UserInfo field comment, "1" is a device account and "2" a
                        // Facebook account. The registration event is logged only while the stored
                        // flag is not "no", then the flag is saved as "no": once per app for
                        // device accounts, and once per app and longUid for Facebook accounts.
                        if ("1".equals(ui.thirdAccountType)){
                            if(!MngoPreference.readString(mActivity, APPID+MngoPreference.EG_SDK_DEVICEREG).equals("no")){
                                params.putString("fb_registration_method", "Device");
                                logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,params);
                                MngoPreference.saveString(mActivity, APPID+MngoPreference.EG_SDK_DEVICEREG, "no");
                            }
                        }else if("2".equals(ui.thirdAccountType)){
                            if(!MngoPreference.readString(mActivity, APPID+ui.longUid).equals("no")){
                                params.putString("fb_registration_method", "Facebook");
                                logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,params);
                                MngoPreference.saveString(mActivity, APPID+ui.longUid, "no");
                            }
                        }
                    }
                } else {
                    // Any non-success code, including cancel, turns off auto-login and reopens
                    // login, yet the same code is still forwarded to the game below.
                    MngoSDKMgr.getInstance().setAutoLogin(false);
                    // 登录未成功时重新弹出登录
                    MngoSDKImpl.getInstance().login();
                }

                // 向用户返回登录消息
                if (mLoginCallback != null) {
                    // For Facebook users the nickname comes from Fb.FbUserInfo.Name, but only when
                    // Fb holds a last user; otherwise it is set to null.
                    if (ui != null && ui.thirdAccountType != null && ui.thirdAccountType.contentEquals("2"))
                        ui.thirdNickName = Fb.getInstance().mLastUser == null ? null : Fb.FbUserInfo.Name;

                    // The welcome view and the game callback run only when the game has set a
                    // callback.
                    MngoSDKMgr.getInstance().showWelcome(errorCode, ui);

                    mLoginCallback.onLoginResult(errorCode, ui);
                }
            };


        };

        // 获取当前渠道信息,同步配置
        NetWorkMgr.getInstance().doGetGoogleKey(CHANNEL_ID, MngoUtil.getDeviceId(mActivity), APPID, mActivity);
        // Both requests use the same channel, device id and app id.
        NetWorkMgr.getInstance().doGetSyncCfg(CHANNEL_ID, MngoUtil.getDeviceId(mActivity), APPID, mActivity);
        
        

    }

    /**
     * 初始化之后设置登录回调监听
     * <P>
     * 决定用户是否能够进入游戏。用户登录成功和失败状态在此回调。
     * </P>
     */
    public void setLoginCallback(MngoSDK.LoginCallback listener) {
        this.mLoginCallback = listener;
    }

    /**
     * Reports a cancel with a null user straight to the game, skipping the hook's auto-login and
     * re-login handling.
     */
    public void setUserCancelCallback() {
        if (mLoginCallback != null) {
            mLoginCallback.onLoginResult(MngoSDK.CODE_USER_LOGIN_CANCEL, null);
        }
    }

    /**
     * 设备快速登录。
     * <p>
     * 一般不需要使用，建议使用login();
     * @see #login 登录接口
     */
    public void loginFastDevice() {
        // Fast logins share the hook, so they get the same result handling as login().
        NetWorkMgr.getInstance().loginFastDeviceInternal(mLoginCallbackHook);
    }

    public void loginFastFb() {
        NetWorkMgr.getInstance().loginFastFbInternal(mLoginCallbackHook);
    }

    /**
     * 一键登录
     */
    public void login() {
        MngoSDKMgr.getInstance().login( mLoginCallbackHook);
    }

    /**
     * 换帐号,
     * <p>
     * 登出->登入=换帐号
     */
    public void switchAccount() {
        logOut();
        login();
    }

    /**
     * 进行绑定的请求。
     *
     * @param bindingType 绑定类型
     * @param cb
     */
    public void bindingUser(String bindingType, final MngoSDK.BindindCallback cb) {
        // Needs the activity from init for the toast text, which is looked up by resource name.
        if (!isLogined()) {
            UiUtil.showToast(mActivity, mActivity.getResources()
                    .getString(mActivity.getResources()
                    .getIdentifier("eg_string_check_no_login", "string", mActivity.getPackageName())));
        } else {
            MngoSDKMgr.getInstance().checkIsBind(bindingType, cb);
        }
    }

    /**
     * 发起支付，根据thirdpay参数选择支付方式
     *
     * @param payInfo
     * @param payCallback
     */

    public void pay(final Map<String, String> payInfo, MngoSDK.PayCallback payCallback) {
        // A nonzero code ends the payment here, and this method invokes no callback for it.
        int errorCode = MngoSDKMgr.getInstance().preparePay(payInfo, payCallback);

        if (errorCode == 0) {// 无错继续，有错退出。。。。
            final Activity mActivity = MngoSDKImpl.getInstance().getContext();
            // Defaults to "no", which goes to Google Play; "yes" shows the way chooser and "only"
            // uses the point-balance flow.
            String thirdpay = MngoUtil.getParam(mActivity, "thirdpay", "no");
            if ("yes".equals(thirdpay)) {
                MngoSDKMgr.getInstance().showChoosePayway(payInfo, payCallback);
            } else if ("only".equals(thirdpay)) {
                MngoSDK.UserInfo userInfo = MngoSDKImpl.getInstance().getUserInfo();
                // A user with no account name is sent to binding first; a null userInfo goes to
                // the balance request instead.
                if (userInfo != null && userInfo.account == null) {
                    MngoSDKMgr.getInstance().showBandingPayway(payInfo, payCallback);
                } else {
                    //玩家点击购买的时候都会请求下egpoint这个接口。
                    UiUtil.showLoading(mActivity, mActivity.getResources()
                            .getString(mActivity.getResources().getIdentifier("eg_string_user_login_loading", "string", mActivity.getPackageName())));
                    // The balance is fetched on every purchase in this mode, and on code 0 isJudge
                    // compares it with the price.
                    NetWorkMgr.getInstance().doRequestEGPoint(new NetWorkMgr.EGNetCallBack() {

                        @Override
                        public void onResult(int code, NetWorkMgr.NetworkResult result) {

                            UiUtil.dissmissLoading(mActivity);

                            if (code == 0) {
                                isJudge();
                            } else {
                                UiUtil.showToast(mActivity,
                                        StateCodeUtil.getStringByCode(mActivity,code)
                                );
                            }

                        }
                    });

                }
            } else {
                MngoSDKImpl.getInstance().payGG(payInfo, payCallback);
            }
        }

    }

    /**
     * Opens the Google Play payment activity only when the Google store is installed, otherwise
     * shows an install hint.
     */
    public void payGG(Map<String, String> payInfo, MngoSDK.PayCallback payCallback) {
        if (MngoUtil.googleStoreExist(mActivity)) {
            Intent intent = new Intent(mActivity, PayGooglePayActivity.class);
            mActivity.startActivity(intent);
        } else {
            UiUtil.showToast(mActivity,
                    mActivity.getResources().getString(mActivity.getResources().getIdentifier("eg_string_install_gg_tip", "string",
                            mActivity.getPackageName())));
        }
    }

    /**
     * 登出，设置登陆信息清空
     */
    public void logOut() {
        // Auto-login is turned off together with logout, so the next login() does not reuse the
        // session.
        MngoSDKMgr.getInstance().doLogout();
        MngoSDKMgr.getInstance().setAutoLogin(false);
    }

    /**
     * <P>
     * 判断当前账号是否已经登录
     * </P>
     *
     * @return true 在线，false不在线
     */
    public boolean isLogined() {

        // Unlike UserInfo.isLogined, this ignores the code field and only needs non-null longUid
        // and uid.
        MngoSDK.UserInfo ut = MngoSDKMgr.getInstance().getUserInfo();
        if (ut == null) {
            return false;
        } else if (ut.longUid == null || ut.uid == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 打开用户中心
     */
    public void floatOpenItemUCenter() {
        if (!isLogined()) {
            UiUtil.showToast(mActivity, mActivity.getResources()
                    .getString(mActivity.getResources().getIdentifier("eg_string_check_no_login", "string", mActivity.getPackageName())));
        } else {
            Intent intent = new Intent(mActivity, Center.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 设置Facebook使用的Activity。
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        Fb.getInstance().setActivity(activity);
    }

    /**
     * 活动周期事件的处理。
     *
     * @param savedInstanceState
     */
    public void onCreate(Bundle savedInstanceState) {
        Fb.getInstance().onCreate(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fb.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        Fb.getInstance().onSaveInstanceState(outState);
    }

    public Activity getContext() {
        return mActivity;
    }

    public String getAppId() {
        return APPID;
    }

    public String getAppKey() {
        return APPKEY;
    }

    public String getAppName() {
        Activity activity = MngoSDKImpl.getInstance().getContext();
        // Looks up the "fb_appname" string resource by name in the host app's package.
        String appName = activity.getString(activity.getResources().getIdentifier("fb_appname", "string", activity.getPackageName()));
        return appName;

    }

    /**
     * 游戏退出时调用，释放sdk资源
     */
    public void destroy() {

        // The welcome view and manager are torn down before the instance is cleared; Fb is shut
        // down last through its own singleton.
        FloatViewWelcome.exit();
        MngoSDKMgr.getInstance().destroy();
        mInstance = null;
        Fb.getInstance().onDestroy();
    }


    private void isJudge(){
        //判断余额。
        String egPoint = NetWorkMgr.getInstance().egpoint;
        // Reads the price from the manager's pay map, copies it into "egpoint", and compares it
        // with the fetched balance. For example, a price of "100" with a balance of "80" shows
        // recharge, while a balance of "100" shows the enough-points view. A price or balance that
        // is not an integer string makes Integer.valueOf throw NumberFormatException.
        String price = MngoSDKMgr.getInstance().mPayInfo.get("price");
        int payPoint = Integer.valueOf(price);
        MngoSDKMgr.getInstance().mPayInfo.put("egpoint", payPoint+"");
        int balance = Integer.valueOf(egPoint);
        if(payPoint > balance)//充值
            MngoSDKMgr.getInstance().showRechargePayway();
        else
            MngoSDKMgr.getInstance().showEGPointEnoughPayway();
    }
}
