/*
 * Maps a screen id to a new fragment instance. The ids fall in three ranges: 101–103, 1101–1104
 * and 2101–2107. Nothing is cached, so each call returns a fresh object.
 */
package com.landeno.sdk.mgr;

import com.landeno.sdk.fragment.BandingEGAccountFragment;
import com.landeno.sdk.fragment.BandingEmailFragment;
import com.landeno.sdk.fragment.BaseFragment;
import com.landeno.sdk.fragment.ChooseWhichPaymentFragment;
import com.landeno.sdk.fragment.FindPwdEmailNewFragment;
import com.landeno.sdk.fragment.FindPwdPhoneNewFragment;
import com.landeno.sdk.fragment.FindPwdStyleNewFragment;
import com.landeno.sdk.fragment.GameNewPayInputPwdFragment;
import com.landeno.sdk.fragment.LoginEntryNewFragment;
import com.landeno.sdk.fragment.MngoBandingNewFragment;
import com.landeno.sdk.fragment.MngoNewLoginFragment;
import com.landeno.sdk.fragment.MngoNewRegFragment;
import com.landeno.sdk.fragment.PhoneChangePwdNewFragment;
import com.landeno.sdk.fragment.RechargeAndBuyNewFragment;

/**
 * The screen of each id that NewMainDialogActivity switches to; an unknown id gives null.
 */
public class FragmentFactory {

    /**
     * For example, 1104 gives a new PhoneChangePwdNewFragment, and 104 gives null, so a caller
     * must check for null before showing the result.
     */
    public static BaseFragment createNewFragment(int id) {
        switch (id) {
            case 101:
                return new LoginEntryNewFragment();
            case 102:
                return new MngoNewLoginFragment();
            case 103:
                return new MngoNewRegFragment();
            case 1101:
                return new FindPwdStyleNewFragment();
            case 1102:
                return new FindPwdPhoneNewFragment();
            case 1103:
                return new FindPwdEmailNewFragment();
            case 1104:
                return new PhoneChangePwdNewFragment();
            case 2101:
                return new ChooseWhichPaymentFragment();
            case 2102:
                return new GameNewPayInputPwdFragment();
            case 2103:
                return new MngoBandingNewFragment();
            case 2104:
                return new RechargeAndBuyNewFragment();
            // 2105 and 2106 fall through to the same case and both build a
            // BandingEGAccountFragment.
            case 2105:
            case 2106:
                return new BandingEGAccountFragment();
            case 2107:
                return new BandingEmailFragment();
            default:
                return null;
        }
    }
}
