/*
 * Lets the player pick how to pay for the order held in MngoSDKMgr.mPayInfo: it shows the price,
 * then either pays with Google through MngoSDKImpl.payGG or, for points, asks NetWorkMgr for the
 * balance. When that request returns code 0, isJudge compares balance to price and opens either
 * the recharge screen or the pay screen in NewMainDialogActivity. A user with user info but no
 * account is sent to the binding screen first.
 */
package com.landeno.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.api.MngoSDKImpl;
import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.sdk.mgr.NetWorkMgr;
import com.landeno.utils.MngoUtil;
import com.landeno.utils.StateCodeUtil;
import com.landeno.utils.UiUtil;

import java.text.DecimalFormat;
import java.util.Map;

public class ChooseWhichPaymentFragment extends BaseFragment {

    private static String TAG = "ChooseWhichPaymentFragment";
    private View view;
    private Button egPay,googlePay;
    private TextView mOrderIdNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(context, res.getIdentifier("eg_new_pay_choose_fragment_layout", "layout", context.getPackageName()), null);
        egPay = (Button) view.findViewById(res.getIdentifier("eg_new_choose_payment_egpay_btn", "id", context.getPackageName()));
        googlePay = (Button) view.findViewById(res.getIdentifier("eg_new_choose_payment_google_pay_btn", "id", context.getPackageName()));
        mOrderIdNumber = (TextView) view.findViewById(res.getIdentifier("eg_new_pay_choose_orderId_number_tv", "id", context.getPackageName()));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Price text is filled before listeners exist, so the pay info already holds payPoint when
        // any button acts.
        setDatas();
        initListeners();

    }

    private void setDatas() {

        // The map is read from the MngoSDKMgr field, so the put below changes that shared map.
        Map<String, String> payInfo = MngoSDKMgr.getInstance().mPayInfo;
        String sPrice = payInfo.get("price");
        String sOrderIdNumber = res.getString(res.getIdentifier("eg_new_pay_choose_orderId_number", "string", context.getPackageName()));
        DecimalFormat df = new DecimalFormat("######0.00");
        // The template's +++ becomes the price divided by 100 with two decimals and --- the raw
        // price: price 1999 gives 19.99 and 1999, price 5 gives 0.05 and 5; a missing or
        // non-numeric price throws NumberFormatException.
        sOrderIdNumber = sOrderIdNumber.replace("+++",df.format(Integer.valueOf(sPrice)/100.0)).replace("---",""+sPrice);
        payInfo.put("payPoint", sPrice);
        mOrderIdNumber.setText(sOrderIdNumber);
        MngoUtil.log(TAG, "orderIdNumber = " + sOrderIdNumber);

    }

    /**
     * Called only after the point request returned code 0, reading NetWorkMgr.egpoint: with price
     * 500, a balance of 300 opens Recharge, while 500 or more opens EGPointEnoughPay, since equal
     * counts as enough.
     */
    private void isJudge() {
        String egpoint = NetWorkMgr.getInstance().egpoint;
        String price = MngoSDKMgr.getInstance().mPayInfo.get("price");
        int needPoint = Integer.valueOf(price);
        // The needed amount is stored under egpoint as the price string.
        MngoSDKMgr.getInstance().mPayInfo.put("egpoint",""+needPoint);
        if (needPoint > Integer.valueOf(egpoint)) {
            NewMainDialogActivity.getInstance().createFragmentForDialog("Recharge");
        } else {
            NewMainDialogActivity.getInstance().createFragmentForDialog("EGPointEnoughPay");
        }
    }

    private void initListeners() {
        egPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MngoUtil.log(TAG, TAG + "thirdpay ----> eg pay");
                MngoSDK.UserInfo userInfo = MngoSDKImpl.getInstance().getUserInfo();
                // Only a non-null user with a null account goes to binding; a null user info falls
                // through to the point request.
                if (userInfo != null && userInfo.account == null) {
                    //跳转到绑定账号界面
                    NewMainDialogActivity.getInstance().createFragmentForDialog("Banding");
                } else {
                    UiUtil.showLoading(context, res.getString(res.getIdentifier("eg_string_user_login_loading", "string", context.getPackageName())));
                    NetWorkMgr.getInstance().doRequestEGPoint(callback);
                }
            }
        });
        googlePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MngoUtil.log(TAG, TAG + "thirdpay ----> google pay");
                MngoSDKMgr instance = MngoSDKMgr.getInstance();
                // The shared pay info and pay callback are handed to payGG, and this activity
                // closes right after the call returns.
                MngoSDKImpl.getInstance().payGG(instance.mPayInfo, instance.mPayCallback);
                context.finish();
            }
        });
    }

    private NetWorkMgr.EGNetCallBack callback = new NetWorkMgr.EGNetCallBack() {
        @Override
        public void onResult(int code, NetWorkMgr.NetworkResult data) {
            // Loading is dismissed on every result; a non-zero code only shows its message and
            // leaves this screen open.
            UiUtil.dissmissLoading(context);
            if (code == 0) {
                isJudge();
            } else {
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            }
        }
    };
}
