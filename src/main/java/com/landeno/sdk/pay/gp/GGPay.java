package com.landeno.sdk.pay.gp;

public class GGPay {
    /**
     * The backend checks a Google Play purchase here, on the payment path of NetWorkMgr's host.
     */
    public static final String EG_GGPAY_NOTIFY_URL = "https://api.gamesdk.example/gamepaysdk/pay/sdk/google_pay/notify";
}
