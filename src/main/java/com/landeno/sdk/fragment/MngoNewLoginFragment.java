/*
 * Shows the account-and-password login screen of the SDK dialog and runs three login routes from
 * it: typed or remembered credentials, fast login through loginFastDeviceInternal, and Facebook
 * login. A button click stores its route in loginType, then loginType() either dispatches it or
 * requests MUST_PERMISSIONS, and onRequestPermissionsResult dispatches the same stored route once
 * they are granted. The credential route builds item_login, which mLoginCallback reuses for
 * retries and saves as the default account on success. initLoginInput refills the inputs from
 * AccountMgr on each resume, and the popup account list lets the user pick or remove saved
 * accounts.
 */
package com.landeno.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.api.MngoSDKImpl;
import com.landeno.sdk.mgr.AccountMgr;
import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.sdk.mgr.NetWorkMgr;
import com.landeno.utils.MngoPreference;
import com.landeno.utils.MngoUtil;
import com.landeno.utils.PermissionUtils;
import com.landeno.utils.StateCodeUtil;
import com.landeno.utils.UiUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lint NewApi warnings are suppressed for the whole class, covering calls such as
 * View.setBackground.
 */
@SuppressLint("NewApi")
public class MngoNewLoginFragment extends BaseFragment{
    private View view;

    private EditText account_username;
    private EditText account_pwd;
    private Button fastLogin;
    private Button egLogin;
    private Button forgetPwd;

    private ImageButton otherLoginImage;
    private ImageButton otherLoginFacebook;
    private RelativeLayout popList;
    private LinearLayout other_ll;
    private LinearLayout list_ll;


    private static final String TAG = "EGNewLoginFragment";
    /**
     * Account being logged in: built or taken from the username tag by loginOperator, switched to
     * type "0" by mLoginCallback on fallback, added as default on success, then set to null. Type
     * "1" is set for all-digit accounts, "2" for e-mail-shaped ones, "0" otherwise.
     */
    private AccountMgr.Account item_login;
    private Matcher matter;//正则匹配
    /**
     * Time of the last accepted click. The fast-login and account-login buttons share it, so a
     * click on either within 1000 ms of the last accepted one is ignored.
     */
    private long lastClick;
    private Activity mActivity;
    /**
     * 保存当前要准备使用哪种登录类型，默认为eg登录
     */
    private String loginType = "eg";
    /**
     * Dropdown holding the saved-account list; it is created anew on each popList click and
     * dismissed from the adapter rows.
     */
    private PopupWindow popupWindow ;

