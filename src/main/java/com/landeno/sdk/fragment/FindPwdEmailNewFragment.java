/*
 * Recovers a password by email. The button's click handler checks the email's form, shows a
 * loading dialog and asks NetWorkMgr to mail a new password for the typed account and email. The
 * result comes back through the one shared callback. That callback hides the loading dialog,
 * toasts the backend's code as text, and on code 0 returns to the previous dialog screen.
 */
package com.landeno.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.sdk.mgr.NetWorkMgr;
import com.landeno.utils.MngoUtil;
import com.landeno.utils.StateCodeUtil;
import com.landeno.utils.UiUtil;

import java.util.regex.Pattern;

/**
 * "Email": the backend mails a new password to the email bound to the account.
 */
public class FindPwdEmailNewFragment extends BaseFragment {

    private static final String TAG = "FindPwdEmailNewFragment";
    private EditText accountEt, emailEt;
    private Button findBtn;
    private ImageButton backBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, res.getIdentifier("eg_new_email_findpwd_fragment_layout", "layout", context.getPackageName()), null);
        accountEt = (EditText) view.findViewById(res.getIdentifier("eg_new_email_change_pwd_et_account", "id", context.getPackageName()));
        emailEt = (EditText) view.findViewById(res.getIdentifier("eg_new_email_change_pwd_et_email_add", "id", context.getPackageName()));
        findBtn = (Button) view.findViewById(res.getIdentifier("eg_new_email_findpwd_btn", "id", context.getPackageName()));
        backBtn = (ImageButton) view.findViewById(res.getIdentifier("eg_new_change_pwd_email_back_btn", "id", context.getPackageName()));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
        setBackButton(backBtn);
    }

    private void initListeners() {
        MngoUtil.log(TAG, "initListeners...");
        findBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEt.getText().toString().trim();
                String email = emailEt.getText().toString().trim();
                if (TextUtils.isEmpty(email) || !Pattern.matches("(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)", email)) {
                    UiUtil.showToast(context, res.getString(res.getIdentifier("eg_new_string_email_chgpwd_tip2", "string", context.getPackageName())));
                    return;
                }
                // The loading dialog stays up until the callback dismisses it. The request's
                // result reaches this screen only through the callback.
                UiUtil.showLoading(context, res.getString(res.getIdentifier("eg_string_user_login_loading", "string", context.getPackageName())));
                NetWorkMgr.getInstance().doChgPwdByEmail(account, email, callback);
            }
        });
    }

    /**
     * Kept in a field, so every click reuses one callback. The toast shows for any code, success
     * included, because StateCodeUtil turns each code into its message.
     */
    private NetWorkMgr.EGNetCallBack callback = new NetWorkMgr.EGNetCallBack() {
        @Override
        public void onResult(int code, NetWorkMgr.NetworkResult data) {
            UiUtil.dissmissLoading(context);
            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            // Only code 0 leaves the screen. On any other code the user stays here with the fields
            // as typed, ready to try again.
            if (code == 0) {
                NewMainDialogActivity.getInstance().goBack();
            }
        }
    };
}
