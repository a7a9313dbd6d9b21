/*
 * Base for the game's Robolectric tests. clearApp runs before each test and resets singletons,
 * recorded game messages and the device ID. Helpers then start the game, register and log in, open
 * and drive the SDK's dialogs, and wait for results. Requests finish on other threads, so waitFor
 * keeps draining the main looper and polling a condition until it holds or 15 seconds pass. Every
 * test here first calls startGame, startLoggedIn or startAsGuest.
 */
package com.obdero.game.mgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.mgr.AccountMgr;
import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.sdk.mgr.NetWorkMgr;
import com.landeno.utils.MngoHttpUtil;
import com.landeno.utils.MngoUtil;
import com.obdero.mgg.SdkJava;
import com.landeno.utils.MngoPreference;
import com.landeno.utils.PermissionUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the game as the launcher does, against the backend's stand-in, and drives its screens.
 * The app's singletons outlive a test in Robolectric's sandbox, so each test begins without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected static final String BACKEND = "https://api.gamesdk.example";
    /**
     * Pairs of class name and static field that clearApp sets to null, so each test builds new
     * singletons. A renamed class or field makes clearApp throw.
     */
    private static final String[][] STATICS = {
            {"com.obdero.platform.api.PlatformMgr", "mInstance"},
            {"com.obdero.platform.api.GlobalVar", "mInstance"},
            {"com.landeno.sdk.api.MngoSDK", "mMngoSDk"},
            {"com.landeno.sdk.api.MngoSDKImpl", "mInstance"},
            {"com.landeno.sdk.mgr.MngoSDKMgr", "mInstance"},
            {"com.landeno.sdk.mgr.NetWorkMgr", "mInstance"},
            {"com.landeno.sdk.mgr.AccountMgr", "mInstance"},
            {"com.landeno.sdk.third.fbv4.Fb", "mInstance"},
            {"com.landeno.sdk.activity.NewMainDialogActivity", "mInstance"},
            {"com.landeno.sdk.widget.FloatViewWelcome", "mFloatViewWelcome"},
            {"com.landeno.utils.UiUtil", "mDialog"},
            {"com.facebook.AccessToken", "sCurrent"},
            {"com.facebook.Profile", "sCurrent"},
            {"com.android.billingclient.api.BillingClient", "sTestPurchase"},
    };
    /**
     * Counts across the whole run, so names made within the same millisecond still differ.
     */
    private static int sCounter;
    protected Application app;
    protected ActivityController<GameActivity> game;

    @Before
    public void clearApp() throws Exception {
        for (String[] s : STATICS) {
            // getDeclaredField also finds private fields, and setAccessible allows writing them.
            // The object argument is null because the fields are static.
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Resets a NetWorkMgr static that STATICS does not cover.
        com.landeno.sdk.mgr.NetWorkMgr.egpoint = "-100";
        // Drops the game messages recorded by earlier tests, so sent sees only this test's
        // messages.
        UnityPlayer.sent.clear();
        app = RuntimeEnvironment.getApplication();
        // Each test gets a new ANDROID_ID, so MngoUtil.getDeviceId reports a different device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, unique("device"));
    }

    /** A name that no other test of this run uses, as the backend keeps its users. */
    protected static String unique(String prefix) {
        // Example: prefix "user", a time ending in 12345 and a counter that reaches 7 give
        // "user123457". The time part makes names from different runs unlikely to repeat.
        return prefix + System.currentTimeMillis() % 100000 + (++sCounter);
    }

    protected void grantPermissions() {
        // Both login helpers call this before logging in.
        shadowOf(app).grantPermissions(PermissionUtils.MUST_PERMISSIONS);
    }

    /** Launches GameActivity and waits for the online parameters and Google key to arrive. */
    protected GameActivity startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        // Both keys read "" until the SDK stores them, so this waits for the start-up requests to
        // be answered.
        waitFor("online parameters", () -> !MngoPreference.readString(app, "thirdpay").isEmpty()
                && !MngoPreference.readString(app, "googleKey").isEmpty());
        return game.get();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Draining the main looper first runs the callbacks that background threads posted,
            // before the condition is checked.
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails the test, naming the condition, once the deadline has passed.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last message the game received with that function, or null. */
    protected JSONObject sent(String function) throws Exception {
        JSONObject last = null;
        synchronized (UnityPlayer.sent) {
            for (String s : UnityPlayer.sent) {
                // The JSON is the text after the first ':'. Later matches overwrite earlier ones,
                // so the last message with that function is returned.
                JSONObject json = new JSONObject(s.substring(s.indexOf(':') + 1));
                if (function.equals(json.optString("function"))) {
                    last = json;
                }
            }
        }
        return last;
    }

    protected JSONObject waitSent(String function) throws Exception {
        waitFor(function, () -> {
            try {
                return sent(function) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Reads again after the wait, because the condition's result is not kept.
        return sent(function);
    }

    /** Starts, as the system would, the last activity of that class that the app asked for. */
    protected <T extends Activity> T open(Class<T> cls) {
        idle();
        Intent intent = null;
        // getNextStartedActivity removes each intent it returns, so this empties the queue and
        // keeps the last match.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                intent = i;
            }
        }
        assertTrue("no " + cls.getSimpleName() + " was started", intent != null);
        // Building from the recorded intent gives the activity the same extras the app set.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the SDK's dialog on the screen of that action, as the SDK's own intents do. */
    protected NewMainDialogActivity dialog(String action) {
        // The "Action" extra picks the screen the dialog shows, and it is the same extra
        // startedAction reads.
        Intent intent = new Intent(app, NewMainDialogActivity.class).putExtra("Action", action);
        NewMainDialogActivity dialog = Robolectric.buildActivity(NewMainDialogActivity.class, intent).setup().get();
        idle();
        return dialog;
    }

    protected String startedAction() {
        // Peeking leaves the intent queued, so open can still find it afterwards.
        Intent i = shadowOf(app).peekNextStartedActivity();
        return i == null ? null : i.getStringExtra("Action");
    }

    protected int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    protected String string(String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    protected void type(Activity a, String idName, String text) {
        ((EditText) a.findViewById(id(idName))).setText(text);
    }

    protected void click(Activity a, String idName) {
        // performClick gives true only when a click listener ran. The idle that follows then runs
        // whatever the click posted.
        assertTrue(idName + " is not on the screen", a.findViewById(id(idName)).performClick());
        idle();
    }

    protected void waitToast(String text) {
        // Only the latest toast counts; an earlier toast with the same text does not satisfy the
        // wait if another toast came after it.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers an account with the SDK's own request. */
    protected void register(String name, String pwd) {
        // MIN_VALUE marks "no answer yet", since 0 is the success code.
        final int[] code = {Integer.MIN_VALUE};
        NetWorkMgr.getInstance().doRegister(name, MngoUtil.md5(pwd), new MngoSDK.LoginCallback() {
            @Override
            public void onLoginResult(int result, MngoSDK.UserInfo user) {
                code[0] = result;
            }
        });
        waitFor("registration", () -> code[0] != Integer.MIN_VALUE);
        assertEquals(0, code[0]);
    }

    /** Saves the account as the login screen does and has the game log in with auto-login. */
    protected JSONObject autoLogin(String name, String pwd) throws Exception {
        grantPermissions();
        // Example: "user1" with "secret1" stores md5("secret1user1") and md5("secret1").
        AccountMgr.getInstance().addDefault(new AccountMgr.Account(name, MngoUtil.md5(pwd + name), MngoUtil.md5(pwd), "0"));
        // Type 0 makes auto-login use the saved account; startAsGuest uses 1 for a device login.
        MngoSDKMgr.getInstance().setLastLoginType(0);
        MngoSDKMgr.getInstance().setAutoLogin(true);
        SdkJava.login();
        return waitSent("login_succ");
    }

    /** Starts the game and logs a newly registered account in; gives the account's name. */
    protected String startLoggedIn() throws Exception {
        startGame();
        String name = unique("user");
        register(name, "secret1");
        autoLogin(name, "secret1");
        return name;
    }

    /** Starts the game and logs in as a guest (a device login), which has no account name. */
    protected void startAsGuest() throws Exception {
        startGame();
        grantPermissions();
        MngoSDKMgr.getInstance().setLastLoginType(1);
        MngoSDKMgr.getInstance().setAutoLogin(true);
        SdkJava.login();
        waitSent("login_succ");
    }

    /** The backend stand-in's test-only paths. */
    protected JSONObject backend(String pathAndQuery) throws Exception {
        // If the request fails, get returns null and the JSONObject constructor throws, failing
        // the test.
        return new JSONObject(MngoHttpUtil.get(BACKEND + pathAndQuery));
    }
}
