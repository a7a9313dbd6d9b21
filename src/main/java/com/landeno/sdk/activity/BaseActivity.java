package com.landeno.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.landeno.utils.UiUtil;

/**
 * The base of the SDK's web page activities.
 */
public class BaseActivity extends Activity {

    /** The center's site: only its pages load in the web views, which hold the mngo_user bridge. */
    protected static final String CENTER_SITE = "https://center.example/";

    /** Loads a page of the center's site in the web view; any other link opens outside it. */
    protected void openLink(WebView view, String url) {
        // Only pages of CENTER_SITE load in the web view, where they can reach the mngo_user
        // bridge. Any other URL goes to another app.
        if (url.startsWith(CENTER_SITE)) {
            view.loadUrl(url);
        } else {
            openOutside(url);
        }
    }

    /** Opens a link in the app that handles it (a payment app, the browser), or says that none does. */
    protected void openOutside(String url) {
        try {
            // startActivity throws when no installed app handles the intent. The catch turns that
            // into a toast, so the link is dropped.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // Resources are looked up by name at run time, as throughout the SDK.
            UiUtil.showToast(this, getResources().getIdentifier("eg_string_no_app_for_link", "string", getPackageName()));
        }
    }
}
