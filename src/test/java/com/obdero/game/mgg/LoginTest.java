/*
 * Exercises the game SDK's login flows under Robolectric: guest, account name, Facebook,
 * registration, the saved-account list, auto-login and account switching. Each test starts the
 * game, usually grants permissions first, then calls SdkJava.login and drives the
 * NewMainDialogActivity it opens by clicking and typing into views looked up by resource name. The
 * dialog's "Action" extra shows which screen was chosen; in these tests it is "Loginentry" with no
 * saved account and "Login" with one. Success is judged by the "login_succ" or "logout_succ"
 * message sent to the game, and by the session in MngoSDKMgr and the accounts in AccountMgr.
 * Permissions must be granted before the login click, or the permission dialogs come first, as the
 * permissions test shows.
 */
package com.obdero.game.mgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.sdk.mgr.AccountMgr;
import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.utils.PermissionUtils;
import com.obdero.mgg.SdkJava;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends GameTestBase {

    /**
     * The login call is what starts the dialog activity, so it has to run before open, which then
     * returns that activity for the test to drive.
     */
    private NewMainDialogActivity openLogin() {
        SdkJava.login();
        return open(NewMainDialogActivity.class);
    }

    /** The session's token, which the login's answer holds, is kept out of the device log. */
    private void assertTokenNotLogged() {
        // Reads the token from the current session, so this must only be called after a
        // "login_succ"; with no user logged in getUserInfo returns nothing to read the token from.
        String token = MngoSDKMgr.getInstance().getUserInfo().token;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The log line itself is the failure message, so a failing run prints the line that
            // leaked the token.
            assertFalse(item.msg, item.msg.contains(token));
        }
    }

    @Test
    public void guestLoginFromTheEntryScreenReachesTheGame() throws Exception {
        startGame();
        grantPermissions();
        NewMainDialogActivity entry = openLogin();
        // No account is saved yet, so login opens the entry screen rather than the account login
        // screen.
        assertEquals("Loginentry", entry.getIntent().getStringExtra("Action"));
        // The entry screen's first-login button is the guest login.
        click(entry, "eg_new_login_entry_firstlogin");
        JSONObject login = waitSent("login_succ");
        // The user id the game receives must match the session's uid.
        assertEquals(MngoSDKMgr.getInstance().getUserInfo().uid, login.getString("user_id"));
        assertTrue(entry.isFinishing());
        assertTokenNotLogged();
        // The guest welcome toast joins three strings: the guest name and the welcome with " , ",
        // then the suggestion with " \n ".
        waitToast(string("eg_string_user_guest") + " , " + string("eg_string_welcome_back") + " \n " + string("eg_string_user_guest_suggest"));
    }

    @Test
    public void accountLoginAnswersAnEmptyFieldThenLogsInAndSavesTheAccount() throws Exception {
        startGame();
        String name = unique("user");
        register(name, "secret1");
        grantPermissions();
        NewMainDialogActivity dialog = openLogin();
        // Opens the account login screen from the entry screen; the first login click below is
        // made with both fields still empty.
        click(dialog, "eg_new_login_entry_eglogin");
        click(dialog, "eg_new_account_login_eglogin");
        waitToast(string("eg_string_user_hint_name_empty"));
        Thread.sleep(1001);
        type(dialog, "eg_new_account_login_username", name);
        type(dialog, "eg_new_account_login_pwd", "secret1");
        click(dialog, "eg_new_account_login_eglogin");
        JSONObject login = waitSent("login_succ");
        assertEquals(MngoSDKMgr.getInstance().getUserInfo().uid, login.getString("user_id"));
        // A successful account login stores the name as the default saved account and switches
        // auto-login on, which the next-start test relies on.
        assertEquals(name, AccountMgr.getInstance().getDefault().account);
        assertTrue(MngoSDKMgr.getInstance().isAutoLogin());
        assertTokenNotLogged();
    }

    @Test
    public void anAccountNameShapedLikeAnEmailLogsInAsAnAccountName() throws Exception {
        startGame();
        // Gives the name an "@" and a domain, so the test checks that such a name still logs in
        // and is kept as the session's account name.
        String name = unique("first.last") + "@mail.example";
        register(name, "secret1");
        grantPermissions();
        NewMainDialogActivity dialog = openLogin();
        click(dialog, "eg_new_login_entry_eglogin");
        type(dialog, "eg_new_account_login_username", name);
        type(dialog, "eg_new_account_login_pwd", "secret1");
        click(dialog, "eg_new_account_login_eglogin");
        waitSent("login_succ");
        assertEquals(name, MngoSDKMgr.getInstance().getUserInfo().account);
    }

    @Test
    public void wrongPasswordIsAnsweredAndForgetsTheSavedPassword() throws Exception {
        startGame();
        String name = unique("user");
        register(name, "secret1");
        grantPermissions();
        // Seeds a saved default account with stored password fields, so the test can see the field
        // being cleared after the failed login.
        AccountMgr.getInstance().addDefault(new AccountMgr.Account(name, "old", "new", "0"));
        NewMainDialogActivity dialog = openLogin();
        // The saved default account prefills the username field when the login screen opens.
        assertEquals(name, ((EditText) dialog.findViewById(id("eg_new_account_login_username"))).getText().toString());
        type(dialog, "eg_new_account_login_username", name);
        type(dialog, "eg_new_account_login_pwd", "wrong12");
        click(dialog, "eg_new_account_login_eglogin");
        waitToast(string("eg_new_string_password_error"));
        // A wrong password clears the saved account's new_pwd field, and no success is sent to the
        // game.
        assertNull(AccountMgr.getInstance().getDefault().new_pwd);
        assertNull(sent("login_succ"));
    }

    @Test
    public void savedAccountListPicksAndRemovesAnAccount() throws Exception {
        startGame();
        grantPermissions();
        // Only "first" has a saved password ("p1"), and "second" is added last.
        AccountMgr.getInstance().addDefault(new AccountMgr.Account("first", null, "p1", "0"));
        AccountMgr.getInstance().addDefault(new AccountMgr.Account("second", null, null, "0"));
        NewMainDialogActivity dialog = openLogin();
        assertEquals("Login", dialog.getIntent().getStringExtra("Action"));
        click(dialog, "eg_new_egaccount_list_image_btn");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Row 1 of the popup list holds "first", the account added earlier, as the asserts after
        // the pick show.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(id("eg_new_login_list_account_tv")).performClick();
        assertEquals("first", ((TextView) dialog.findViewById(id("eg_new_account_login_username"))).getText().toString());
        // A saved password is shown as an eight-asterisk mask, not as its text.
        assertEquals("********", ((TextView) dialog.findViewById(id("eg_new_account_login_pwd"))).getText().toString());
        assertEquals("first", AccountMgr.getInstance().getDefault().account);
        row.findViewById(id("eg_new_login_list_close_ib")).performClick();
        assertEquals(1, AccountMgr.getInstance().getAccCnt());
        assertEquals("first", AccountMgr.getInstance().getDefault().account);

        // Tearing the activity down, clearing the app and starting again checks that the removal
        // and the default choice are stored, not just held in memory.
        game.pause().stop().destroy();
        clearApp();
        startGame();
        assertEquals(1, AccountMgr.getInstance().getAccCnt());
        assertEquals("first", AccountMgr.getInstance().getDefault().account);
    }

    @Test
    public void autoLoginOnTheNextStartNeedsNoScreen() throws Exception {
        // startLoggedIn returns the account name it logged in with, which the restart must
        // restore.
        String name = startLoggedIn();
        game.pause().stop().destroy();
        clearApp();
        startGame();
        grantPermissions();
        // Here login is called without opening any screen: with auto-login on and a saved account
        // the SDK logs in by itself.
        SdkJava.login();
        waitSent("login_succ");
        assertEquals(name, MngoSDKMgr.getInstance().getUserInfo().account);
        // No activity was started, so the auto-login showed no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void autoLoginWithoutASavedAccountOpensTheEntryScreen() throws Exception {
        startGame();
        grantPermissions();
        // Turns auto-login on with last login type 0 while no account is saved, so the auto-login
        // has nothing to log in with.
        MngoSDKMgr.getInstance().setLastLoginType(0);
        MngoSDKMgr.getInstance().setAutoLogin(true);
        NewMainDialogActivity entry = openLogin();
        assertEquals("Loginentry", entry.getIntent().getStringExtra("Action"));
        // A dialog must have been shown during the attempt for this call to return one; it is
        // closed by the time the entry screen is up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed attempt also switches auto-login off, so the next start will not try again.
        assertFalse(MngoSDKMgr.getInstance().isAutoLogin());
    }

    @Test
    public void withoutPermissionsTheRequestAndItsDialogsAreShown() throws Exception {
        // Permissions are not granted in this test, so clicking guest login runs the permission
        // request first.
        startGame();
        NewMainDialogActivity entry = openLogin();
        assertEquals("Loginentry", entry.getIntent().getStringExtra("Action"));
        // With the rationale flag set for the first required permission, the click shows the
        // explanation dialog before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PermissionUtils.MUST_PERMISSIONS[0], true);
        click(entry, "eg_new_login_entry_firstlogin");
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("eg_string_user_permission_tips_content"), shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(entry).getLastRequestedPermission();
        // Confirming the rationale requests every permission in MUST_PERMISSIONS at once.
        assertEquals(PermissionUtils.MUST_PERMISSIONS.length, request.requestedPermissions.length);

        // With the rationale flag cleared, a denial is answered by a second, different dialog that
        // leads to the app's settings page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PermissionUtils.MUST_PERMISSIONS[0], false);
        entry.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings != rationale);
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The settings dialog's positive button opens this app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        click(entry, "eg_new_login_entry_firstlogin");
        request = shadowOf(entry).getLastRequestedPermission();
        // Permissions are granted before the grant result is delivered, so the SDK's own check
        // after the result also passes and the guest login goes on.
        grantPermissions();
        entry.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(waitSent("login_succ"));
    }

    @Test
    public void facebookLoginReachesTheGameWithTheToken() throws Exception {
        startGame();
        grantPermissions();
        // A current Facebook token and profile are set up front so the Facebook login finds them.
        AccessToken.setCurrentAccessToken(new AccessToken("token", unique("fb")));
        Profile.setCurrentProfile(new Profile("Fay Reader"));
        NewMainDialogActivity entry = openLogin();
        // The Facebook button becomes visible only after the other-login row is clicked.
        click(entry, "eg_new_entry_login_otherlogin_ll");
        assertEquals(View.VISIBLE, entry.findViewById(id("eg_new_login_entry_facebook")).getVisibility());
        click(entry, "eg_new_login_entry_facebook");
        waitSent("login_succ");
        // The welcome toast uses the Facebook profile name in place of the guest name.
        waitToast("Fay Reader , " + string("eg_string_welcome_back") + " \n " + string("eg_string_user_guest_suggest"));
        // A Facebook login is kept as type 2, as a string in the session and as an int for the
        // last login type.
        assertEquals("2", MngoSDKMgr.getInstance().getUserInfo().thirdAccountType);
        assertEquals(2, MngoSDKMgr.getInstance().getLastLoginType());
    }

    @Test
    public void cancelledFacebookLoginOpensLoginAgain() throws Exception {
        startGame();
        grantPermissions();
        // A saved account makes login open the "Login" screen, whose other-login row has its own
        // view ids ending in "1".
        AccountMgr.getInstance().addDefault(new AccountMgr.Account("someone", null, null, "0"));
        NewMainDialogActivity dialog = openLogin();
        // No Facebook token is set here, so this Facebook login fails.
        click(dialog, "eg_new_entry_login_otherlogin_ll1");
        click(dialog, "eg_new_account_login_otherlogin_facebook");
        // The failure is answered with the network-error toast, and the "Login" screen is started
        // again with no success sent.
        waitToast(string("eg_new_string_network_error"));
        assertEquals("Login", startedAction());
        assertNull(sent("login_succ"));
    }

    @Test
    public void registrationLogsTheNewAccountIn() throws Exception {
        startGame();
        grantPermissions();
        String name = unique("reg");
        NewMainDialogActivity dialog = openLogin();
        // The header's right button opens the registration form.
        click(dialog, "eg_new_fragment_header_right_btn");
        type(dialog, "eg_reg_et_input_username", name);
        type(dialog, "eg_reg_et_input_pwd", "secret1");
        // The terms box starts checked, so this first click unchecks it and the register click is
        // refused with the not-checked toast; the second click checks it again.
        click(dialog, "eg_reg_btn_service_image");
        click(dialog, "eg_reg_btn_register");
        waitToast(string("eg_string_user_reg_not_checked_hint"));
        click(dialog, "eg_reg_btn_service_image");
        click(dialog, "eg_reg_btn_register");
        waitSent("login_succ");
        // A new account gets the new-user welcome, not the welcome-back text.
        waitToast(name + " , " + string("eg_string_welcome_new"));
        assertEquals(name, MngoSDKMgr.getInstance().getUserInfo().account);
        assertEquals(name, AccountMgr.getInstance().getDefault().account);
        // Account-name logins, including a fresh registration, are kept as last login type 0.
        assertEquals(0, MngoSDKMgr.getInstance().getLastLoginType());
    }

    @Test
    public void registeringATakenNameIsAnswered() throws Exception {
        startGame();
        grantPermissions();
        String name = unique("reg");
        register(name, "secret1");
        NewMainDialogActivity dialog = openLogin();
        click(dialog, "eg_new_fragment_header_right_btn");
        type(dialog, "eg_reg_et_input_username", name);
        type(dialog, "eg_reg_et_input_pwd", "secret1");
        // The terms box is left as it starts, checked, so the refusal comes only from the taken
        // name.
        click(dialog, "eg_reg_btn_register");
        waitToast(string("eg_new_string_user_exist_error"));
        assertNull(sent("login_succ"));
    }

    @Test
    public void switchAccountLogsOutAndOpensLoginAgain() throws Exception {
        startLoggedIn();
        // Clears earlier started activities so startedAction sees only what the account switch
        // opens.
        shadowOf(app).clearNextStartedActivities();
        SdkJava.swtichAccount();
        waitSent("logout_succ");
        // Switching logs out: the session is cleared, auto-login is switched off and the "Login"
        // screen opens.
        assertNull(MngoSDKMgr.getInstance().getUserInfo());
        assertFalse(MngoSDKMgr.getInstance().isAutoLogin());
        assertEquals("Login", startedAction());
    }
}
