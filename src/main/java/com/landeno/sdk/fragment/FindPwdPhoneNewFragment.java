/*
 * Checks a reset code sent to a phone before a new password can be set. The send button asks
 * NetWorkMgr to send a code for the typed account and phone, and only toasts the answer. The next
 * button checks the typed phone and code. On code 0 it stores both in the static fields and opens
 * "PhoneChangePwd", which reads them back to make its request. Both requests pass CODE_TYPE, and
 * each shows a loading dialog that its callback dismisses.
 */
package com.landeno.sdk.fragment;

import android.os.Bundle;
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
 * "Phone": sends a code to the phone bound to the account and checks it before a new password is
 * set. The phone is taken as typed.
 */
public class FindPwdPhoneNewFragment extends BaseFragment {

    private static final String TAG = "FindPwdPhoneNewFragment";
    /** The code type of a password reset. */
    private static final String CODE_TYPE = "2";
    /** The phone and code that passed the check, for the new password step. */
    static String sPhone, sCode;
    /**
     * The account field is read only when a code is sent; the check step uses just the phone and
     * code.
     */
    private EditText accountEt, phoneEt, codeEt;
    private Button sendBtn, nextBtn;
    private ImageButton backBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, res.getIdentifier("eg_new_findpwd_phone_fragment_layout", "layout", context.getPackageName()), null);
        accountEt = (EditText) view.findViewById(res.getIdentifier("eg_new_findpwd_egaccount", "id", context.getPackageName()));
        phoneEt = (EditText) view.findViewById(res.getIdentifier("eg_new_findpwd_input_phone", "id", context.getPackageName()));
        codeEt = (EditText) view.findViewById(res.getIdentifier("eg_new_findpwd_input_yanzma_tv", "id", context.getPackageName()));
        sendBtn = (Button) view.findViewById(res.getIdentifier("eg_new_findpwd_input_yanzma_btn", "id", context.getPackageName()));
        nextBtn = (Button) view.findViewById(res.getIdentifier("eg_new_findpwd_next_btn", "id", context.getPackageName()));
        backBtn = (ImageButton) view.findViewById(res.getIdentifier("eg_new_find_pwd_phone_back_btn", "id", context.getPackageName()));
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
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.showLoading(context, res.getString(res.getIdentifier("eg_string_user_login_loading", "string", context.getPackageName())));
                // Nothing is validated before sending. An empty or wrong account or phone is
                // reported only through the backend's code, which sendCallback shows as a toast.
                NetWorkMgr.getInstance().doSendYZM(accountEt.getText().toString().trim(), phoneEt.getText().toString().trim(), CODE_TYPE, sendCallback);
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read once into finals. The values stored on success are then
                // exactly the ones that were checked, even if the user edits the fields while the
                // request runs.
                final String phone = phoneEt.getText().toString().trim();
                final String code = codeEt.getText().toString().trim();
                UiUtil.showLoading(context, res.getString(res.getIdentifier("eg_string_user_login_loading", "string", context.getPackageName())));
                NetWorkMgr.getInstance().doCheckYZM(phone, code, CODE_TYPE, new NetWorkMgr.EGNetCallBack() {
                    @Override
                    public void onResult(int result, NetWorkMgr.NetworkResult data) {
                        UiUtil.dissmissLoading(context);
                        if (result == 0) {
                            // These fields are static so the next screen, which the factory builds
                            // as a new object, can read them. They are set before
                            // createFragmentForDialog runs, so that screen always opens with the
                            // pair just checked.
                            sPhone = phone;
                            sCode = code;
                            NewMainDialogActivity.getInstance().createFragmentForDialog("PhoneChangePwd");
                        } else {
                            // On failure the user stays on this screen. sPhone and sCode keep
                            // whatever an earlier successful check left in them.
                            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, result));
                        }
                    }
                });
            }
        });
    }

    /**
     * This callback only reports the result. A sent code does not move the screen on; the user
     * types the code and taps next.
     */
    private NetWorkMgr.EGNetCallBack sendCallback = new NetWorkMgr.EGNetCallBack() {
        @Override
        public void onResult(int code, NetWorkMgr.NetworkResult data) {
            UiUtil.dissmissLoading(context);
            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
        }
    };
}
