/*
 * Opens the web recharge page for the current user in a WebView with JavaScript, DOM storage, an 8
 * MB app cache and the mngo_user bridge. The URL carries the uid, token, device id, app id, phone
 * pattern, channel and language, with isCenter=no. Before loading, the payment type in the shared
 * manager is set to "h5". A progress bar tracks each page, links are handed to openLink, and SSL
 * errors cancel the load. The back key closes the activity without walking back through the page
 * history.
 */
package com.landeno.sdk.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.api.MngoSDKImpl;
import com.landeno.sdk.mgr.MngoCenterPlugin;
import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.utils.MngoUtil;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class H5PayActivity extends BaseActivity {

    private static String TAG = "H5PayActivity";

    private WebView mWebView;

    private ProgressBar pb;

    private H5PayActivity mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(this.getResources().getIdentifier("eg_new_h5pay", "layout", this.getPackageName()));
        mInstance = this;

        mWebView = (WebView) findViewById(this.getResources().getIdentifier("eg_new_h5pay_webview", "id", this.getPackageName()));
        pb = (ProgressBar) findViewById(this.getResources().getIdentifier("eg_new_h5pay_progress", "id", this.getPackageName()));

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);  //支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);  //设置使用内置的缩放机制

        mWebView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8388608 bytes, four times the cap the center screen uses.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePathH5 = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePathH5);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.addJavascriptInterface(new MngoCenterPlugin(mInstance), "mngo_user");
        // getUserInfo reads the same manager-held user that the center screen reads from
        // mUserInfo.
        MngoSDK.UserInfo user = MngoSDKMgr.getInstance().getUserInfo();

        // This differs from the center URL in its path, in isCenter=no and in sending no
        // displayName. Values are concatenated without encoding.
        String webUrl = CENTER_SITE
                + "recharge/index?uid="
                + user.longUid
                + "&token="
                + user.token
                + "&device_id="
                + MngoUtil.getDeviceId(this)
                + "&app_id="
                + MngoSDKImpl.getInstance().getAppId()
                + "&pay_phone_pattern="
                + MngoUtil.getLocalInfo()
                + "&app_platform_id="
                + MngoSDKImpl.getInstance().CHANNEL_ID
                + "&lang="
                + MngoUtil.getLanguage(this)
                + "&os=android"
                + "&isCenter=no&show_header=1";

        // "h5" here and "center" in Center let the manager tell which screen started a payment.
        MngoSDKMgr.getInstance().setPaymentType("h5");
        MngoUtil.log(TAG, "webUrl = " + webUrl);
        mWebView.loadUrl(webUrl);
        mWebView.setWebViewClient(new EGWebViewClient(pb));
    }

    private class EGWebViewClient extends WebViewClient {
        private ProgressBar mProgressBar = null;

        public EGWebViewClient(ProgressBar pb) {
            mProgressBar = pb;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mProgressBar.getVisibility() != View.GONE) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // 打开支付宝: a payment app's link, as any outside the center's site, opens outside
            openLink(view, url);
            // Returning true leaves every navigation to openLink instead of the WebView.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
            handler.cancel();// 处理https请求
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    // 点击返回键的操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back ends the payment screen directly, even if the WebView has history.
            mInstance.finish();
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

}
