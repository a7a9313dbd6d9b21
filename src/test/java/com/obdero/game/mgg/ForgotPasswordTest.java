/*
 * Tests both password-reset paths: by email from the login screen, and by phone code followed by a
 * new password. In each path, wrong input is refused with its own message before the correct input
 * succeeds. The phone path then proves the reset by logging in with the new password.
 */
package com.obdero.game.mgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.fragment.FindPwdEmailNewFragment;
import com.landeno.sdk.fragment.MngoNewLoginFragment;
import com.landeno.sdk.mgr.AccountMgr;
import com.landeno.sdk.mgr.NetWorkMgr;
import com.landeno.utils.MngoUtil;

import org.junit.Test;

public class ForgotPasswordTest extends GameTestBase {

    private Object screen(NewMainDialogActivity dialog) {
        // The fragment now in the dialog's login frame, which shows which screen is displayed.
        return dialog.getSupportFragmentManager().findFragmentById(id("eg_new_account_login_frame"));
    }

    @Test
    public void emailFromTheLoginScreenSendsTheResetAndGoesBack() throws Exception {
        String name = startLoggedIn();
        final int[] bound = {-1};
        // The email reset needs an email bound to the account, so the test binds one directly and
        // waits for code 0.
        NetWorkMgr.getInstance().doBindingEmail(name + "@mail.example", new NetWorkMgr.EGNetCallBack() {
            @Override
            public void onResult(int code, NetWorkMgr.NetworkResult result) {
                bound[0] = code;
            }
        });
        waitFor("email bound", () -> bound[0] == 0);
        // Saves the account under its name with null in place of the password hashes that
        // autoLogin stores.
        AccountMgr.getInstance().addDefault(new AccountMgr.Account(name, null, null, "0"));
        NewMainDialogActivity login = dialog("Login");
        click(login, "eg_new_account_login_forgetpwd");
        assertTrue(screen(login) instanceof FindPwdEmailNewFragment);
        type(login, "eg_new_email_change_pwd_et_account", name);
        type(login, "eg_new_email_change_pwd_et_email_add", "not-an-email");
        click(login, "eg_new_email_findpwd_btn");
        waitToast(string("eg_new_string_email_chgpwd_tip2"));
        // A well-formed address that is not the bound one gets a different message from the
        // malformed one.
        type(login, "eg_new_email_change_pwd_et_email_add", "other@mail.example");
        click(login, "eg_new_email_findpwd_btn");
        waitToast(string("eg_new_string_not_binding_email_error"));
        type(login, "eg_new_email_change_pwd_et_email_add", name + "@mail.example");
        click(login, "eg_new_email_findpwd_btn");
        // After the reset is sent, the dialog returns to the login screen by itself.
        waitToast(string("eg_new_string_operator_success"));
        waitFor("back on the login screen", () -> screen(login) instanceof MngoNewLoginFragment);
    }

    @Test
    public void phoneCodeThenNewPasswordLetsTheUserLogIn() throws Exception {
        startGame();
        String name = unique("user");
        String phone = unique("555");
        register(name, "secret1");
        // A test-only backend path that attaches the phone number to the new account.
        backend("/stub/user?username=" + name + "&phone=" + phone);
        NewMainDialogActivity dialog = dialog("ForgetPwd");
        click(dialog, "eg_new_find_pwd_style_phone_btn");
        type(dialog, "eg_new_findpwd_egaccount", name);
        type(dialog, "eg_new_findpwd_input_phone", phone);
        click(dialog, "eg_new_findpwd_input_yanzma_btn");
        waitToast(string("eg_new_string_operator_success"));
        // Not the code that was issued, so the wrong-code message is expected.
        type(dialog, "eg_new_findpwd_input_yanzma_tv", "000000x");
        click(dialog, "eg_new_findpwd_next_btn");
        waitToast(string("eg_new_string_wrong_code"));
        // Reads the issued code back from a test-only backend path.
        type(dialog, "eg_new_findpwd_input_yanzma_tv", backend("/stub/code?phone=" + phone).getJSONObject("result").getString("code"));
        click(dialog, "eg_new_findpwd_next_btn");
        waitFor("new password screen", () -> dialog.findViewById(id("eg_new_input_pwd_new_et")) != null);
        type(dialog, "eg_new_input_pwd_new_et", "newpass1");
        // The confirmation differs from the new password, so the change is refused first.
        type(dialog, "eg_new_input_pwd_confirm_et", "newpass2");
        click(dialog, "eg_new_change_pwd_btn");
        waitToast(string("eg_new_string_pwd_not_same"));
        type(dialog, "eg_new_input_pwd_confirm_et", "newpass1");
        click(dialog, "eg_new_change_pwd_btn");
        waitFor("login screen", () -> screen(dialog) instanceof MngoNewLoginFragment);

        final int[] code = {-1};
        // Logs in by phone number with the md5 of the new password, the same hash register sends;
        // result 0 shows the reset took effect.
        NetWorkMgr.getInstance().doLogin(phone, MngoUtil.md5("newpass1"), "", "1", new MngoSDK.LoginCallback() {
            @Override
            public void onLoginResult(int result, MngoSDK.UserInfo user) {
                code[0] = result;
            }
        });
        waitFor("login with the new password", () -> code[0] == 0);
    }
}
