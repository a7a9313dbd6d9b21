/*
 * Builds and sends signed HTTP requests for account, login, binding, verification-code and payment
 * operations, and hands each parsed response to a caller's callback. Most public methods follow
 * one path. A Runnable passed to MngoTurAsyncTask.runAsyncParallel gathers the app id, channel id,
 * device id and, where needed, the current user's uid and token from MngoSDKImpl, then adds the
 * method's own fields. It puts a sign computed by MngoUtil.getMd5Sign over that map, sends a POST
 * or GET, and parses the body with a MngoParserJson method. The login and register paths write the
 * resulting user into MngoSDKMgr.mUserInfo, and the purchase requests read order details from
 * MngoSDKMgr.mPayInfo. handleGGPayByServer is the only method that calls doPost directly on the
 * caller's thread and returns its outcome instead of using a callback.
 */
package com.landeno.sdk.mgr;

import android.app.Activity;
import android.content.Context;

import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.api.MngoSDKImpl;
import com.landeno.sdk.pay.gp.GGPay;
import com.landeno.sdk.pay.gp.Purchase;
import com.landeno.sdk.third.fbv4.Fb;
import com.landeno.utils.MngoHttpUtil;
import com.landeno.utils.MngoParserJson;
import com.landeno.utils.MngoPreference;
import com.landeno.utils.MngoTurAsyncTask;
import com.landeno.utils.MngoUtil;

import java.util.HashMap;
import java.util.Map;

/**
* 网络请求层
*/

public class NetWorkMgr {
    /**
     * Shared instance, created lazily by getInstance; nothing else in this class assigns it.
     */
    private static NetWorkMgr mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NetWorkMgr getInstance() {
        if (mInstance == null) {
            mInstance = new NetWorkMgr();
        }
        return mInstance;
    }

    /**
     * Log tag passed to every MngoUtil.log call in this class.
     */
    private static String TAG = "NetWorkMgr";
    /**
     * Sent as third_type by loginFastDeviceInternal; doFastRegister also copies it into
     * UserInfo.thirdAccountType.
     */
    private static String DeviceLogin = "1";
    /**
     * Sent as third_type by loginFastFbInternal, so the server can tell these accounts apart from
     * device accounts that use DeviceLogin.
     */
    private static String FBLogin = "2";

    /**
     * Holds the outcome of one request: a status code and the server's result text, or a fixed
     * message when networkErr or serverErr is used.
     */
    public static class NetworkResult {
        public String result; //服务器返回的具体结果
        /**
         * Starts at -3 and keeps it until a parser or one of the two error methods sets another
         * value; callers treat only 0 as success.
         */
        public int code = -3;  //0成功   –1失败   –3未执行
        /**
         * Index 0 is the network message and index 1 is the server message, matching networkErr
         * and serverErr.
         */
        private static String[] reasons = {"please check your network", "server is error"};

        /**
         * Sets code back to -3, the same value an unfilled result has, and puts reasons[0] into
         * result.
         */
        public void networkErr() {
            code = -3;
            result = reasons[0];
        }

        /**
         * Marks the result as failed with -1 and puts reasons[1] into result.
         */
        public void serverErr() {
            code = -1;
            result = reasons[1];
        }
    }

    /**
     * Callers receive code separately and also as obj.code. Most methods pass result.code;
     * doGetPurchaseOrderId passes -1 with a null obj when no user is logged in.
     */
    public interface EGNetCallBack {
        void onResult(int code, NetworkResult obj);
    }

