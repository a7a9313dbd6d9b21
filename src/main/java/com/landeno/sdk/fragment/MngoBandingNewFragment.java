/*
 * Shows a binding-success screen with one continue button. onCreateView finds the button and
 * onActivityCreated attaches its listener, so the lookup must run first. Tapping it asks the
 * shared NewMainDialogActivity to build the next dialog fragment.
 */
package com.landeno.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.landeno.sdk.activity.NewMainDialogActivity;

public class MngoBandingNewFragment extends BaseFragment {

    private View view;
    private Button payContinue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(context, res.getIdentifier("eg_new_pay_gamepay_banding_fragment_layout", "layout", context.getPackageName()), null);
        payContinue=(Button)view.findViewById(res.getIdentifier("eg_new_pay_banding_success_btn", "id", context.getPackageName()));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();

    }

    private void initListeners() {
        payContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key passed here selects which fragment the dialog activity builds next. No
                // data from this screen is passed along.
                NewMainDialogActivity.getInstance().createFragmentForDialog("GooglePay");
            }
        });
    }

}
