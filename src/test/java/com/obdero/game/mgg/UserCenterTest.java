/*
 * Opens the SDK's web screens (user center, terms page) and the welcome overlay inside a started
 * game, and reads their state through Robolectric shadows. Two helpers check rules the web views
 * share. Bridge calls made from a page's own thread answer only after the main looper runs. A link
 * leaving the site starts an ACTION_VIEW activity instead of loading in place. Tests needing a
 * signed-in user begin with startLoggedIn, and the rest begin with startGame.
 */
package com.obdero.game.mgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.landeno.sdk.activity.Center;
import com.landeno.sdk.activity.DisclaimersNewActivity;
import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.mgr.MngoCenterPlugin;
import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.sdk.widget.FloatViewWelcome;
import com.landeno.utils.EGWebChromeClient;
import com.obdero.platform.api.PlatformMgr;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.FutureTask;

public class UserCenterTest extends GameTestBase {

    /**
     * The id is looked up by resource name through id(), then cast to the WebView expected there.
     */
    private WebView webView(Activity a, String idName) {
        return (WebView) a.findViewById(id(idName));
    }

    /** Asks the bridge on a thread of its own, as a page does; the answer waits for the main looper. */
    private boolean canGoBackFromPage(MngoCenterPlugin bridge) throws Exception {
        FutureTask<Boolean> page = new FutureTask<>(bridge::canGoBack);
        new Thread(page).start();
        // The main looper is not run during this sleep. A task still pending after 100 ms shows
        // that canGoBack waits on the main thread rather than answering directly.
        Thread.sleep(100);
        assertFalse("answered off the UI thread", page.isDone());
        waitFor("canGoBack", page::isDone);
        return page.get();
    }

    /** A link off the center's site goes to the app that handles it, not into the page's web view. */
    private void followLinkOutside(WebView web) {
        // Saved so the next check can prove the outside link did not replace the loaded page.
        String page = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://outside.example/", outside.getDataString());
    }

    @Test
    public void userCenterShowsTheUsersPageWithItsBridgeAndFileChooser() throws Exception {
        startLoggedIn();
        PlatformMgr.call("User", "UCenter", null);
        Center center = open(Center.class);
        WebView web = webView(center, "eg_new_center_webview");
        // The center loads the signed-in user's page, keyed by the long uid.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("user?uid=" + MngoSDKMgr.getInstance().getUserInfo().longUid));
        followLinkOutside(web);
        // A link on the center's own site loads in the same web view, unlike the outside link just
        // checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://center.example/user/index");
        assertEquals("https://center.example/user/index", shadowOf(web).getLastLoadedUrl());
        // The page reaches the bridge under the name "mngo_user".
        MngoCenterPlugin bridge = (MngoCenterPlugin) shadowOf(web).getJavascriptInterface("mngo_user");
        bridge.reload();
        assertFalse(canGoBackFromPage(bridge));
        // The shadow's flag is what canGoBack reads, so this flips the bridge's answer to true.
        shadowOf(web).setCanGoBack(true);
        assertTrue(canGoBackFromPage(bridge));
        bridge.goBack();
        // Reload and goBack are counted only after the main looper runs, one invocation each.
        idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        EGWebChromeClient chooser = (EGWebChromeClient) shadowOf(web).getWebChromeClient();
        // A true return means the chooser took the request and will answer its callback.
        assertTrue(chooser.onShowFileChooser(web, null, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        }));
        // The picker is started for a result under Center.REQUEST_SELECT_FILE, so Center's result
        // handler can route the answer back.
        assertEquals(Center.REQUEST_SELECT_FILE, shadowOf(center).getNextStartedActivityForResult().requestCode);

        // A one-element array lets the anonymous callback store the Uri it receives.
        final Uri[] chosen = {null};
        chooser.openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                chosen[0] = value;
            }
        });
        Intent picker = shadowOf(center).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://files/avatar.png");
        // The picked file comes back through Center's activity result and ends up in the
        // single-Uri callback.
        shadowOf(center).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0]);
    }

    @Test
    public void userCenterBeforeLoginIsAnsweredWithAMessage() throws Exception {
        startGame();
        MngoSDK.getInstance().openUCenter();
        // With no login, opening the center shows the no-login message instead of a page.
        waitToast(string("eg_string_check_no_login"));
    }

    @Test
    public void termsButtonOpensTheTermsPage() throws Exception {
        startGame();
        grantPermissions();
        NewMainDialogActivity dialog = dialog("Reg");
        click(dialog, "eg_reg_btn_service_text");
        DisclaimersNewActivity terms = open(DisclaimersNewActivity.class);
        followLinkOutside(webView(terms, "eg_new_service_webview"));
        // The terms page is requested with a lang query parameter.
        assertTrue(shadowOf(webView(terms, "eg_new_service_webview")).getLastLoadedUrl().contains("html?lang="));
    }

    @Test
    public void welcomeOverlayGreetsAndItsButtonSwitchesAccount() throws Exception {
        startLoggedIn();
        MngoSDK.UserInfo user = MngoSDKMgr.getInstance().getUserInfo();
        FloatViewWelcome.showWelcome(game.get(), user);
        // Runs the main looper for 500 ms so the overlay has time to show before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The overlay instance is held only in this private static field, so reflection is the way
        // to reach its view.
        Field f = FloatViewWelcome.class.getDeclaredField("mFloatViewWelcome");
        f.setAccessible(true);
        View overlay = ((FloatViewWelcome) f.get(null)).mView;
        // The greeting is the account name, a comma, then the welcome-back text.
        assertEquals(user.account + "," + string("eg_string_welcome_back"),
                ((TextView) overlay.findViewById(id("eg_user_welcome_text"))).getText().toString());
        overlay.findViewById(id("eg_user_welcome_switch_btn")).performClick();
        // The switch button clears the static instance, closing the overlay.
        assertNull(f.get(null));
        waitSent("logout_succ");
        // After the engine is told logout_succ, the next screen started is Login.
        assertEquals("Login", startedAction());
    }
}