    /**
     * 账号密码登录结果回调
     */
    private MngoSDK.LoginCallback mLoginCallback = new MngoSDK.LoginCallback() {
        @Override
        public void onLoginResult(int code, MngoSDK.UserInfo userInfo) {
            MngoUtil.log(TAG, "loginInUI:code=" + code);
            // Code 0: hide loading, turn auto login on, and mark the first-login flag "nofirst",
            // which the left header tab reads to choose "Login". Then store the account as default
            // and close the dialog activity before reporting the result.
            if (code == 0) {
                UiUtil.dissmissLoading(context);
                MngoSDKMgr.getInstance().setAutoLogin(true);
                MngoPreference.saveString(MngoSDKImpl.getInstance().getContext(), MngoPreference.EG_SDK_ISFIRST, "nofirst");
                // item_login is added before it is cleared, because it holds the account that just
                // logged in.
                AccountMgr.getInstance().addDefault(item_login);
                item_login = null;
                context.finish();
                MngoSDKMgr.getInstance().onUiLoginDone(code, userInfo);
            } else if (code == 2022) {
                MngoSDKMgr.getInstance().setLastLoginType(0);
                NetWorkMgr.getInstance().doLogin(item_login.account, item_login.new_pwd, item_login.old_pwd, item_login.type, mLoginCallback);
            } else if (item_login.type.equals("1") || item_login.type.equals("2")) {
                //手机或邮箱类型登录失败时，改用普通账号类型重试
                item_login.type = "0";
                // Example: account "12345" is first sent as type "1". A failure other than 2022
                // resends it as "0", and if that fails too the else branch handles it, because the
                // type is now "0".
                NetWorkMgr.getInstance().doLogin(item_login.account, item_login.new_pwd, item_login.old_pwd, item_login.type, mLoginCallback);
            } else {
                // Any other failure, including one with type "0": turn auto login off and hide
                // loading before reporting.
                MngoSDKMgr.getInstance().setAutoLogin(false);
                UiUtil.dissmissLoading(context);
                AccountMgr.Account itemAccount = AccountMgr.getInstance().getDefault();
                // On a password error, the saved password is dropped only when the failed account
                // is the current default. The field is cleared through runOnUiThread so the view
                // is touched on the UI thread.
                if (code == MngoSDKMgr.PASSWORD_ERROR) {
                    //清除默认账号保存的密码
                    if (itemAccount != null && item_login.account.equals(itemAccount.account)) {
                        AccountMgr.getInstance().delDefaultPwd();
                    }
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            account_pwd.setText(null);
                        }
                    });
                }
                // The toast text is looked up from the result code.
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            }
        }
    };

    /**
     * Looks up every view by resource name through res.getIdentifier, so the layout and ids
     * resolve at runtime against the host package. Listeners are attached later, in
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for the app settings dialog shown from onRequestPermissionsResult.
        mActivity=getActivity();
        view = View.inflate(context, res.getIdentifier("eg_new_account_login_fragment_layout", "layout", context.getPackageName()), null);
        account_username = (EditText) view.findViewById(res.getIdentifier("eg_new_account_login_username", "id", context.getPackageName()));
        account_pwd = (EditText) view.findViewById(res.getIdentifier("eg_new_account_login_pwd", "id", context.getPackageName()));
        fastLogin = (Button) view.findViewById(res.getIdentifier("eg_new_account_login_firstlogin", "id", context.getPackageName()));
        egLogin = (Button) view.findViewById(res.getIdentifier("eg_new_account_login_eglogin", "id", context.getPackageName()));
        forgetPwd = (Button) view.findViewById(res.getIdentifier("eg_new_account_login_forgetpwd", "id", context.getPackageName()));
        other_ll = (LinearLayout) view.findViewById(res.getIdentifier("eg_new_entry_login_otherlogin_ll1", "id", context.getPackageName()));
        list_ll = (LinearLayout) view.findViewById(res.getIdentifier("eg_new_login_list_ll", "id", context.getPackageName()));
        otherLoginImage = (ImageButton) view.findViewById(res.getIdentifier("eg_new_account_login_otherlogin_image", "id", context.getPackageName()));
        otherLoginFacebook = (ImageButton) view.findViewById(res.getIdentifier("eg_new_account_login_otherlogin_facebook", "id", context.getPackageName()));
        popList = (RelativeLayout) view.findViewById(res.getIdentifier("eg_new_egaccount_list_image_btn", "id", context.getPackageName()));
        return view;
    }

    /**
     * loginType
     * tip:facebook登录,eg快速登录
     */
    private void loginType(){
        // Without MUST_PERMISSIONS, a request is made with a rationale string instead of logging
        // in. onRequestPermissionsResult then repeats this fb/fast/else dispatch using the stored
        // loginType.
        boolean flag = PermissionUtils.hasPermissions(getContext(), PermissionUtils.MUST_PERMISSIONS);
        if(!flag){
            String rationale = getResources().getString(
                    getResources().getIdentifier("eg_string_user_permission_tips_content","string",getActivity().getPackageName()));
            PermissionUtils.requestPermissions(this,rationale, PermissionUtils.RC_MUST_PERS,PermissionUtils.MUST_PERMISSIONS);
        }else{
            if("fb".equals(loginType)){
                fbLogin();
            }else if("fast".equals(loginType)){
                fastLogin();
            }else{
                loginOperator();
            }
        }
    }

    /**
     * Records last login type 2 and starts NetWorkMgr.loginFastFbInternal with mFastLoginCallback;
     * unlike fastLogin, it shows no loading dialog.
     */
    private void fbLogin(){
        MngoSDKMgr.getInstance().setLastLoginType(2);
        NetWorkMgr.getInstance().loginFastFbInternal(mFastLoginCallback);

    }
    /**
     * Records last login type 1, shows the loading dialog and starts
     * NetWorkMgr.loginFastDeviceInternal, which reports to mFastLoginCallback.
     */
    private void fastLogin() {
        MngoSDKMgr.getInstance().setLastLoginType(1);
        UiUtil.showLoading(context, res.getString(res.getIdentifier("eg_string_user_login_loading", "string", context.getPackageName())));
        NetWorkMgr.getInstance().loginFastDeviceInternal(mFastLoginCallback);

    }
    /**
     * 登录的具体逻辑
     */
    private void loginOperator() {
        // Both inputs are trimmed, so surrounding spaces never reach validation or hashing.
        String account = account_username.getText().toString().trim();
        String pwd = account_pwd.getText().toString().trim();
        //判断是否已自动填充好
        if ("********".equals(pwd)) {
            // The eight-asterisk placeholder is written by initLoginInput and by the account list,
            // which also put the saved Account in the username tag. Editing the username clears
            // both, so here the tag carries the stored hashes and type.
            item_login = (AccountMgr.Account) account_username.getTag();
            MngoUtil.log(TAG, "item_login " + item_login);
        } else {
            // Typed credentials are validated first. A non-null message stops the login before any
            // loading dialog appears.
            String inputValidErr = MngoUtil.checkLoginNamePwd(context, account, pwd);
            if (inputValidErr != null) {
                UiUtil.showToast(context, inputValidErr);
                return;
            }
            item_login = new AccountMgr.Account();
            item_login.account = account;
            // Two hashes are sent: MD5 of the password, and MD5 of the password followed by the
            // account. For account "amy" and password "pw1", the inputs are "pw1" and "pw1amy".
            item_login.new_pwd = MngoUtil.md5(pwd);
            item_login.old_pwd = MngoUtil.md5(pwd + account);
            // New entries start as type "0"; the patterns below may override it.
            item_login.type = "0";
        }
        UiUtil.showLoading(context, res.getString(res.getIdentifier("eg_string_user_login_loading", "string", context.getPackageName())));

        Pattern p;
        p = Pattern.compile("(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)");//正则匹配邮箱
        matter = p.matcher(item_login.account);
        if (matter.matches()) {
            item_login.type = "2";
        }
        // The digits-only check runs after the e-mail check and so overrides it; "12345" becomes
        // type "1". An account matching neither keeps its type, which for an autofilled account is
        // the stored one.
        p = Pattern.compile("^[0-9]*$");//正则匹配手机
        matter = p.matcher(item_login.account);
        if (matter.matches()) {
            item_login.type = "1";
        }
        // Type 0 is recorded as the last login route for every credential login, whatever
        // item_login.type is.
        MngoSDKMgr.getInstance().setLastLoginType(0);
        NetWorkMgr.getInstance().doLogin(item_login.account, item_login.new_pwd, item_login.old_pwd, item_login.type, mLoginCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views from onCreateView exist by this point, so listeners can be wired.
        // initListeners also turns auto login off on each call.
        initListeners();
        changeHeaderListeners();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        switch(requestCode){
            // If granted, the route saved in loginType runs. If denied, only a permanently denied
            // permission opens the app settings dialog; otherwise nothing happens until the next
            // click asks again.
            case PermissionUtils.RC_MUST_PERS:
                if(PermissionUtils.checkRequestResultGranted(permissions,grantResults)){
                    if("fb".equals(loginType)){
                        fbLogin();
                    }else if("fast".equals(loginType)){
                        fastLogin();
                    }else {
                        loginOperator();
                    }
                }else{
                    if(PermissionUtils.somePermissionPermanentlyDenied(this,PermissionUtils.MUST_PERMISSIONS)) {
                        PermissionUtils.showAppSettingsDialog(mActivity);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }

    /**
     * 每次resume都给登录用户名和密码进行赋值
     */
    private void initLoginInput() {
        // Only a default account with a non-empty name fills the inputs; otherwise they are left
        // as they are.
        AccountMgr.Account itemAccount = AccountMgr.getInstance().getDefault();
        if (itemAccount != null && !TextUtils.isEmpty(itemAccount.account)) {//默认第一个账号名和密码自动显示
            // The username is set first because its TextWatcher clears the password and the tag on
            // every change. Writing the placeholder and tag afterwards keeps them.
            account_username.setText(itemAccount.account);
            if (!TextUtils.isEmpty(itemAccount.new_pwd)) {
                // A stored password is shown only as the placeholder, which loginOperator
                // recognises in order to reuse the stored hashes.
                account_pwd.setText("********");
            } else {
                account_pwd.setText(null);
            }
            account_username.setTag(itemAccount);
        }
    }


    @Override
    public void onResume() {
        // Refilled on each resume so the inputs show the current default account whenever the
        // fragment comes back into view.
        initLoginInput();
        super.onResume();
    }

    /**
     * button初始化和监听调用
     */
    private void initListeners() {
        MngoUtil.log(TAG, "EGNewLoginFragment--------->initListeners");
        MngoSDKMgr.getInstance().setAutoLogin(false);
        /**
         * 其他登录按钮切换
         */
        Drawable other_loginnone = res.getDrawable(res.getIdentifier("eg_new_account_otherlogin_none", "drawable", context.getPackageName()));
        Drawable other_loginshow = res.getDrawable(res.getIdentifier("eg_new_account_otherlogin_other", "drawable", context.getPackageName()));
        other_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.i(TAG, "EGNewLoginFragment---- controlfb");
                // The toggle state lives in other_ll's tag. "no" switches to shown; any other
                // value, including no tag at first, hides the Facebook button and sets "no".
                String tag = (String) other_ll.getTag();
                if ("no".equals(tag)) {
                    other_ll.setTag("yes");
                    otherLoginImage.setBackground(other_loginnone);
                    otherLoginFacebook.setVisibility(View.VISIBLE);
                } else {
                    other_ll.setTag("no");
                    otherLoginImage.setBackground(other_loginshow);
                    otherLoginFacebook.setVisibility(View.GONE);
                }
            }
        });

        //facebook登录
        otherLoginFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.i(TAG, "EGNewLoginFragment---- facebookLogin");
                loginType = "fb";
                loginType();
            }
        });
        //快速登录
        fastLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Example: a click at 5000 ms is accepted after one at 3900 ms, but ignored after
                // one at 4500 ms.
                if ((System.currentTimeMillis() - lastClick) > 1000) {
                    lastClick = System.currentTimeMillis();
                    Log.i(TAG, "EGNewLoginFragment---- fastLogin");
                    loginType = "fast";
                    loginType();
                } else {
                    return;
                }
            }
        });
        //忘记密码
        forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.i(TAG, "EGNewLoginFragment----> forget password btn");
                // Swaps the dialog content to the "Email" screen through NewMainDialogActivity.
                NewMainDialogActivity.getInstance().createFragmentForDialog("Email");
            }
        });
        //普通登录按钮事件
        egLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if ((System.currentTimeMillis() - lastClick) > 1000) {
                    lastClick = System.currentTimeMillis();
                    MngoUtil.log(TAG, "eg login");
                    loginType = "eg";
                    loginType();
                } else {
                    return;
                }
            }
        });
        //账号自动填充监听
        account_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the username drops the placeholder password and the saved Account
                // tag, so loginOperator treats the input as typed.
                account_pwd.setText("");
                account_username.setTag(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //账号列表显示
        popList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ListView lv = new ListView(context);
                lv.setBackgroundResource(res.getIdentifier("eg_new_account_list_unselected", "drawable", context.getPackageName()));
                lv.setVerticalScrollBarEnabled(false);
                // The adapter gets the AccountMgr.mAccounts list object itself, so removing a row
                // removes the entry from that list.
                AccountAdapter adapter = new AccountAdapter(AccountMgr.getInstance().mAccounts);
                lv.setAdapter(adapter);
                // The popup is as wide as list_ll and 3.5 of its rows tall; a 100 px list_ll gives
                // a 350 px popup.
                popupWindow = new PopupWindow(lv, list_ll.getWidth(), (int) (list_ll.getHeight() * 3.5));
                popupWindow.setOutsideTouchable(true);
                // A background drawable, together with outside-touchable and focusable, lets a
                // touch outside the popup or a back press dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.showAsDropDown(list_ll, 0, 0);
            }
        });

    }

    /**
     * Wires the two header tabs: a click highlights its own tab, resets the other and swaps the
     * dialog content. The left tab opens "Login" once a login has succeeded (flag "nofirst") and
     * "Loginentry" before that; the right tab opens "Reg".
     */
    @SuppressLint("NewApi")
    private void changeHeaderListeners() {
        LinearLayout left_ll = (LinearLayout) view.findViewById(res.getIdentifier("eg_new_fragment_header_left_btn", "id", context.getPackageName()));
        final ImageView left_image = (ImageView) view.findViewById(res.getIdentifier("eg_new_fragment_header_left_image", "id", context.getPackageName()));
        final TextView left_tv = (TextView) view.findViewById(res.getIdentifier("eg_new_fragment_header_left_tv", "id", context.getPackageName()));

        final LinearLayout right_ll = (LinearLayout) view.findViewById(res.getIdentifier("eg_new_fragment_header_right_btn", "id", context.getPackageName()));
        final ImageView right_image = (ImageView) view.findViewById(res.getIdentifier("eg_new_fragment_header_right_image", "id", context.getPackageName()));
        final TextView right_tv = (TextView) view.findViewById(res.getIdentifier("eg_new_fragment_header_right_tv", "id", context.getPackageName()));

        final Drawable drawable_blue = res.getDrawable(res.getIdentifier("eg_new_login_unselected_logo", "drawable", context.getPackageName()));
        final Drawable drawable_write = res.getDrawable(res.getIdentifier("eg_new_login_selected_logo", "drawable", context.getPackageName()));
        final int selected = res.getColor(res.getIdentifier("eg_new_fragment_header_right_tv_selected", "color", context.getPackageName()));
        final int unSelected = res.getColor(res.getIdentifier("eg_new_fragment_header_right_tv_unselected", "color", context.getPackageName()));
        final Drawable bg_selected = res.getDrawable(res.getIdentifier("eg_new_login_header_selected", "drawable", context.getPackageName()));

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                left_ll.setBackground(bg_selected);
                left_image.setBackground(drawable_write);
                left_tv.setTextColor(selected);
                right_ll.setBackground(null);
                right_image.setBackground(drawable_blue);
                right_tv.setTextColor(unSelected);
                if (MngoPreference.readString(MngoSDKImpl.getInstance().getContext(), MngoPreference.EG_SDK_ISFIRST).equals("nofirst")) {
                    NewMainDialogActivity.getInstance().createFragmentForDialog("Login");
                } else {
                    NewMainDialogActivity.getInstance().createFragmentForDialog("Loginentry");
                }
            }
        });
        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                right_ll.setBackground(bg_selected);
                right_image.setBackground(drawable_write);
                right_tv.setTextColor(selected);
                left_ll.setBackground(null);
                left_image.setBackground(drawable_blue);
                left_tv.setTextColor(unSelected);
                NewMainDialogActivity.getInstance().createFragmentForDialog("Reg");
            }
        });

    }

    /**
     * Backs the popup list with the given account list. Tapping a name autofills the inputs and
     * makes that account the default; tapping close removes the entry and dismisses the popup when
     * none remain.
     */
    class AccountAdapter extends BaseAdapter {
        private List<AccountMgr.Account> listDatas = null;

        public AccountAdapter(List<AccountMgr.Account> accountList) {
            this.listDatas = accountList;
        }


        @Override
        public int getCount() {
            return listDatas.size();
        }

        @Override
        public AccountMgr.Account getItem(int position) {
            return listDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final AccountMgr.Account item;
            // Rows are recycled through ViewHolder, and each new row is sized to list_ll so it
            // lines up with the input row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, res.getIdentifier("eg_new_login_list_app_item", "layout", context.getPackageName()), null);
                LinearLayout ll = (LinearLayout) convertView.findViewById(res.getIdentifier("eg_new_login_list_account_ll", "id", context.getPackageName()));
                ll.setLayoutParams(new LinearLayout.LayoutParams(list_ll.getWidth(), list_ll.getHeight()));
                holder.accountTV = (TextView) convertView.findViewById(res.getIdentifier("eg_new_login_list_account_tv", "id", context.getPackageName()));
                holder.closeBtn = (RelativeLayout) convertView.findViewById(res.getIdentifier("eg_new_login_list_close_ib", "id", context.getPackageName()));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Listeners are reattached on every call so the captured item and position match the
            // row shown, including recycled views.
            item = getItem(position);
            holder.accountTV.setText(item.account);
            holder.accountTV.setTag(item);
            holder.accountTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same order as initLoginInput: the username goes first, because its watcher
                    // clears the tag and the password.
                    account_username.setText(item.account);
                    account_username.setTag(item);
                    if (!TextUtils.isEmpty(item.new_pwd)) {
                        account_pwd.setText("********");
                    } else {
                        account_pwd.setText(null);
                    }
                    // position indexes the same list AccountMgr holds, so setDefault receives the
                    // tapped entry.
                    AccountMgr.getInstance().setDefault(position);
                    popupWindow.dismiss();

                }
            });
            holder.closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry from the shared list and redraws the rows; the popup
                    // closes once the list is empty.
                    listDatas.remove(position);
                    notifyDataSetChanged();
                    if (listDatas.size() == 0) {
                        popupWindow.dismiss();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView accountTV;
            RelativeLayout closeBtn;
        }
    }


}
