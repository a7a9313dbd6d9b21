/*
 * Registers a new account and then logs straight in with it. The register click validates the name
 * and password, requires the terms to be ticked, and sends the name with the password's MD5.
 * regCallback chains a login with the same credentials. loginCallback then saves the account as
 * the default, marks login settings, finishes the activity and reports the user as new. The header
 * is restyled so the right tab shows as selected, and the left tab switches to one of two login
 * screens.
 */
package com.landeno.sdk.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landeno.sdk.activity.DisclaimersNewActivity;
import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.api.MngoSDKImpl;
import com.landeno.sdk.mgr.AccountMgr;
import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.sdk.mgr.NetWorkMgr;
import com.landeno.utils.MngoPreference;
import com.landeno.utils.MngoUtil;
import com.landeno.utils.StateCodeUtil;
import com.landeno.utils.UiUtil;

/**
 * The "Reg" tab: registers an account name and password, then logs in with it.
 */
public class MngoNewRegFragment extends BaseFragment {

    private static final String TAG = "MngoNewRegFragment";
    private View view;
    private EditText accountEt, pwdEt;
    private ImageView serviceImage;
    private Button serviceText, registerBtn;
    /**
     * These are fields, not locals, because regCallback and loginCallback run after the click
     * returns and must reuse the values of the last click.
     */
    private String account, pwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(context, res.getIdentifier("eg_new_account_reg_fragment_layout", "layout", context.getPackageName()), null);
        accountEt = (EditText) view.findViewById(res.getIdentifier("eg_reg_et_input_username", "id", context.getPackageName()));
        pwdEt = (EditText) view.findViewById(res.getIdentifier("eg_reg_et_input_pwd", "id", context.getPackageName()));
        serviceImage = (ImageView) view.findViewById(res.getIdentifier("eg_reg_btn_service_image", "id", context.getPackageName()));
        serviceText = (Button) view.findViewById(res.getIdentifier("eg_reg_btn_service_text", "id", context.getPackageName()));
        registerBtn = (Button) view.findViewById(res.getIdentifier("eg_reg_btn_register", "id", context.getPackageName()));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
        changeHeaderListeners();
    }

    private void initListeners() {
        MngoUtil.log(TAG, "initListeners...");
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account = accountEt.getText().toString().trim();
                pwd = pwdEt.getText().toString().trim();
                // checkRegisterPwd returns null when the input is acceptable. Otherwise it returns
                // the message to toast, and no request is sent.
                String inputValidErr = MngoUtil.checkRegisterPwd(context, account, pwd);
                if (inputValidErr != null) {
                    UiUtil.showToast(context, inputValidErr);
                } else if ("no".equals(serviceImage.getTag())) {
                    UiUtil.showToast(context, res.getIdentifier("eg_string_user_reg_not_checked_hint", "string", context.getPackageName()));
                } else {
                    UiUtil.showLoading(context, res.getString(res.getIdentifier("eg_string_user_login_loading", "string", context.getPackageName())));
                    // The password is sent as its MD5. The loading dialog shown here stays up
                    // through both the register and the login requests.
                    NetWorkMgr.getInstance().doRegister(account, MngoUtil.md5(pwd), regCallback);
                }
            }
        });
        // Both drawables are loaded once, outside the listener, so each tap only swaps
        // backgrounds.
        final Drawable selected = res.getDrawable(res.getIdentifier("eg_new_reg_fuwu_selected_gb", "drawable", context.getPackageName()));
        final Drawable unSelected = res.getDrawable(res.getIdentifier("eg_new_reg_fuwu_unselected_gb", "drawable", context.getPackageName()));
        serviceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap flips the state. A tag of "yes" or null reads as ticked, so the tag
                // becomes "no" and the unselected drawable is shown; a tag of "no" becomes "yes"
                // with the selected drawable.
                boolean ticked = !"no".equals(serviceImage.getTag());
                serviceImage.setTag(ticked ? "no" : "yes");
                serviceImage.setBackground(ticked ? unSelected : selected);
            }
        });
        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, DisclaimersNewActivity.class));
            }
        });
    }

    /**
     * The header's left tab goes back to logging in; this screen is the right tab.
     */
    private void changeHeaderListeners() {
        LinearLayout left_ll = (LinearLayout) view.findViewById(res.getIdentifier("eg_new_fragment_header_left_btn", "id", context.getPackageName()));
        LinearLayout right_ll = (LinearLayout) view.findViewById(res.getIdentifier("eg_new_fragment_header_right_btn", "id", context.getPackageName()));
        TextView left_tv = (TextView) view.findViewById(res.getIdentifier("eg_new_fragment_header_left_tv", "id", context.getPackageName()));
        TextView right_tv = (TextView) view.findViewById(res.getIdentifier("eg_new_fragment_header_right_tv", "id", context.getPackageName()));
        view.findViewById(res.getIdentifier("eg_new_fragment_header_left_image", "id", context.getPackageName()))
                .setBackground(res.getDrawable(res.getIdentifier("eg_new_login_unselected_logo", "drawable", context.getPackageName())));
        view.findViewById(res.getIdentifier("eg_new_fragment_header_right_image", "id", context.getPackageName()))
                .setBackground(res.getDrawable(res.getIdentifier("eg_new_login_selected_logo", "drawable", context.getPackageName())));
        // Clearing the left background and setting the right one marks the right tab as current.
        left_ll.setBackground(null);
        right_ll.setBackground(res.getDrawable(res.getIdentifier("eg_new_login_header_selected", "drawable", context.getPackageName())));
        left_tv.setTextColor(res.getColor(res.getIdentifier("eg_new_fragment_header_right_tv_unselected", "color", context.getPackageName())));
        right_tv.setTextColor(res.getColor(res.getIdentifier("eg_new_fragment_header_right_tv_selected", "color", context.getPackageName())));
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loginCallback saves "nofirst" after a successful login. From then on this tab
                // opens "Login"; before that it opens "Loginentry".
                if (MngoPreference.readString(MngoSDKImpl.getInstance().getContext(), MngoPreference.EG_SDK_ISFIRST).equals("nofirst")) {
                    NewMainDialogActivity.getInstance().createFragmentForDialog("Login");
                } else {
                    NewMainDialogActivity.getInstance().createFragmentForDialog("Loginentry");
                }
            }
        });
    }

    /**
     * When registration succeeds, this callback starts the login without hiding the loading
     * dialog. Only a failure hides it here and toasts the code.
     */
    private MngoSDK.LoginCallback regCallback = new MngoSDK.LoginCallback() {
        @Override
        public void onLoginResult(int code, MngoSDK.UserInfo info) {
            if (code == 0) {
                // The login gets two hashes, MD5(pwd) and MD5(pwd + account). For example, account
                // "bob" with password "x1" hashes "x1" and "x1bob". Type "0" is also what
                // setLastLoginType(0) records.
                NetWorkMgr.getInstance().doLogin(account, MngoUtil.md5(pwd), MngoUtil.md5(pwd + account), "0", loginCallback);
            } else {
                UiUtil.dissmissLoading(context);
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            }
        }
    };

    private MngoSDK.LoginCallback loginCallback = new MngoSDK.LoginCallback() {
        @Override
        public void onLoginResult(int code, MngoSDK.UserInfo userInfo) {
            UiUtil.dissmissLoading(context);
            if (code != 0) {
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            } else {
                // The saved account stores the same two hashes sent in the login, with MD5(pwd +
                // account) as old_pwd and MD5(pwd) as new_pwd. addDefault replaces any saved entry
                // of the same name and puts this one first.
                AccountMgr.getInstance().addDefault(new AccountMgr.Account(account, MngoUtil.md5(pwd + account), MngoUtil.md5(pwd), "0"));
                MngoSDKMgr.getInstance().setLastLoginType(0);
                MngoSDKMgr.getInstance().setAutoLogin(true);
                MngoPreference.saveString(MngoSDKImpl.getInstance().getContext(), MngoPreference.EG_SDK_ISFIRST, "nofirst");
                // The activity is finished before the result goes out. isnew is set to true so the
                // receiver of onUiLoginDone sees this login as the one that created the account.
                context.finish();
                userInfo.isnew = true;
                MngoSDKMgr.getInstance().onUiLoginDone(code, userInfo);
            }
        }
    };
}