    /**
     * Asks the server to create a recharge order for the current user. The callback fires only
     * when parserGetOrderId returns a non-null result, so with a null parse the caller hears
     * nothing.
     */
    public void doRequestRechargeOrderId(final String totalMoney, final String currency, final String egPointCount, final EGNetCallBack callBack) {
        MngoUtil.log(TAG, "doRequestRechargeOrderId ......");
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Context context = MngoSDKImpl.getInstance().getContext();
                MngoSDK.UserInfo user = MngoSDKImpl.getInstance().getUserInfo();
                // mPayInfo is read when the task runs, not when this method is called, so changes
                // made in between are picked up.
                Map<String, String> tmpMap = MngoSDKMgr.getInstance().mPayInfo;
                //请求充值订单接口参数
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", user.longUid);
                map.put("access_token", user.token);
                map.put("pay_platform_id", tmpMap.get("PaySDK-ProviderId"));
                // The three amount fields are sent all together or not at all; if any one argument
                // is null, none of them goes into the map.
                if (totalMoney != null && currency != null && egPointCount != null) {
                    map.put("total_money", totalMoney);
                    map.put("currency", currency);
                    map.put("eg_point_count", egPointCount);
                }
                map.put("app_id", MngoSDKImpl.getInstance().getAppId());
                map.put("app_name", MngoSDKImpl.getInstance().getAppName());
                map.put("app_platform_id", MngoSDKImpl.getInstance().CHANNEL_ID);
                map.put("pay_phone_type", "android");
                map.put("pay_phone_pattern", MngoUtil.getLocalInfo());
                map.put("device_id", MngoUtil.getDeviceId(context));
                //请求充值订单
                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gamepaysdk/pay/sdk/recharge_order/create";
                String str = MngoHttpUtil.doPost(url, map, "UTF-8");
                MngoUtil.log(TAG, "doRequestRechargeOrderId " + url + " " + str);
                // parserGetOrderId turns the body into a NetworkResult; its code is what the
                // callback sees.
                NetworkResult result = MngoParserJson.parserGetOrderId(str);
                if (callBack != null && result != null) {
                    callBack.onResult(result.code, result);
                }
            }
        });
    }

    /**
     * Last balance returned by doRequestEGPoint. It keeps the initial "-100" until a request
     * succeeds, which lets readers tell "never fetched" from a real value.
     */
    public static String egpoint = "-100";

    /**
     * Fetches the current user's point balance with a signed GET, stores it in egpoint on success
     * and reports the parsed result through the callback.
     */
    public void doRequestEGPoint(final EGNetCallBack callBack) {
        MngoUtil.log(TAG, "doRequestRechargeOrderId ......");
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                MngoSDKImpl impl = MngoSDKImpl.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                map.put("platform_id", impl.CHANNEL_ID);
                map.put("device_id", MngoUtil.getDeviceId(impl.getContext()));
                map.put("app_id", impl.getAppId());
                map.put("uid", impl.getUserInfo().longUid);
                map.put("access_token", impl.getUserInfo().token);
                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gamepaysdk/pay/sdk/get_egpoint";
                // getRequestData turns the signed map into a query string that is appended to the
                // base address before the GET is sent.
                String requestUrl = url + MngoHttpUtil.getRequestData("GET", map, "UTF-8");
                String str = MngoHttpUtil.get(requestUrl);
                //查询参数含access_token，日志只打印基础地址
                MngoUtil.log(TAG, "doRequestEGPoint " + url + " " + str);
                NetworkResult result = MngoParserJson.parserGetResult(str);
                // egpoint changes only on code 0, so a failed or unparsable reply leaves the
                // previous balance in place.
                if (result != null && result.code == 0) {
                    egpoint = result.result;
                }
                if (callBack != null && result != null) {
                    callBack.onResult(result.code, result);
                }
            }
        });

    }

    /**
     * Creates a purchase order for the item described in mPayInfo. order_type "110" pays with
     * points, and any other type pays in cash.
     */
    public void doGetPurchaseOrderId(final String order_type, final EGNetCallBack callBack) {
        MngoUtil.log(TAG, "doGetPurchaseOrderId ......");
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                MngoSDKImpl impl = MngoSDKImpl.getInstance();
                MngoSDK.UserInfo user = MngoSDKImpl.getInstance().getUserInfo();
                Map<String, String> tmpMap = MngoSDKMgr.getInstance().mPayInfo;
                // With no logged-in user the callback gets -1 and a null result, and no request is
                // sent; callers must handle a null obj here.
                if (user == null) {
                    if (callBack != null) callBack.onResult(-1, null);
                    return;
                }
                //请求购买道具
                Map<String, String> map = new HashMap<String, String>();

                map.put("uid", user.longUid);
                map.put("cp_uid", user.uid);
                map.put("order_type", order_type);
                map.put("role_id", tmpMap.get("role_id"));
                //计算现金订单或者积分订单
                if ("110".equals(order_type)) {
                    // getParam falls back to "no" when "thirdpay" is not set, which selects the
                    // "payPoint" branch.
                    String egpay = MngoUtil.getParam(MngoSDKImpl.getInstance().getContext(), "thirdpay", "no");
                    if ("only".equals(egpay))
                        map.put("eg_point", tmpMap.get("egpoint"));
                    else
                        map.put("eg_point", tmpMap.get("payPoint"));
                } else {
                    // price is an integer count of hundredths, and dividing by 100.0 gives a
                    // double string: "199" becomes "1.99" and "100" becomes "1.0". A missing or
                    // non-numeric price throws NumberFormatException inside the task, and then no
                    // callback fires.
                    String money = "" + Integer.valueOf(tmpMap.get("price")) / 100.0;
                    map.put("total_money", money);

                    MngoUtil.log(TAG, "doGetPurchaseOrderId ...... total_money" + money);

                    // Cash orders always declare USD; price is not converted, only scaled.
                    map.put("currency", "USD");
                }
                // The goods and order details are copied from mPayInfo as they are; a key missing
                // from mPayInfo puts null into the map.
                map.put("goods_id", tmpMap.get("goodsId"));
                map.put("goods_name", tmpMap.get("goodsName"));
                map.put("goods_count", "1");
                map.put("app_id", impl.getAppId());
                map.put("app_name", impl.getAppName());
                map.put("app_platform_id", impl.CHANNEL_ID);
                map.put("pay_phone_type", "android");
                map.put("pay_phone_pattern", MngoUtil.getLocalInfo());
                map.put("device_id", MngoUtil.getDeviceId(impl.getContext()));
                map.put("pay_description", tmpMap.get("pay_description"));
                map.put("access_token", impl.getUserInfo().token);
                map.put("server_id", tmpMap.get("server_id"));
                map.put("notify_cp_url", tmpMap.get("notify_cp_url"));

                // Computed after all the order fields, so the sign covers every one of them.
                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gamepaysdk/pay/sdk/purchase_order/create";
                String str = MngoHttpUtil.doPost(url, map, "UTF-8");
                MngoUtil.log(TAG, "doGetPurchaseOrderId " + url + " " + str);
                NetworkResult result = MngoParserJson.parserGetOrderId(str);
                if (callBack != null && result != null) {
                    callBack.onResult(result.code, result);
                }
            }
        });
    }


    /**
     * Pays an existing order with points, sending the order id and the given password along with
     * the user's uid and token; parserPostJson builds the result.
     */
    public void doResumeEGPoint(final String orderId, final String pwd, final EGNetCallBack callBack) {

        MngoUtil.log(TAG, "doResumeEGPoint ...... orderId = " + orderId);
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                MngoSDKImpl impl = MngoSDKImpl.getInstance();
                MngoSDK.UserInfo param = MngoSDKImpl.getInstance().getUserInfo();
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", param.longUid);
                map.put("device_id", MngoUtil.getDeviceId(impl.getContext()));
                map.put("order_id", orderId);
                map.put("password", pwd);
                map.put("app_id", impl.getAppId());
                map.put("platform_id", impl.CHANNEL_ID);
                // The token is read from MngoSDKImpl again, not from param, although both come
                // from the same getUserInfo call.
                map.put("access_token", impl.getUserInfo().token);

                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gamepaysdk/pay/sdk/purchase_order/eg_pay";
                String str = MngoHttpUtil.doPost(url, map, "UTF-8");
                MngoUtil.log(TAG, "doResumeEGPoint " + url + " " + str);
                NetworkResult result = MngoParserJson.parserPostJson(str);
                if (callBack != null && result != null) {
                    callBack.onResult(result.code, result);
                }
            }
        });
    }


    /**
     * Resets a password by phone. The caller passes new_password already hashed, and the server
     * identifies the account by phonenum and the code; no uid or token is sent.
     */
    public void doPhoneChgPwd(final String md5Pwd, final String phoneNumber, final String yzmNumber, final EGNetCallBack callBack) {
        MngoUtil.log(TAG, "doPhoneChgPwd phoneNumber = " + phoneNumber);
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                MngoSDKImpl impl = MngoSDKImpl.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                map.put("phonenum", phoneNumber);
                map.put("code", yzmNumber);
                map.put("new_password", md5Pwd);
                map.put("device_id", MngoUtil.getDeviceId(impl.getContext()));
                map.put("app_id", impl.getAppId());
                map.put("platform_id", impl.CHANNEL_ID);

                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gameusersdk/user/phonenum_reset_password";

                String str = MngoHttpUtil.doPost(url, map, "UTF-8");
                MngoUtil.log(TAG, "doPhoneChgPwd " + url + " " + str);
                NetworkResult result = MngoParserJson.parserPostJson(str);
                if (callBack != null && result != null) {
                    callBack.onResult(result.code, result);
                }

            }
        });
    }

    /**
     * Fetches server-side configuration for the app and channel and hands the raw body, with the
     * activity, to parserSyncCfg. This method has no callback; the effects come from the parser.
     */
    public void doGetSyncCfg(final String platform_id, final String imei, final String appId, final Activity mActivity) {
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> args = new HashMap<String, String>();
                args.put("app_id", appId);
                args.put("platform_id", platform_id);
                // Fixed protocol version sent with every config request.
                args.put("version", "1");
                args.put("os", "android");
                // The device id comes from the passed activity rather than from the MngoSDKImpl
                // context used elsewhere.
                args.put("device_id", MngoUtil.getDeviceId(mActivity));
                String sign = MngoUtil.getMd5Sign(args);
                args.put("sign", sign);
                String url = "https://api.gamesdk.example/gameusersdk/param/confirm";
                String syncCfgResult = MngoHttpUtil.doPost(url, args, "UTF-8");
                MngoUtil.log(TAG, "syncCfg " + url + " " + syncCfgResult);
                MngoParserJson.parserSyncCfg(syncCfgResult, mActivity);
            }
        });
    }

    /**
     * Requests a key for the given app, channel and device with a signed GET and passes the body
     * to parserGoogleKeyJson together with the activity. No callback is made.
     */
    public void doGetGoogleKey(final String platform_id, final String deviceid, final String appId, final Activity mActivity) {
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {

                Map<String, String> args = new HashMap<String, String>();
                args.put("platform_id", platform_id);
                args.put("device_id", deviceid);
                args.put("app_id", appId);
                String sign = MngoUtil.getMd5Sign(args);
                args.put("sign", sign);
                String url = "https://api.gamesdk.example/gamepaysdk/pay/sdk/google_key/get";
                // The query is added to url itself, so the log line below prints the full request
                // address, query included.
                url += MngoHttpUtil.getRequestData("GET", args, "UTF-8");
                String googleKeyResult = MngoHttpUtil.get(url);
                MngoUtil.log(TAG, "syncGetKey " + url + " GoogleKey json " + googleKeyResult);
                MngoParserJson.parserGoogleKeyJson(googleKeyResult, mActivity);
            }
        });
    }

    /**
     * Signs in or creates an account from a third-party identity through the fast-login endpoint.
     * It tags the returned UserInfo with the third-party uid, type and silent flag before
     * reporting it.
     */
    public void doFastRegister(final String third_uid, final String third_type, final String third_name, final String third_password, final boolean silent,
                               final MngoSDK.LoginCallback callBack) {
        MngoUtil.log(TAG, "doFastRegister third_uid=" + third_uid + " third_type=" + third_type
                + " third_name=" + third_name);
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                MngoSDKImpl impl = MngoSDKImpl.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                map.put("third_uid", third_uid);
                map.put("third_type", third_type);
                map.put("third_name", third_name);
                map.put("third_password", third_password);
                map.put("device_id", MngoUtil.getDeviceId(impl.getContext()));
                map.put("app_id", impl.getAppId());
                map.put("platform_id", impl.CHANNEL_ID);
                map.put("os", "android");
                map.put("phone_pattern", "android");
                map.put("phone_model", MngoUtil.getLocalInfo());
                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gameusersdk/user/fast_login";
                String str = MngoHttpUtil.doPost(url, map, "UTF-8");
                MngoUtil.log(TAG, "doFastRegister " + url);
                // parserFastRegister must return a non-null UserInfo, because its fields are set
                // on the next lines without a check.
                MngoSDK.UserInfo info = MngoParserJson.parserFastRegister(str);
                info.thirdUid = third_uid;
                info.thirdAccountType = third_type;
                info.silent = silent;
                // A silent login reports its result but leaves MngoSDKMgr.mUserInfo untouched, so
                // the current user does not change.
                if (!silent)
                    MngoSDKMgr.getInstance().mUserInfo = info;
                if (callBack != null) {
                    callBack.onLoginResult(info.code, info);
                }
            }
        });
    }

    /**
     * Checks a verification code for a phone number and type; parserPostJson builds the result,
     * and the callback fires only when it is non-null.
     */
    public void doCheckYZM(final String phoneS, final String yzmNumber, final String type, final EGNetCallBack callBack) {
        MngoUtil.log(TAG, "doCheckYZM phoneS = " + phoneS + " yzmNumber=" + yzmNumber);
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                MngoSDKImpl impl = MngoSDKImpl.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone_num", phoneS);
                map.put("code", yzmNumber);
                map.put("type", type);
                map.put("device_id", MngoUtil.getDeviceId(impl.getContext()));
                map.put("app_id", impl.getAppId());
                map.put("platform_id", impl.CHANNEL_ID);
                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gameusersdk/user/check_code";
                String str = MngoHttpUtil.doPost(url, map, "UTF-8");
                MngoUtil.log(TAG, "doCheckYZM " + url + " " + str);
                NetworkResult result = MngoParserJson.parserPostJson(str);
                if (callBack != null && result != null) {
                    callBack.onResult(result.code, result);
                }
            }
        });
    }

    /**
     * Asks the server to send a verification code for the given account and phone, with type
     * chosen by the caller; the result is reported the same way as doCheckYZM.
     */
    public void doSendYZM(final String account, final String phone, final String type, final EGNetCallBack callBack) {
        MngoUtil.log(TAG, "doSendYZM account = " + account + " phone=" + phone);
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                MngoSDKImpl impl = MngoSDKImpl.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone_number", phone);
                map.put("type", type);
                map.put("username", account);
                map.put("device_id", MngoUtil.getDeviceId(impl.getContext()));
                map.put("app_id", impl.getAppId());
                map.put("platform_id", impl.CHANNEL_ID);
                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gameusersdk/code/get_code";
                String str = MngoHttpUtil.doPost(url, map, "UTF-8");
                MngoUtil.log(TAG, "doSendYZM " + url + " " + str);
                NetworkResult result = MngoParserJson.parserPostJson(str);
                if (callBack != null && result != null) {
                    callBack.onResult(result.code, result);
                }
            }
        });

    }

    /**
     * Asks the server to start an email password reset for the account; no uid or token is sent,
     * only username and email.
     */
    public void doChgPwdByEmail(final String account, final String email, final EGNetCallBack callBack) {
        MngoUtil.log(TAG, "doChgPwdByEmail account = " + account + " email=" + email);
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                MngoSDKImpl impl = MngoSDKImpl.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", account);
                map.put("email", email);
                map.put("device_id", MngoUtil.getDeviceId(impl.getContext()));
                map.put("app_id", impl.getAppId());
                map.put("platform_id", impl.CHANNEL_ID);
                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gameusersdk/user/email_reset_password";
                String str = MngoHttpUtil.doPost(url, map, "UTF-8");
                MngoUtil.log(TAG, "doChgPwdByEmail " + url + " " + str);
                NetworkResult result = MngoParserJson.parserPostJson(str);
                if (callBack != null && result != null) {
                    callBack.onResult(result.code, result);
                }
            }
        });
    }

    /**
     * Registers a username and password account and reports the parsed UserInfo through the
     * LoginCallback.
     */
    public void doRegister(final String username, final String password, final MngoSDK.LoginCallback callBack) {
        MngoUtil.log(TAG, "doRegister .....");
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                MngoSDKImpl impl = MngoSDKImpl.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", username);
                map.put("password", password);
                map.put("os", "android");
                map.put("phone_pattern", "android");
                map.put("platform_id", impl.CHANNEL_ID);
                map.put("device_id", MngoUtil.getDeviceId(impl.getContext()));
                map.put("app_id", impl.getAppId());
                map.put("os", "android");
                map.put("phone_model", MngoUtil.getLocalInfo());
                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gameusersdk/user/regist";
                String str = MngoHttpUtil.doPost(url, map, "UTF-8");
                MngoUtil.log(TAG, "doRegister " + url);
                MngoSDK.UserInfo info = MngoParserJson.parserRegJson(str);
                // A failed registration sets mUserInfo to null, so any previously logged-in user
                // is dropped as well.
                MngoSDKMgr.getInstance().mUserInfo = info.code == 0 ? info : null;
                if (callBack != null) {
                    callBack.onLoginResult(info.code, info);
                }
            }
        });
    }

    /**
     * Logs in with a name and password; old_pwd and type are forwarded as they are for the server
     * to interpret.
     */
    public void doLogin(final String username, final String new_pwd, final String old_pwd, final String type, final MngoSDK.LoginCallback callBack) {
        MngoUtil.log(TAG, "doLogin .....");
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                MngoSDKImpl impl = MngoSDKImpl.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                map.put("login_name", username);
                map.put("password", new_pwd);
                map.put("old_password", old_pwd);
                map.put("phone_pattern", "android");
                map.put("platform_id", impl.CHANNEL_ID);
                map.put("type", type);
                map.put("device_id", MngoUtil.getDeviceId(impl.getContext()));
                map.put("app_id", impl.getAppId());
                map.put("os", "android");
                map.put("phone_model", MngoUtil.getLocalInfo());
                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gameusersdk/user/login";
                String str = MngoHttpUtil.doPost(url, map, "UTF-8");
                MngoUtil.log(TAG, "doLogin " + url);

                MngoSDK.UserInfo info = MngoParserJson.parserLoginJson(str);
                // Explicit logins are never silent, unlike doFastRegister, where the caller
                // decides.
                info.silent = false;
                // Only code 0 keeps the user; any other code clears mUserInfo.
                MngoSDKMgr.getInstance().mUserInfo = info.code == 0 ? info : null;
                if (callBack != null) {
                    callBack.onLoginResult(info.code, info);
                }
            }
        });
    }

    /**
     * Logs in by device. The device id is kept in preferences so the same id, and so the same
     * third-party uid, is used on later calls.
     */
    public void loginFastDeviceInternal(final MngoSDK.LoginCallback callBack) {
        // Clearing first means that, until the request returns, nothing sees the previous user as
        // logged in.
        MngoSDKMgr.getInstance().mUserInfo = null;
        MngoSDKImpl impl = MngoSDKImpl.getInstance();
        Context context = MngoSDKImpl.getInstance().getContext();
        //获取当前设备ID
        String uid = MngoPreference.readString(impl.getContext(), MngoPreference.EG_SDK_DEVICEID);
        // On first use the stored value is empty, so the id is taken from the device and saved.
        // Later calls reuse the saved string without calling getDeviceId.
        if (uid.equals("")) {
            uid = MngoUtil.getDeviceId(context);
            MngoPreference.saveString(impl.getContext(), MngoPreference.EG_SDK_DEVICEID, uid);
        }
        // This check runs after saving, so a value holding the "CannotGetDeviceId" marker is
        // persisted and later calls read it back. This failure path calls the callback directly on
        // the caller's thread, without a null check on callBack.
        if (uid == null || uid.contains("CannotGetDeviceId")) {
            callBack.onLoginResult(MngoSDKMgr.CODE_LOGIN_FAIL, null);
        } else {
            // The third-party password is derived from the uid with MngoUtil.md5, so the same
            // device always produces the same uid and password pair.
            String pwd = MngoUtil.md5(uid);
            doFastRegister(uid, DeviceLogin, null, pwd, false, callBack);
        }
    }

    /**
     * Logs in through Fb.getInstance().login and, on success, signs in with the returned token
     * through doFastRegister as a non-silent login of type FBLogin.
     */
    public void loginFastFbInternal(final MngoSDK.LoginCallback tmpLoginCallback) {
        MngoSDKMgr.getInstance().mUserInfo = null;
        Fb.getInstance().login(false, new Fb.LoginCallback() {
            @Override
            public void onLoginResult(Fb.FbUserInfo info, int code) {
                MngoUtil.log(TAG, "loginFb result:" + code);
                // Success needs code 0, a non-null info and a non-empty token. The token and Name
                // are read from static members of Fb.FbUserInfo, not from the info instance passed
                // in.
                if (code == 0 && info != null
                        && Fb.FbUserInfo.getBtoken() != null
                        && Fb.FbUserInfo.getBtoken().length() > 0) {
                    String uid = Fb.FbUserInfo.getBtoken();
                    // Derived from the token the same way as the device login derives it from the
                    // device id.
                    String pwd = MngoUtil.md5(uid);
                    doFastRegister(uid, FBLogin, Fb.FbUserInfo.Name, pwd, false, tmpLoginCallback);
                } else {
                    tmpLoginCallback.onLoginResult(MngoSDKMgr.CODE_LOGIN_FAIL, null);
                }
            }
        });
    }

    /**
     * Attaches a username and password to the current logged-in account, identified by its uid and
     * token, and reports the parsed result.
     */
    public void doBindingRegister(final String username, final String password, final EGNetCallBack callBack) {
        MngoUtil.log(TAG, "doBindingRegister .....");
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                MngoSDKImpl impl = MngoSDKImpl.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", username);
                map.put("password", password);
                map.put("uid", impl.getUserInfo().longUid);
                map.put("access_token", impl.getUserInfo().token);
                map.put("platform_id", impl.CHANNEL_ID);
                map.put("os", "android");
                map.put("phone_pattern", "android");
                map.put("device_id", MngoUtil.getDeviceId(impl.getContext()));
                map.put("app_id", impl.getAppId());
                map.put("os", "android");
                map.put("phone_model", MngoUtil.getLocalInfo());
                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gameusersdk/user/regist_bind";
                String str = MngoHttpUtil.doPost(url, map, "UTF-8");
                MngoUtil.log(TAG, "doBindingRegister " + url + " " + str);
                NetworkResult info = MngoParserJson.parserPostJson(str);
                if (callBack != null) {
                    callBack.onResult(info.code, info);
                }
            }
        });
    }


    /**
     * Sends a completed purchase's original JSON and signature, with the user's uid and token, to
     * GGPay.EG_GGPAY_NOTIFY_URL. It blocks the caller until doPost returns and gives back
     * parserGGJson's verdict on the reply.
     */
    public boolean handleGGPayByServer(Purchase purchase) {
        /**
         * 请求参数    接入方式    备注
         app_id   string    应用的app_id(必填)
         uid	string	实例化EGSDK获得的用户id(必填)
         access_token	string	实例化EGSDK获得的用户的access_token(必填)
         signed_data		true	google 结束后返回的
         google_signature		true	google 结束后返回的
         sign	string	签名(必填)
         device_id	string	设备唯一id
         platform_id	string	平台 id

         */
        Map<String, String> map = new HashMap<>();
        // The purchase JSON is sent exactly as getOriginalJson returns it, so that signed_data
        // still matches google_signature byte for byte.
        map.put("signed_data", purchase.getOriginalJson());// 原始JSON
        map.put("google_signature", purchase.getSignature());
        map.put("app_id", MngoSDKImpl.getInstance().getAppId());
        map.put("uid", MngoSDKImpl.getInstance().getUserInfo().longUid);
        map.put("access_token", MngoSDKImpl.getInstance().getUserInfo().token);
        map.put("device_id", MngoUtil.getDeviceId(MngoSDKImpl.getInstance().getContext()));
        map.put("platform_id", MngoSDKImpl.getInstance().CHANNEL_ID);

        // The sign covers both purchase fields as well as the account and device fields above.
        String sign = MngoUtil.getMd5Sign(map);
        map.put("sign", sign);

        String result = MngoHttpUtil.doPost(GGPay.EG_GGPAY_NOTIFY_URL, map, "UTF-8");
        MngoUtil.log(TAG, "handleGGPayByServer ......>>> " + GGPay.EG_GGPAY_NOTIFY_URL + " ---->" + result);
        // Returns true only when parserGGJson accepts the server's reply; any other reply gives
        // false.
        if (MngoParserJson.parserGGJson(result)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binds an email to the current user. Only uid and email are sent and signed, without a token
     * or device fields.
     */
    public void doBindingEmail(final String email, final EGNetCallBack callBack) {
        MngoUtil.log(TAG, "doBindingEmail .....");
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                MngoSDKImpl impl = MngoSDKImpl.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", impl.getUserInfo().longUid);
                map.put("email", email);
                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gameusersdk/email/bind";
                String str = MngoHttpUtil.doPost(url, map, "UTF-8");
                MngoUtil.log(TAG, "doBindingEmail " + url + " " + str);
                NetworkResult info = MngoParserJson.parserPostJson(str);
                if (callBack != null && info != null) {
                    callBack.onResult(info.code, info);
                }
            }
        });
    }

    /**
     * Reads the email bound to the current user with a signed GET that carries only the uid.
     */
    public void doGetBindEmail(final EGNetCallBack callBack) {
        MngoUtil.log(TAG, "doGetBindEmail .....");
        MngoTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                MngoSDKImpl impl = MngoSDKImpl.getInstance();
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", impl.getUserInfo().longUid);
                String sign = MngoUtil.getMd5Sign(map);
                map.put("sign", sign);
                String url = "https://api.gamesdk.example/gameusersdk/email/get";
                String requestUrl = url + MngoHttpUtil.getRequestData("GET", map, "UTF-8");
                String str = MngoHttpUtil.get(requestUrl);
                MngoUtil.log(TAG, "doGetBindEmail " + url + " " + str);
                // parserGetResult builds the result passed to the callback; the code is read from
                // info with no null check.
                NetworkResult info = MngoParserJson.parserGetResult(str);
                if (callBack != null) {
                    callBack.onResult(info.code, info);
                }
            }
        });
    }

}
