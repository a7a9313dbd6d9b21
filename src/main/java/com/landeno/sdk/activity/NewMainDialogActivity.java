/*
 * Hosts the SDK's login, account and payment screens as fragments inside a fixed-size landscape
 * dialog. An "Action" string from the starting intent picks a numeric screen id, FragmentFactory
 * builds the fragment, and updateAllFragment swaps it into the frame. A private stack records only
 * the screens that switchDialog marks as returnable, and goBack walks it. The latest instance is
 * kept in a static field for other code to reach. On create the activity registers itself with
 * Fb.getInstance(), forwards activity results to it, and on destroy hands it the SDK context.
 */
package com.landeno.sdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.landeno.sdk.api.MngoSDKImpl;
import com.landeno.sdk.fragment.BaseFragment;
import com.landeno.sdk.mgr.FragmentFactory;
import com.landeno.sdk.third.fbv4.Fb;
import com.landeno.utils.MngoUtil;

import java.util.Stack;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class NewMainDialogActivity extends FragmentActivity {
    /**
     * Fragments goBack can return to. It is filled only by switchDialog and cleared by the
     * two-argument createFragmentForDialog.
     */
    private Stack<BaseFragment> stack = null;

    protected static final String TAG = "NewMainLoginActivity";

    /**
     * Set in onCreate, so getInstance returns the most recently created dialog.
     */
    private static NewMainDialogActivity mInstance;

    private FragmentManager fragmentManager;

    /**
     * The fragment now shown. updateAllFragment removes it before showing the next one.
     */
    private BaseFragment mLastFrag;

    /**
     * 获取当前Activity的实例
     */
    public static NewMainDialogActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Fixed to landscape, matching the landscape-shaped size set in changeDialogSize.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

        this.setFinishOnTouchOutside(false);

        setContentView(this.getResources().getIdentifier("eg_new_account_fragment_layout", "layout",
                this.getPackageName()));
        mInstance = this;
        stack = new Stack<BaseFragment>();
        fragmentManager = getSupportFragmentManager();
        changeDialogSize();
        Fb.getInstance().setActivity(this);
        // On restore, the fragment manager brings its fragments back itself, so the intent is read
        // only on a fresh start.
        if (savedInstanceState == null) {
            parseIntent(getIntent());
        }
    }

    private void parseIntent(Intent intent) {
        String action = intent.getStringExtra("Action");
        createFragmentForDialog(action);
    }

    /**
     * 返回栈中的上一个fragment
     */
    public void goBack() {
        // This needs at least two entries: pop the current screen, then show the one now on top.
        // updateAllFragment does not push, so the stack does not grow here.
        if (stack.size() >= 2) {
            stack.pop();
            BaseFragment f = stack.peek();
            this.updateAllFragment(f);	
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MngoSDKImpl.getInstance().setUserCancelCallback();
    }

    /**
     * When obj is above 1, the fragment already shown is pushed before the new one. Example: from
     * screen 102, ForgetPwd (obj 2) pushes 102 and then 1101, so goBack returns to 102.
     */
    public void switchDialog(int id, int obj) {// obj等于0是不加入返回操作的界面，1是普通fragment
        BaseFragment frag = FragmentFactory.createNewFragment(id);
        if (obj > 1 && mLastFrag != null) {
            stack.add(mLastFrag);
        }
        if (obj > 0) {
            stack.add(frag);
        }
        updateAllFragment(frag);
    }

    public void createFragmentForDialog(String type) {
        MngoUtil.log(TAG, TAG + "--------->" + type);
        // A missing Action shows no fragment and leaves the frame empty.
        if (null == type) {
            return;
        }
        // contentEquals and equals both need an exact, case-sensitive match. An unknown type
        // changes nothing.
        if (type.contentEquals("Loginentry")) {
            switchDialog(101, 0);
        } else if (type.contentEquals("Login")) {
            switchDialog(102, 0);
        } else if (type.contentEquals("Reg")) {
            switchDialog(103, 0);
        } else if (type.equals("ForgetPwd")) {
            switchDialog(1101, 2);
        } else if (type.equals("Phone")) {
            switchDialog(1102, 1);
        } else if (type.equals("Email")) {
            switchDialog(1103, 2);
        } else if (type.equals("PhoneChangePwd")) {
            switchDialog(1104, 1);
        } else if (type.equals("GooglePay")) {
            // The header background is swapped before the Google payment screen is shown.
            changePaymentDialogHeader();
            switchDialog(2101, 0);
        } else if (type.equals("EGPointEnoughPay")) {
            switchDialog(2102, 0);
        } else if (type.equals("BandingSuccess")) {
            switchDialog(2103, 0);
        } else if (type.equals("Recharge")) {
            switchDialog(2104, 0);
        } else if (type.equals("Banding")) {
            switchDialog(2105, 0);
        } else if (type.equals("BindAccount")) {
            switchDialog(2106, 0);
        } else if (type.equals("BindEmail")) {
            switchDialog(2107, 0);
        }
    }

    private void changePaymentDialogHeader() {
        Drawable dra = getResources().getDrawable(getResources().getIdentifier("eg_new_pay_bg", "drawable", getPackageName()));
        
        LinearLayout l = (LinearLayout) findViewById(getResources().getIdentifier("eg_new_account_login_ll", "id",
                getPackageName()));
        l.setBackground(dra);
    }

    private void updateAllFragment(BaseFragment f) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Removes the old fragment in the same transaction as the replace. If f is null, only the
        // removal is committed.
        if (mLastFrag != null) {
            fragmentTransaction.remove(mLastFrag);
        }
        mLastFrag = f;
        if (mLastFrag != null) {
            fragmentTransaction.replace(this.getResources().getIdentifier("eg_new_account_login_frame", "id",
                    this.getPackageName()), f);
        }
        fragmentTransaction.commit();
    }

    private void changeDialogSize() {
        LinearLayout l = (LinearLayout) findViewById(getResources().getIdentifier("eg_new_account_login_ll", "id",
                getPackageName()));
        MngoUtil.log(TAG, TAG + "--------->changeDialogSize");
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) l.getLayoutParams();
        float density = getDensity();
        // Converts 294x418 dp to pixels, rounding by adding 0.5. At density 2.75, 808.5 + 0.5
        // gives 809 and 1149.5 + 0.5 gives 1150.
        para.height = (int) (294 * density + 0.5f);
        para.width = (int) (418 * density + 0.5f);
        l.setLayoutParams(para);
    }

    private float getDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fb.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Drops the stack reference, so goBack or switchDialog calls after destroy would fail on
        // null.
        if (stack != null) {
            stack = null;
        }
        // Points Fb back at the SDK's context, since this activity is going away.
        Fb.getInstance().setActivity(MngoSDKImpl.getInstance().getContext());
        super.onDestroy();
    }

    public void createFragmentForDialog(String type, boolean isReenterAccount) {
        if (isReenterAccount) {
            // Clearing first means goBack cannot return to screens shown before the re-entry.
            stack.clear();
        }
        createFragmentForDialog(type);
    }
}
