/*
 * Sets the new password in the phone reset flow. The click handler checks that the new password is
 * not empty and matches its confirmation. It then sends the password's MD5 together with the phone
 * and code that FindPwdPhoneNewFragment stored after its check passed. On code 0 the callback
 * opens "Login"; every result is toasted.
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

/**
 * "PhoneChangePwd": sets a new password with the phone and code checked in the step before.
 */
public class PhoneChangePwdNewFragment extends BaseFragment {

    private static final String TAG = "PhoneChangePwdNewFragment";
    private EditText newPwdEt, confirmPwdEt;
    private Button changeBtn;
    private ImageButton backBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, res.getIdentifier("eg_new_findpwd_phone_changepwd_fragment_layout", "layout", context.getPackageName()), null);
        newPwdEt = (EditText) view.findViewById(res.getIdentifier("eg_new_input_pwd_new_et", "id", context.getPackageName()));
        confirmPwdEt = (EditText) view.findViewById(res.getIdentifier("eg_new_input_pwd_confirm_et", "id", context.getPackageName()));
        changeBtn = (Button) view.findViewById(res.getIdentifier("eg_new_change_pwd_btn", "id", context.getPackageName()));
        backBtn = (ImageButton) view.findViewById(res.getIdentifier("eg_new_change_password_back", "id", context.getPackageName()));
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
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = newPwdEt.getText().toString().trim();
                // Both fields are trimmed before comparing, so "abc " and "abc" count as the same
                // password. An empty confirmation with a non-empty password gets the mismatch
                // toast.
                if (TextUtils.isEmpty(pwd)) {
                    UiUtil.showToast(context, res.getIdentifier("eg_string_user_hint_pwd_empty", "string", context.getPackageName()));
                } else if (!pwd.equals(confirmPwdEt.getText().toString().trim())) {
                    UiUtil.showToast(context, res.getIdentifier("eg_new_string_pwd_not_same", "string", context.getPackageName()));
                } else {
                    UiUtil.showLoading(context, res.getString(res.getIdentifier("eg_string_user_login_loading", "string", context.getPackageName())));
                    // sPhone and sCode are static, set only by a successful check on the previous
                    // screen. If this screen were opened any other way, they would hold an older
                    // pair or null.
                    NetWorkMgr.getInstance().doPhoneChgPwd(MngoUtil.md5(pwd), FindPwdPhoneNewFragment.sPhone, FindPwdPhoneNewFragment.sCode, callback);
                }
            }
        });
    }

    /**
     * The toast shows for every code. Only code 0 moves on to "Login"; otherwise the typed
     * passwords remain for another try.
     */
    private NetWorkMgr.EGNetCallBack callback = new NetWorkMgr.EGNetCallBack() {
        @Override
        public void onResult(int code, NetWorkMgr.NetworkResult data) {
            UiUtil.dissmissLoading(context);
            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            if (code == 0) {
                NewMainDialogActivity.getInstance().createFragmentForDialog("Login", true);
            }
        }
    };
}
