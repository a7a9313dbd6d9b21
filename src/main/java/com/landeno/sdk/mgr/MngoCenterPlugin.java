/*
 * Exposes three page actions: going back in history, asking whether that is possible, and
 * reloading. Each one acts only when the activity passed in is a Center, and each touches the
 * Center only on the UI thread. canGoBack waits for the answer, while goBack and reload post their
 * work and return at once.
 */
package com.landeno.sdk.mgr;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.landeno.sdk.activity.Center;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The object that the SDK's pages reach as "mngo_user": page navigation of the user center.
 */
public class MngoCenterPlugin {

    private final Activity mActivity;

    public MngoCenterPlugin(Activity activity) {
        mActivity = activity;
    }

    /**
     * A page calls this on the WebView's bridge thread; the WebView is read on the UI thread.
     */
    @JavascriptInterface
    public boolean canGoBack() {
        // With any activity other than a Center, canGoBack answers false, and goBack and reload do
        // nothing.
        if (!(mActivity instanceof Center)) {
            return false;
        }
        FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Center) mActivity).canGoBack();
            }
        });
        // The bridge thread blocks in get until the UI thread has run the task. An interrupt or an
        // exception thrown by the task yields false.
        mActivity.runOnUiThread(task);
        try {
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @JavascriptInterface
    public void goBack() {
        // The work is posted to the UI thread, so the call returns before the WebView has moved.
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
