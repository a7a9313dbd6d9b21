package com.landeno.sdk.mgr;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.landeno.sdk.activity.Center;

/**
 * The object that the SDK's pages reach as "mngo_user": page navigation of the user center.
 */
public class MngoCenterPlugin {

    private final Activity mActivity;

    public MngoCenterPlugin(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public boolean canGoBack() {
        return mActivity instanceof Center && ((Center) mActivity).canGoBack();
    }

    @JavascriptInterface
    public void goBack() {
        if (mActivity instanceof Center) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Center) mActivity).webViewGoBack();
                }
            });
        }
    }

    @JavascriptInterface
    public void reload() {
        if (mActivity instanceof Center) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Center) mActivity).webViewReload();
                }
            });
        }
    }
}
