/*
 * Tests the SDK's binding through its dialogs. A guest is sent to bind an account name, a
 * logged-in account binds an email once, and a request made before login only shows a message. The
 * callback appends each code to results, so the tests read the codes in order of arrival.
 */
package com.obdero.game.mgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.mgr.MngoSDKMgr;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BindingTest extends GameTestBase {
    private final List<Integer> results = new ArrayList<>();
    private final MngoSDK.BindindCallback callback = new MngoSDK.BindindCallback() {
        @Override
        public void onBindResult(int errorCode, MngoSDK.UserInfo user) {
            results.add(errorCode);
        }
    };

    @Test
    public void aGuestIsSentToBindAnAccountNameAndBindsOne() throws Exception {
        startAsGuest();
        MngoSDK.getInstance().bindingUser("bindEmail", callback);
        // A guest has no account name, so an email bind first shows this message and starts the
        // account-binding screen.
        waitToast(string("eg_new_account_binding_email_no_acc"));
        waitFor("bind account screen", () -> "BindAccount".equals(startedAction()));
        // Robolectric only records the start, so open builds the dialog from the recorded intent.
        NewMainDialogActivity dialog = open(NewMainDialogActivity.class);
        String name = unique("bound");
        type(dialog, "eg_new_pay_reg_banding_account_et", name);
        type(dialog, "eg_new_pay_reg_banding_input_pwd_et", "secret1");
        click(dialog, "eg_new_pay_reg_or_banding_btn");
        waitFor("bind result", () -> results.size() == 1);
        assertEquals(MngoSDK.CODE_BIND_EG_SUCCESS, (int) results.get(0));
        // The bound name becomes the account of the logged-in user.
        assertEquals(name, MngoSDKMgr.getInstance().getUserInfo().account);
        waitToast(string("eg_new_pay_banding_header"));
    }

    @Test
    public void anEmailIsBoundOnceAndAlreadyBoundAnswersAtOnce() throws Exception {
        String name = startLoggedIn();
        MngoSDK.getInstance().bindingUser("bindAccount", callback);
        // A registered account already counts as bound, so the callback answers before this call
        // returns and no screen is shown.
        assertEquals(MngoSDK.CODE_BIND_EG_SUCCESS, (int) results.get(0));

        MngoSDK.getInstance().bindingUser("bindEmail", callback);
        waitFor("bind email screen", () -> "BindEmail".equals(startedAction()));
        NewMainDialogActivity dialog = open(NewMainDialogActivity.class);
        // A malformed address is refused with a toast, and the dialog stays open for the next
        // attempt.
        type(dialog, "eg_new_account_bind_et_email_add", "nope");
        click(dialog, "eg_new_account_bind_email_btn");
        waitToast(string("eg_new_string_email_chgpwd_tip2"));
        type(dialog, "eg_new_account_bind_et_email_add", name + "@mail.example");
        click(dialog, "eg_new_account_bind_email_btn");
        waitToast(string("eg_new_account_binding_email_success"));
        assertTrue(dialog.isFinishing());

        MngoSDK.getInstance().bindingUser("bindEmail", callback);
        waitFor("already bound", () -> results.size() == 2);
        // With an email now bound, a new email request is answered through the callback instead of
        // opening a screen.
        assertEquals(MngoSDK.CODE_BIND_EMAIL_SUCCESS, (int) results.get(1));
    }

    @Test
    public void bindingBeforeLoginIsAnsweredWithAMessage() throws Exception {
        startGame();
        MngoSDK.getInstance().bindingUser("bindAccount", callback);
        waitToast(string("eg_string_check_no_login"));
        // Without a login, the callback is never called.
        assertTrue(results.isEmpty());
    }
}
