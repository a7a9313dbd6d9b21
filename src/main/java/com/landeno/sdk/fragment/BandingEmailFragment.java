/*
 * Collects an email address, checks its format locally and sends it to NetWorkMgr.doBindingEmail,
 * showing a loading dialog until BindEmailCallback answers. Code 0 shows a success message and
 * closes the activity, MngoSDKMgr.ALREADY_BINDED gets its own message, and other codes show the
 * text for that code. The back button closes the activity and reports CODE_BIND_CANCEL.
 */
package com.landeno.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.sdk.mgr.NetWorkMgr;
import com.landeno.utils.MngoUtil;
import com.landeno.utils.StateCodeUtil;
import com.landeno.utils.UiUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BandingEmailFragment extends BaseFragment {

    private static String TAG = "BandingEmailFragment";
    private EditText emailAddr;
    private ImageButton backBtn;
    private Button commitBtn;
    private Activity mActivity;

    /**
     * Loading is dismissed before any branch; only success closes the activity, so after an error
     * the user can edit the address and retry.
     */
    private NetWorkMgr.EGNetCallBack BindEmailCallback  = new NetWorkMgr.EGNetCallBack() {
        @Override
        public void onResult(int code, NetWorkMgr.NetworkResult data) {
            UiUtil.dissmissLoading(context);
            if(code == 0)
            {
                UiUtil.showToast(context, res.getString(res.getIdentifier("eg_new_account_binding_email_success", "string", context.getPackageName())));
                mActivity.finish();
            }
            else if(code == MngoSDKMgr.ALREADY_BINDED)//sorry,already bind!
                UiUtil.showToast(context,res.getString( res.getIdentifier("eg_new_string_already_bind", "string", context.getPackageName()) ));
            else
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = View.inflate(context, res.getIdentifier("eg_new_account_bind_email_fragment_layout", "layout", context.getPackageName()), null);
        emailAddr = (EditText)view.findViewById(res.getIdentifier("eg_new_account_bind_et_email_add", "id", context.getPackageName()));
        backBtn = (ImageButton) view.findViewById(res.getIdentifier("eg_new_account_bind_email_back_btn", "id", context.getPackageName()));
        commitBtn = (Button) view.findViewById(res.getIdentifier("eg_new_account_bind_email_btn", "id", context.getPackageName()));
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
        // Runs after initListeners and swaps in the back image when the language is not zh-CN.
        setBackImage(backBtn);
    }

    private void initListeners() {
        MngoUtil.log(TAG, "initListeners...");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActivity.finish();
                MngoSDKMgr.getInstance().notifyBindFinalResult(MngoSDKMgr.CODE_BIND_CANCEL,null);

            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so leading or trailing spaces don't fail the format check.
                String email = emailAddr.getText().toString().trim();
                //Check email format is correct or not.If incorrect,don't allow commit.
                String strPattern = "(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)";
                Pattern p = Pattern.compile(strPattern);
                Matcher m = p.matcher(email);
                // matches() requires the whole string to fit the pattern, not just a part of it.
                if(TextUtils.isEmpty(email) || (!m.matches()))
                {
                    UiUtil.showToast(context,
                            res.getString(res.getIdentifier("eg_new_string_email_chgpwd_tip2", "string", context.getPackageName()) ));
                    return;
                }
                UiUtil.showLoading(context, res.getString(res.getIdentifier("eg_string_user_login_loading", "string", context.getPackageName())));
                // The trimmed address is sent, the same text that was checked.
                NetWorkMgr.getInstance().doBindingEmail(email,BindEmailCallback);
            }
        });
    }

}
