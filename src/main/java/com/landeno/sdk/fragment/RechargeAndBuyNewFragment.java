/*
 * Shows a not-enough-balance pay screen with the user's egpoint value, plus a button that opens
 * H5PayActivity and closes the current activity.
 */
package com.landeno.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.landeno.sdk.activity.H5PayActivity;
import com.landeno.sdk.mgr.NetWorkMgr;

public class RechargeAndBuyNewFragment extends BaseFragment{

	private View view;
	private TextView egpointTv;
	private Button rechargeBtn;
	/**
	 * Inflates the layout by resource name and keeps references to the balance text and the
	 * recharge button.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		view=View.inflate(context, 
				res.getIdentifier(
						"eg_new_pay_gamepay_notenough_fragment_layout", "layout", context.getPackageName()),null);
		egpointTv=(TextView) view.findViewById(res.getIdentifier("eg_new_pay_eg_dian_tv", "id", context.getPackageName()));
		rechargeBtn=(Button) view.findViewById(res.getIdentifier("eg_new_pay_recharge2h5_btn","id",context.getPackageName()));
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDatas();
		initListeners();
	}

	private void initListeners() {
		rechargeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,H5PayActivity.class);
				context.startActivity(intent);
				// The host activity is finished after H5PayActivity starts, so only the H5 page
				// stays open.
				context.finish();
			}
		});
	}
	/*
	 * 初始化界面数据：主要是egpoint值
	 */
	private void initDatas() {
		// "+++" in the string resource is replaced by NetWorkMgr's egpoint; for example, "Balance:
		// +++" with egpoint "20" reads "Balance: 20".
		String egpoint=res.getString(
				res.getIdentifier("eg_new_pay_tv_eg_dian", "string", context.getPackageName()));
		egpoint=egpoint.replace("+++", NetWorkMgr.getInstance().egpoint);
		egpointTv.setText(egpoint);
	}
}
