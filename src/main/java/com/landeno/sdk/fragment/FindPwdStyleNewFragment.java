/*
 * Shows a screen offering two ways to recover a password and hands the choice to the dialog
 * activity. onCreateView inflates the layout and looks up the buttons by resource name.
 * onActivityCreated then attaches the click listeners, so the buttons must already be found by
 * then. Each button asks the shared NewMainDialogActivity instance to swap in the fragment for the
 * "Phone" or "Email" key.
 */
package com.landeno.sdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.landeno.sdk.activity.NewMainDialogActivity;
import com.landeno.utils.MngoUtil;

@SuppressLint("NewApi")
public class FindPwdStyleNewFragment extends BaseFragment {

	private static String TAG = "FindPwdStyleNewFragment";
	private ImageButton back;
	private Button phoneStyle;
	private Button emailStyle;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout and view ids are resolved by name at runtime through getIdentifier. A renamed
		// or missing resource therefore yields id 0 at run time rather than a compile error.
		View view = View.inflate(
				context,
				res.getIdentifier(
						"eg_new_findpwd_style_fragment_layout", "layout",
						context.getPackageName()), null);
		phoneStyle = (Button) view.findViewById(getResources().getIdentifier(
				"eg_new_find_pwd_style_phone_btn", "id",
				context.getPackageName()));
		emailStyle = (Button) view.findViewById(getResources().getIdentifier(
				"eg_new_find_pwd_style_email_btn", "id",
				context.getPackageName()));
		back = (ImageButton) view.findViewById(getResources().getIdentifier(
				"eg_new_find_pwd_style_back_btn", "id",
				context.getPackageName()));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		initListeners();
		setBackButton(back);
	}

	private void initListeners() {

		MngoUtil.log(TAG, "initListeners...");

		phoneStyle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				NewMainDialogActivity.getInstance().createFragmentForDialog("Phone");
			}
		});

		emailStyle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				NewMainDialogActivity.getInstance().createFragmentForDialog("Email");
			}
		});
	}
}
