/*
 * Exercises the routes SdkJava.pay takes for a logged-in player and the answer the game receives
 * for each. Each test builds an order with order(), pays, and reads the "PayEvent" message sent
 * back through "common_sdk_call_unity", whose params are "Result=0" when paid, "Result=1" when
 * left unpaid and "Result=2" on failure in these tests. The "thirdpay" pref picks the route: unset
 * goes to Google Play, "yes" opens a chooser with the price, and "only" goes to the points route,
 * which checks the password, opens recharge when points run short, or asks a user with no account
 * name to bind one first. Google Play needs the store package installed, and the billing stub's
 * test purchase decides what the backend check answers.
 */
package com.obdero.game.mgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.landeno.sdk.activity.H5PayActivity;
import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.sdk.pay.gp.PayGooglePayActivity;
import com.landeno.utils.MngoUtil;
import com.obdero.mgg.SdkJava;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends GameTestBase {

    /**
     * Builds a complete order; money_value 600 and float_price 6.0 are what the chooser shows as
     * "Price: $6.00 (600 points)", and an empty name makes the order fail.
     */
    private static String order(String name) throws Exception {
        return new JSONObject().put("name", name).put("money_value", 600).put("tou_chuan_msg", "order-1")
                .put("serverid", 1).put("roleid", 7).put("servername", "S1").put("rolename", "bob")
                .put("roleexp", 0).put("product_id", "gems_600").put("dbid", "g1").put("float_price", 6.0)
                .put("diamond_balance", 0).put("vip_level", 0).put("guild_name", "guild").toString();
    }

    /**
     * Waits for the message sent to the game, checks it is a payment answer and returns only its
     * params, such as "Result=0".
     */
    private String payResult() throws Exception {
        JSONObject event = waitSent("common_sdk_call_unity");
        assertEquals("PayEvent", event.getString("action"));
        return event.getString("params");
    }

    /**
     * Registers the store's package with the package manager so the SDK sees Google Play
     * installed; without it the install tip is shown instead.
     */
    private void installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    @Test
    public void missingFieldsAreAnsweredAsAFailedPayment() throws Exception {
        startLoggedIn();
        SdkJava.pay(order(""));
        assertEquals("Result=2", payResult());
    }

    @Test
    public void googlePlayWithoutTheStoreShowsAMessage() throws Exception {
        startLoggedIn();
        SdkJava.pay(order("Gems"));
        waitToast(string("eg_string_install_gg_tip"));
        // With no store, the game gets no payment answer at all, only the toast.
        assertNull(sent("common_sdk_call_unity"));
    }

    @Test
    public void googlePlayAnswersUnpaidToTheGame() throws Exception {
        startLoggedIn();
        installStore();
        SdkJava.pay(order("Gems"));
        PayGooglePayActivity pay = open(PayGooglePayActivity.class);
        // No test purchase is set, so the Google Play screen answers unpaid and closes itself.
        assertEquals("Result=1", payResult());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void googlePlayPurchaseIsCheckedByTheBackend() throws Exception {
        startLoggedIn();
        installStore();
        // A purchase with an empty signature is rejected by the backend check and answered as a
        // failure.
        BillingClient.setTestPurchase(new Purchase("{\"productId\":\"gems_600\"}", ""));
        SdkJava.pay(order("Gems"));
        open(PayGooglePayActivity.class);
        assertEquals("Result=2", payResult());

        // Clears the messages already sent so the next payResult reads the second payment's
        // answer, not the first.
        com.unity3d.player.UnityPlayer.sent.clear();
        BillingClient.setTestPurchase(new Purchase("{\"productId\":\"gems_600\"}", "signature"));
        SdkJava.pay(order("Gems"));
        open(PayGooglePayActivity.class);
        assertEquals("Result=0", payResult());
    }

    @Test
    public void chooserShowsThePriceAndPaysWithPoints() throws Exception {
        startLoggedIn();
        MngoUtil.savePref(app, "thirdpay", "yes");
        SdkJava.pay(order("Gems"));
        NewMainDialogActivity dialog = open(NewMainDialogActivity.class);
        // The chooser opens as the "GooglePay" action of the dialog activity.
        assertEquals("GooglePay", dialog.getIntent().getStringExtra("Action"));
        assertEquals("Price: $6.00 (600 points)",
                ((TextView) dialog.findViewById(id("eg_new_pay_choose_orderId_number_tv"))).getText().toString());
        click(dialog, "eg_new_choose_payment_egpay_btn");
        // Choosing points payment with no balance leads to the recharge page, so the test waits
        // for its recharge button.
        waitFor("recharge page", () -> dialog.findViewById(id("eg_new_pay_recharge2h5_btn")) != null);
    }

    @Test
    public void enoughPointsBuyWithThePassword() throws Exception {
        String name = startLoggedIn();
        // Gives the account 1000 points on the backend stub, enough for a 600-point order.
        backend("/stub/user?username=" + name + "&credit=1000");
        MngoUtil.savePref(app, "thirdpay", "only");
        SdkJava.pay(order("Gems"));
        waitFor("points screen", () -> "EGPointEnoughPay".equals(startedAction()));
        NewMainDialogActivity dialog = open(NewMainDialogActivity.class);
        assertEquals("Your points: 1000", ((TextView) dialog.findViewById(id("eg_new_pay_egpoint_remainder_tv"))).getText().toString());
        type(dialog, "eg_new_pay_egpoint_input_pwd_et", "wrong12");
        click(dialog, "eg_new_pay_input_ensure_buy_btn");
        // A wrong password is refused with a toast; the retry uses the password the logged-in
        // account has.
        waitToast(string("eg_new_string_password_error"));
        type(dialog, "eg_new_pay_egpoint_input_pwd_et", "secret1");
        click(dialog, "eg_new_pay_input_ensure_buy_btn");
        // A paid points order answers "Result=0" and closes the dialog.
        assertEquals("Result=0", payResult());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void tooFewPointsOpenTheRechargePage() throws Exception {
        startLoggedIn();
        MngoUtil.savePref(app, "thirdpay", "only");
        SdkJava.pay(order("Gems"));
        // No points are credited here, so a 600-point order goes to the "Recharge" screen showing
        // 0 points.
        waitFor("recharge screen", () -> "Recharge".equals(startedAction()));
        NewMainDialogActivity dialog = open(NewMainDialogActivity.class);
        assertEquals("Your points: 0", ((TextView) dialog.findViewById(id("eg_new_pay_eg_dian_tv"))).getText().toString());
        click(dialog, "eg_new_pay_recharge2h5_btn");
        H5PayActivity page = open(H5PayActivity.class);
        // The recharge button opens the web payment page, whose WebView loads the recharge URL.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(id("eg_new_h5pay_webview"))).getLastLoadedUrl().contains("recharge/index"));
    }

    @Test
    public void aUserWithoutAnAccountNameBindsOneFirst() throws Exception {
        // A guest session has no account name, so the points route first opens the "Banding"
        // screen.
        startAsGuest();
        MngoUtil.savePref(app, "thirdpay", "only");
        SdkJava.pay(order("Gems"));
        NewMainDialogActivity dialog = open(NewMainDialogActivity.class);
        assertEquals("Banding", dialog.getIntent().getStringExtra("Action"));
        assertTrue(dialog.findViewById(id("eg_new_pay_reg_or_banding_btn")) != null);
    }
}
