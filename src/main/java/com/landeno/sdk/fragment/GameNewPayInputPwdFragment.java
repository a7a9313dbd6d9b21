/*
 * Takes a payment password and pays an order with it, creating the order first when no order id is
 * stored. The confirm listener checks the input and starts the request. callback saves a newly
 * fetched order id and chains into the pay request. payCallBack ends the loading dialog, reports
 * success to MngoSDKMgr and counts password errors. The order id persists under the "orderId" key
 * until onDestroy clears it, so a retry after a wrong password reuses the same order.
 */
package com.landeno.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landeno.sdk.mgr.MngoSDKMgr;
import com.landeno.sdk.mgr.NetWorkMgr;
import com.landeno.utils.MngoUtil;
import com.landeno.utils.StateCodeUtil;
import com.landeno.utils.UiUtil;

import java.text.DecimalFormat;

public class GameNewPayInputPwdFragment extends BaseFragment {

	private static String TAG = GameNewPayInputPwdFragment.class.getSimpleName();

	private View view;

	private TextView amountMoney;
	private EditText pwdEt;
	private Button confirmBtn;
	private TextView egpointTv;
	private String pwd;

	/**
	 * Counts PASSWORD_ERROR replies for this fragment instance. The third one ends the payment as
	 * failed.
	 */
	private int numberFlag=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = View.inflate(context, res.getIdentifier("eg_new_pay_egpay_input_fragment_layout", "layout", context.getPackageName()), null);

		amountMoney = (TextView) view.findViewById(res.getIdentifier("eg_new_pay_input_orderid_number_tv", "id", context.getPackageName()));
		pwdEt = (EditText) view.findViewById(res.getIdentifier("eg_new_pay_egpoint_input_pwd_et", "id", context.getPackageName()));
		confirmBtn = (Button) view.findViewById(res.getIdentifier("eg_new_pay_input_ensure_buy_btn", "id", context.getPackageName()));
		egpointTv = (TextView) view.findViewById(res.getIdentifier("eg_new_pay_egpoint_remainder_tv", "id", context.getPackageName()));

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initDatas();
		initListeners();
	}

	private void initListeners() {
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pwd = pwdEt.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					UiUtil.showToast(context, res.getIdentifier("eg_new_pay_input_pwd_isnull_tip", "string", context.getPackageName()));
				} else {
					// The accepted length is 3 to 30 characters inclusive, so "ab" gets the check
					// tip and "abc" goes on to the request.
					if (pwd.length() < 3 || pwd.length() > 30) {
						UiUtil.showToast(context, res.getIdentifier("eg_new_pay_input_pwd_check_tip", "string", context.getPackageName()));
					} else {
						UiUtil.showLoading(context, res.getString(res.getIdentifier("eg_string_user_login_loading", "string", context.getPackageName())));
						// With no stored id, an order is requested first and callback continues to
						// the pay call. Otherwise the stored id is reused, for example on a second
						// try after a wrong password.
						String orderId = MngoUtil.getOrderId(context, "orderId");
						if (TextUtils.isEmpty(orderId)) {
							NetWorkMgr.getInstance().doGetPurchaseOrderId("110", callback);
						} else {
							// The password is sent as its MD5 hash.
							NetWorkMgr.getInstance().doResumeEGPoint(orderId, MngoUtil.md5(pwd), payCallBack);
						}
					}
				}
			}
		});
	}

	@Override
	public void onResume() {

		super.onResume();

		pwdEt.setFocusable(true);
		pwdEt.setFocusableInTouchMode(true);
		pwdEt.requestFocus();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Clearing the stored id makes the next opening of this screen request a fresh order
		// instead of reusing this one.
		MngoUtil.setOrderId(context, "orderId", "");
	}

	private NetWorkMgr.EGNetCallBack callback = new NetWorkMgr.EGNetCallBack() {

		@Override
		public void onResult(int code, NetWorkMgr.NetworkResult result) {

			if (code == 0) {
				// A successful reply carries the new order id in result.result. Storing it lets a
				// later retry skip the order request. The pay call reads pwd, which the click
				// handler set before this request began.
				String orderId =result.result;
				MngoUtil.setOrderId(context,"orderId",orderId);
				NetWorkMgr.getInstance().doResumeEGPoint(orderId, MngoUtil.md5(pwd), payCallBack);
			} else {
				UiUtil.dissmissLoading(context);
				UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
			}
		}
	};

	private NetWorkMgr.EGNetCallBack payCallBack = new NetWorkMgr.EGNetCallBack() {

		@Override
		public void onResult(int code, NetWorkMgr.NetworkResult result) {

			// Every pay reply ends the wait, so the loading dialog is dismissed before the outcome
			// is checked.
			UiUtil.dissmissLoading(context);

			if (code == 0) {

				MngoSDKMgr.getInstance().notifyPayFinalResult(code);
				context.finish();

			} else {

				if(code==MngoSDKMgr.PASSWORD_ERROR){
					numberFlag++;
					// The first two wrong passwords only show the toast. On the third, numberFlag
					// is 3, the failure is reported and the activity finishes, and the toast is
					// still shown.
					if(numberFlag>2){
						MngoSDKMgr.getInstance().notifyPayFinalResult(MngoSDKMgr.CODE_PAY_FAIL);
						context.finish();
					}
				}

				UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
			}
		}
	};

	private void initDatas() {

		//eg meony
		String egpoint = res.getString(res.getIdentifier("eg_new_pay_tv_eg_dian", "string", context.getPackageName()));
		// The "+++" placeholder in the balance text is replaced with the point balance held by
		// NetWorkMgr.
		egpoint = egpoint.replace("+++", NetWorkMgr.getInstance().egpoint);
		egpointTv.setText(egpoint);

		//pay
		String sPrice = MngoSDKMgr.getInstance().mPayInfo.get("price");
		String sOrderIdNumber = res.getString(res.getIdentifier("eg_new_pay_choose_orderId_number", "string", context.getPackageName()));
		DecimalFormat df = new DecimalFormat("######0.00");

		// The price is read as an integer count of hundredths. For a price of "1999", "+++"
		// becomes "19.99" via the two-decimal format and "---" becomes the raw "1999".
		sOrderIdNumber = sOrderIdNumber.replace("+++", df.format(Integer.valueOf(sPrice) / 100.0)).replace("---", sPrice);
		amountMoney.setText(sOrderIdNumber);
		MngoUtil.log(TAG, "sOrderIdNumber = " + sOrderIdNumber);
	}
}
