/*
 * Lets a player bind a new account and password. The bind button checks the inputs and the terms
 * check box, then registers through NetWorkMgr with the MD5 of the password; on success it logs
 * straight in with the same credentials. A successful login stores the account as default, turns
 * on auto login, closes the activity and reports through MngoSDKMgr.notifyBindFinalResult, while
 * the close button reports CODE_BIND_CANCEL instead. The account and pwd fields carry the
 * submitted values from the click to the asynchronous callback.
 */
package com.landeno.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.landeno.sdk.activity.DisclaimersNewActivity;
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
 * 游戏厅界面-绑定游戏厅账户fragment
 */

@SuppressLint("NewApi")
public class BandingEGAccountFragment extends BaseFragment{
    private static String TAG = "BandingEGAccountFragment";
    private Activity mActivity;
    private Button bandingBtn, serviceBtn;
    private ImageView closeBtn;
    private ImageView selectIb;
    private EditText pwdEt, accountEt;
    /**
     * Copied from the input boxes on each bind click and read later by callback, so the login
     * after registration uses what was submitted even if the boxes change meanwhile.
     */
    private String pwd, account;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the close button, which finishes this host activity.
        mActivity = getActivity();
        // Layout and view ids are resolved at run time by name from the host package; context and
        // res come from BaseFragment.onCreate, which the Fragment lifecycle runs before
        // onCreateView.
        view = View.inflate(context, res.getIdentifier("eg_new_account_banding_eg_fragment_layout", "layout", context.getPackageName()), null);
        bandingBtn = (Button) view.findViewById(res.getIdentifier("eg_new_pay_reg_or_banding_btn", "id", context.getPackageName()));
        serviceBtn = (Button) view.findViewById(res.getIdentifier("eg_new_pay_reg_banding_service_btn", "id", context.getPackageName()));
        selectIb = (ImageView) view.findViewById(res.getIdentifier("eg_new_pay_reg_banding_select_ib", "id", context.getPackageName()));
        pwdEt = (EditText) view.findViewById(res.getIdentifier("eg_new_pay_reg_banding_input_pwd_et", "id", context.getPackageName()));
        accountEt = (EditText) view.findViewById(res.getIdentifier("eg_new_pay_reg_banding_account_et", "id", context.getPackageName()));
        closeBtn = (ImageView) view.findViewById(res.getIdentifier("eg_new_bind_eg_close_btn", "id", context.getPackageName()));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has assigned every view field they use.
        initListeners();
    }

    private void initListeners() {
        MngoUtil.log(TAG, "initListeners...");
        bandingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwd = pwdEt.getText().toString();
                account = accountEt.getText().toString();
                // A non-null result is the error text to show; null means the account and password
                // passed the check.
                String inputValidErr = MngoUtil.checkRegisterPwd(context, account, pwd);
                if(inputValidErr!=null){
                    UiUtil.showToast(context, inputValidErr);
                }else {
                    // The check box state lives in the view tag: only the exact string no blocks
                    // the request, so a tag that is still null is treated like checked.
                    String tag = (String) BandingEGAccountFragment.this.selectIb.getTag();
                    if("no".equals(tag)){
                        UiUtil.showToast(context, res.getIdentifier("eg_string_user_reg_not_checked_hint", "string", context.getPackageName()));
                    }else{
                        UiUtil.showLoading(context, res.getString(res.getIdentifier("eg_string_user_login_loading", "string", context.getPackageName())));
                        // The server gets the MD5 of the password, not the plain text; the loading
                        // dialog stays up until callback or the nested login callback dismisses
                        // it.
                        NetWorkMgr.getInstance().doBindingRegister(account, MngoUtil.md5(pwd), callback);
                    }


                }
            }
        });
        // Both drawables are loaded once here and reused by every toggle.
        Drawable selected = res.getDrawable(res.getIdentifier("eg_new_reg_fuwu_selected_gb", "drawable", context.getPackageName()));
        Drawable unSelected = res.getDrawable(res.getIdentifier("eg_new_reg_fuwu_unselected_gb", "drawable", context.getPackageName()));
        selectIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) BandingEGAccountFragment.this.selectIb.getTag();
                // Toggles between yes and no; a null tag is not yes, so the first tap sets yes and
                // the selected image.
                if("yes".equals(tag)){
                    selectIb.setTag("no");
                    selectIb.setBackground(unSelected);
                }else{
                    selectIb.setTag("yes");
                    selectIb.setBackground(selected);
                }
            }
        });
        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BandingEGAccountFragment.this.context, DisclaimersNewActivity.class);
                BandingEGAccountFragment.this.context.startActivity(intent);
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActivity.finish();
                // Closing counts as a cancelled bind, with no user info.
                MngoSDKMgr.getInstance().notifyBindFinalResult(MngoSDKMgr.CODE_BIND_CANCEL,null);
            }
        });
    }

    /**
     * Runs when the registration request ends: code 0 starts a login, and any other code dismisses
     * loading and shows the message for that code.
     */
    private NetWorkMgr.EGNetCallBack callback = new NetWorkMgr.EGNetCallBack() {
        @Override
        public void onResult(int code, final NetWorkMgr.NetworkResult data) {
            if (code == 0) {
                // Logs in with the hash of the password and the hash of password followed by
                // account; for account a and password p the second value is md5 of pa.
                NetWorkMgr.getInstance().doLogin(account, MngoUtil.md5(pwd), MngoUtil.md5(pwd + account),"0", new MngoSDK.LoginCallback() {


                    @Override
                    public void onLoginResult(int code, MngoSDK.UserInfo userInfo) {
                        UiUtil.dissmissLoading(context);
                        if (code != 0) {
                            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                        } else {
                            // The saved account holds the same two hashes given to doLogin, in
                            // swapped argument order, plus the same "0".
                            AccountMgr.Account acc = new AccountMgr.Account(account, MngoUtil.md5(pwd + account), MngoUtil.md5(pwd), "0");
                            AccountMgr.getInstance().addDefault(acc);
                            MngoPreference.saveString(MngoSDKImpl.getInstance().getContext(), MngoPreference.EG_SDK_ISFIRST, "nofirst");
                            MngoSDKMgr.getInstance().setAutoLogin(true);
                            MngoSDKMgr.getInstance().setLastLoginType(0);
                            context.finish();
                            // The bind result is reported with the login code, which is 0 in this
                            // branch, and the user info from the login.
                            MngoSDKMgr.getInstance().notifyBindFinalResult(code,userInfo);
                            UiUtil.showToast(context, context.getResources().getString(context.getResources().getIdentifier("eg_new_pay_banding_header", "string", context.getPackageName())));
                            AppEventsLogger logger = AppEventsLogger.newLogger(context);
                            Bundle parameters = new Bundle();
                            parameters.putString("fb_registration_method", "EGAccount");
                            // Records a completed registration event in the Facebook app events
                            // log with the method EGAccount.
                            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
                        }


                    }
                });
            } else {
                UiUtil.dissmissLoading(context);
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            }
        }

    };

}
