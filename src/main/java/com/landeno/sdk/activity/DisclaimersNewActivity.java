/*
 * Shows a language-specific disclaimers page from the center site in a WebView with zoom enabled
 * and a progress bar. The bar appears when a page starts and is hidden when it finishes. The
 * page's JavaScript can reach MngoCenterPlugin as mngo_user. Link clicks are passed to openLink
 * instead of loading in place, and loads with SSL errors are cancelled.
 */
package com.landeno.sdk.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.landeno.sdk.mgr.MngoCenterPlugin;
import com.landeno.utils.MngoUtil;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class DisclaimersNewActivity extends BaseActivity {

    private static String TAG = "DisclaimersNewActivity";

    private WebView mWebView;

    private ProgressBar pb;

    private DisclaimersNewActivity mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.getResources().getIdentifier("eg_new_user_disclaimers", "layout",
                this.getPackageName()));

        mInstance = this;

        initViews();

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);  //支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);  //设置使用内置的缩放机制

        // Only the language is sent, so no user credentials reach this page.
        final String url=CENTER_SITE
                + "html?lang="
                + MngoUtil.getLanguage(this);

        mWebView.setWebViewClient(new MngoWebViewClient(pb));
        // The same plugin name as the center and payment screens, so the page's scripts can call
        // the same bridge.
        mWebView.addJavascriptInterface(new MngoCenterPlugin(mInstance), "mngo_user");
        MngoUtil.log(TAG, TAG + "-------->" + url);
        mWebView.loadUrl(url);

    }

    private void initViews() {
        mWebView = (WebView) findViewById(this.getResources().getIdentifier("eg_new_service_webview", "id",
                this.getPackageName()));
        pb = (ProgressBar) findViewById(this.getResources().getIdentifier("eg_new_service_progress", "id",
                this.getPackageName()));
    }

    private class MngoWebViewClient extends WebViewClient {
        private ProgressBar mProgressBar = null;

        public MngoWebViewClient(ProgressBar pb) {
            mProgressBar = pb;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Checking the visibility first avoids setting GONE when the bar is already hidden.
            if (mProgressBar.getVisibility() != View.GONE) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels any load that reports a certificate error rather than proceeding.
            handler.cancel();// 处理https请求
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true, so the WebView never follows links itself; openLink decides where they
            // go.
            openLink(view, url);
            return true;
        }

    }

}
