/*
 * Buys the item named by the pending payment's goodsId through Play billing. onCreate launches the
 * purchase flow with this activity as the listener. onPurchasesUpdated then chooses the outcome. A
 * paid purchase is checked by the backend on a background thread; a user cancel and every other
 * response end the purchase straight away. Each path goes through finishWith, which reports the
 * result code and closes the activity.
 */
package com.landeno.sdk.pay.gp;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.sdk.mgr.NetWorkMgr;
import com.landeno.utils.MngoTurAsyncTask;
import com.landeno.utils.MngoUtil;

import java.util.List;

/**
 * Buys the pending payment's goodsId through Google Play billing, has the backend check the
 * purchase, reports the result through MngoSDKMgr.notifyPayFinalResult and finishes.
 */
public class PayGooglePayActivity extends Activity implements PurchasesUpdatedListener {

    private static final String TAG = "PayGooglePayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // goodsId comes from the payment info that MngoSDKMgr holds for the pending purchase.
        String goodsId = MngoSDKMgr.getInstance().mPayInfo.get("goodsId");
        MngoUtil.log(TAG, "buy " + goodsId);
        BillingClient client = BillingClient.newBuilder(this).setListener(this).build();
        client.launchBillingFlow(this, BillingFlowParams.newBuilder().setSku(goodsId).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        int code = billingResult.getResponseCode();
        MngoUtil.log(TAG, "onPurchasesUpdated " + code);
        // Success needs an OK response and at least one purchase. An OK response with a null or
        // empty list counts as a failure below. Only the first purchase in the list is checked.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            // The purchase is rewrapped as the SDK's Purchase: the signed JSON and its signature,
            // which is what the backend check receives.
            final Purchase purchase = new Purchase(purchases.get(0).getOriginalJson(), purchases.get(0).getSignature());
            // handleGGPayByServer returns its verdict only after the check finishes, so it runs
            // off the billing callback's thread.
            MngoTurAsyncTask.runAsyncParallel(new Runnable() {
                @Override
                public void run() {
                    boolean verified = NetWorkMgr.getInstance().handleGGPayByServer(purchase);
                    finishWith(verified ? MngoSDKMgr.CODE_PAY_SUCCESS : MngoSDKMgr.CODE_PAY_FAIL);
                }
            });
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            finishWith(MngoSDKMgr.CODE_PAY_CANCEL);
        } else {
            finishWith(MngoSDKMgr.CODE_PAY_FAIL);
        }
    }

    /**
     * The result is reported before the activity finishes, and each path through
     * onPurchasesUpdated reports exactly once.
     */
    private void finishWith(int result) {
        MngoSDKMgr.getInstance().notifyPayFinalResult(result);
        finish();
    }
}
