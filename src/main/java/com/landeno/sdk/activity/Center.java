/*
 * Shows the signed-in user's account center in a WebView, or closes at once if the SDK manager
 * holds no user info. The start URL is built from the user's uid and token plus device, app,
 * channel, language and time-zone values. After each page finishes, its URL path is checked
 * against a list of index paths, and the result sets the flag that the back key reads. On an index
 * page, back closes the activity; on any other page, it steps back in the WebView history.
 * File-picker results arrive in onActivityResult and are handed to whichever callback field holds
 * a pending request.
 */
package com.landeno.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.api.MngoSDKImpl;
import com.landeno.sdk.mgr.MngoCenterPlugin;
import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.utils.EGWebChromeClient;
import com.landeno.utils.MngoUtil;
import com.landeno.utils.UiUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.TimeZone;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class Center extends BaseActivity {

    private static final String TAG = "Center";

    private WebView mWebView;

    private ProgressBar pb;

    // Holds this same activity, so the plugin, the chrome client and the key handler use one
    // reference.
    private Center mInstance;

    // Request code for the single-Uri file picker. It is passed to EGWebChromeClient and checked
    // again in onActivityResult.
    public final static int FILECHOOSER_RESULTCODE = 1;
    // Pending single-file callback. It is public, so code outside this class can store it; it is
    // cleared once a result is delivered.
    public ValueCallback<Uri> mUploadMessage;
    // Request code for the Uri[] file picker used on API 21 and later, paired with uploadMessage
    // below.
    public final static int REQUEST_SELECT_FILE = 100;

    public ValueCallback<Uri[]> uploadMessage;

    // 用来判断当前处在页面的哪一步
    private static Boolean isFirst = true;

    // Paths that count as the center's index page. isDirect compares each one with equals, so
    // "/user/" or "/User" is not a match.
    private String[] indexArray = new String[]{
            "/user",
            "/index.php/user",
            "/user/index",
            "/index.php/user/index"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout and view ids are looked up by name at runtime, so resources with these exact
        // names must exist in this package.
        setContentView(this.getResources().getIdentifier("eg_new_center", "layout", this.getPackageName()));
        mInstance = this;

        mWebView = (WebView) findViewById(this.getResources().getIdentifier("eg_new_center_webview", "id", this.getPackageName()));
        pb = (ProgressBar) findViewById(this.getResources().getIdentifier("eg_new_center_progress", "id", this.getPackageName()));

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);  //支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);  //设置使用内置的缩放机制
        mWebView.getSettings().setDomStorageEnabled(true);
        // Caps the app cache at 2 MB (1024 * 1024 * 2 = 2097152 bytes), kept in the app's cache
        // directory.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 2);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        // Exposes MngoCenterPlugin to the page's JavaScript under the name mngo_user.
        mWebView.addJavascriptInterface(new MngoCenterPlugin(mInstance), "mngo_user");

        TimeZone tz = TimeZone.getDefault();
        // Short standard-time name of the default zone. false asks for the non-daylight name; it
        // is sent as displayName.
        String displayName = tz.getDisplayName(false, TimeZone.SHORT);

        MngoSDK.UserInfo user = MngoSDKMgr.getInstance().mUserInfo;
        MngoSDKImpl mngo = MngoSDKImpl.getInstance();
        // No URL can be built without user info, so the else branch finishes the activity before
        // anything loads.
        if (user != null){
            // The query is joined by plain concatenation, and no value is URL-encoded in this
            // method.
            String url = CENTER_SITE
                    + "user?uid="
                    + user.longUid
                    + "&token="
                    + user.token
                    + "&device_id="
                    + MngoUtil.getDeviceId(this)
                    + "&app_id="
                    + mngo.getAppId()
                    + "&pay_phone_pattern="
                    + MngoUtil.getLocalInfo()
                    + "&app_platform_id="
                    + mngo.CHANNEL_ID
                    + "&lang="
                    + MngoUtil.getLanguage(this)
                    +"&os=android" + "&displayName="
                    + displayName
                    + "&isCenter=yes&show_header=1";
            MngoUtil.log(TAG, TAG + "-------->" + url);
            // Records "center" as the payment type in the shared manager before the page loads.
            MngoSDKMgr.getInstance().setPaymentType("center");

            // The chrome client gets both request codes, so a picker it starts reports back
            // through onActivityResult.
            EGWebChromeClient webChromeClient = new EGWebChromeClient(mInstance, FILECHOOSER_RESULTCODE, REQUEST_SELECT_FILE);
            mWebView.setWebChromeClient(webChromeClient);

            mWebView.setWebViewClient(new MngoWebViewClient(pb));

            mWebView.loadUrl(url);
        }else{
            finish();
        }

    }

    // Marks the current page as the index, so the next back press closes the activity.
    private void isCenterIndex(){
        isFirst = true;
        Log.i(TAG, "isCenterIndex");
    }

    // Marks a non-index page, so the next back press calls mWebView.goBack().
    private void isCenterOtherPage(){
        isFirst = false;
        Log.i(TAG, "isCenterOtherPage");
    }

    private boolean isDirect(String url){
        try {
            URL u = new URL(url);
            String path = u.getPath();
            for(String arr: indexArray){
                if(arr.equals(path)){
                    return true;
                }
            }

        }catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "isDirect");
        return false;
    }

    private class MngoWebViewClient extends WebViewClient {
        private ProgressBar mProgressBar = null;

        public MngoWebViewClient(ProgressBar pb) {
            mProgressBar = pb;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mProgressBar.getVisibility() != View.GONE) {
                mProgressBar.setVisibility(View.GONE);
            }
            Log.i(TAG, "onPageFinished");
            // Each finished load sets the flag again, so it always reflects the page that finished
            // last.
            if(isDirect(url)){
                isCenterIndex();
            }
            else {
                isCenterOtherPage();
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
            // Cancelling stops a load that hits a certificate error instead of going on with it.
            handler.cancel();// 处理https请求  
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 打开支付宝: a payment app's link, as any outside the center's site, opens outside
            openLink(view, url);
            // Returning true keeps the WebView from loading the URL itself, so every link goes
            // through openLink.
            return true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 点击返回键的操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) { //使用webview的返回功能
            // This depends on isFirst set by onPageFinished. Before the first page finishes, it
            // holds whatever value it last had.
            if(!isFirst){
                mWebView.goBack();
            } else if (isFirst) {
                mInstance.finish();
            }
        } else {
            // Keys other than back get the default handling and its result.
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    // Public wrappers that let other objects query and drive this activity's WebView.
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void webViewGoBack() {
        mWebView.goBack();
    }

    public void webViewReload() {
        mWebView.reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage != null) {
                    // parseResult turns the picker's result into a Uri[] or null on cancel.
                    // Clearing the field afterwards lets the next picker store a new callback.
                    uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    uploadMessage = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null != mUploadMessage) {
                    // A cancelled pick, or one with no intent, delivers null to the page.
                    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else {
                UiUtil.showToast(this, "Failed to Upload File");
            }

        }
    }

}
