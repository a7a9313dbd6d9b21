/*
 * Holds the backend endpoint URLs the SDK calls, grouped under three bases: HOST_LOGIN_URL for
 * account, code, email and config-parameter paths, HOSET_PAY_URL for orders, points and
 * third-party payment, and MNGO_HOST_CENTER_MAIN_URL for web pages. Derived constants are built by
 * concatenation on a base, so changing a base moves every path under it. All are compile-time
 * constant Strings, so other classes inline their values and must be recompiled to pick up a
 * change.
 */
package com.landeno.utils;

public class MngoConfig {

    public static final String MNGO_HOST_URL = "https://api.sdkservice.example";

    public static final String MNGO_HOST_CENTER_MAIN_URL = "https://center.sdkservice.example";

    /**
     * Repeats the host literal of MNGO_HOST_URL rather than building on it, so the two must be
     * changed together.
     */
    private static final String HOST_LOGIN_URL = "https://api.sdkservice.example/gameusersdk";

    public static final String HOST_OLCFG_URL = HOST_LOGIN_URL
            + "/param/confirm";

    public static final String LOGIN_HOST_URL = HOST_LOGIN_URL;

    public static final String LOGIN_HOST_REG_URL = HOST_LOGIN_URL
            + "/user/regist";

    public static final String LOGIN_HOST_LOGIN_URL = HOST_LOGIN_URL
            + "/user/login";

    public static final String LOGIN_HOST_FAST_LOGIN_URL = HOST_LOGIN_URL
            + "/user/fast_login";

    public static final String LOGIN_HOST_GET_YANZMA_URL = HOST_LOGIN_URL
            + "/code/get_code";

    public static final String LOGIN_HOST_CHECK_YANZMA_URL = HOST_LOGIN_URL
            + "/user/check_code";

    public static final String LOGIN_HOST_PHONE_CHG_PWD_URL = HOST_LOGIN_URL
            + "/user/phonenum_reset_password";

    public static final String LOGIN_HOST_EMAIL_FIND_PWD_URL = HOST_LOGIN_URL
            + "/user/email_reset_password";

    /**
     * Written out in full; it equals HOSET_PAY_URL plus the google_key path but will not follow a
     * change to that base.
     */
    public static final String HOST_GET_GOOGLE_KEY_URL = "https://api.sdkservice.example/gamepaysdk/pay/sdk/google_key/get";


    public static final String HOST_GET_EMAIL_URL = HOST_LOGIN_URL
            + "/email/get";

    public static final String HOST_BIND_EMAIL_URL = HOST_LOGIN_URL
            + "/email/bind";

    /**
     * Also repeats the same host literal instead of deriving from MNGO_HOST_URL.
     */
    public static final String HOSET_PAY_URL = "https://api.sdkservice.example/gamepaysdk";

    public static final String HOST_GET_ORDERID_URL = HOSET_PAY_URL
            + "/pay/sdk/purchase_order/create";


    public static final String HOST_RECHARGE_ORDERID_URL = HOSET_PAY_URL
            + "/pay/sdk/recharge_order/create";

    public static final String HOST_RESUME_EGPOINT_URL = HOSET_PAY_URL
            + "/pay/sdk/purchase_order/eg_pay";


    public static final String HOST_EGPOINT_QUERY_URL = HOSET_PAY_URL
            + "/pay/sdk/get_egpoint";

    public static final String HOST_THIRD_PAY_MYCARD_GET_AUTHCODE = HOSET_PAY_URL +"/pay/sdk/mycard/authcode";
    public static final String HOST_THIRD_PAY_MYCARD_SDKCALL = HOSET_PAY_URL+"/pay/sdk/mycard/sdkcall";

    public static final String HOST_LOGIN_SERVICE = MNGO_HOST_CENTER_MAIN_URL+"/html";

    public static final String CENTER_HOST_H5_PAY_URL = MNGO_HOST_CENTER_MAIN_URL + "/recharge/index";

    public static final String LOGIN_HOST_BINDING_REGIST = HOST_LOGIN_URL+"/user/regist_bind";

    public static final String CENTER_HOST_USER_CENTER_URL = MNGO_HOST_CENTER_MAIN_URL+"/user";


}
