/*
 * Helpers the SDK shares: logging, device and locale data, md5 signing of request parameters,
 * stored parameters and order ids, and the checks on login and registration input. Signing reads
 * the app key from MngoSDKImpl, so that object must already hold it. The stored values all pass
 * through MngoPreference, so getParam sees what savePref wrote under the same key.
 */
package com.landeno.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.landeno.sdk.api.MngoSDKImpl;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class MngoUtil {

    /**
     * Returned in place of an empty ID, so callers always get a non-empty text.
     */
    private static final String NO_DEVICE_ID = "CannotGetDeviceId";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The device's ANDROID_ID, or a text holding "CannotGetDeviceId" when there is none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? NO_DEVICE_ID : id;
    }

    /**
     * Lower-case hex md5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so -1 prints as "ff", and %02x pads to two
                // digits, giving 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The md5 of the non-null entries sorted by key, as k=v joined by '&', followed by the app
     * key.
     */
    public static String getMd5Sign(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts by key and leaves the caller's map unchanged. Example: {b=2, a=1,
        // c=null} with app key K signs "a=1&b=2K"; the values are not URL-encoded.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
            if (entry.getValue() != null) {
                sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return md5(sb + MngoSDKImpl.getInstance().getAppKey());
    }

    public static String getLocalInfo() {
        return Build.MODEL;
    }

    /**
     * language-COUNTRY, such as "zh-CN".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Stores an online parameter that getParam reads.
     */
    public static void savePref(Context context, String key, String value) {
        MngoPreference.saveString(context, key, value);
    }

    public static String getParam(Context context, String key, String defValue) {
        String value = MngoPreference.readString(context, key);
        // A stored "" counts as absent, and readString also gives "" for a missing key, so both
        // cases fall back to defValue.
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public static void setOrderId(Context context, String key, String orderId) {
        MngoPreference.saveString(context, key, orderId);
    }

    public static String getOrderId(Context context, String key) {
        return MngoPreference.readString(context, key);
    }

    public static boolean googleStoreExist(Activity activity) {
        try {
            // Only the package's presence is tested: flag 0 asks for no extra data, and a missing
            // package throws NameNotFoundException.
            activity.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The login name may be an email or a phone number, so it may be longer than a registered
     * name. Returns the message for the first fault, or null.
     */
    public static String checkLoginNamePwd(Context context, String account, String pwd) {
        // With a minimum of 1, only an empty name fails the length floor. Passwords must be 6 to
        // 20 characters for login and for registration alike.
        return checkNamePwd(context, account, pwd, 1, 50);
    }

    public static String checkRegisterPwd(Context context, String account, String pwd) {
        return checkNamePwd(context, account, pwd, 4, 20);
    }

    /**
     * Checks run in a fixed order (name empty, short, long, then password empty, short, long) and
     * stop at the first failure. For example, at registration a 3-letter name with an empty
     * password reports only the short name.
     */
    private static String checkNamePwd(Context context, String account, String pwd, int nameMin, int nameMax) {
        String hint = null;
        if (TextUtils.isEmpty(account)) {
            hint = "eg_string_user_hint_name_empty";
        } else if (account.length() < nameMin) {
            hint = "eg_string_user_hint_name_short";
        } else if (account.length() > nameMax) {
            hint = "eg_string_user_hint_name_long";
        } else if (TextUtils.isEmpty(pwd)) {
            hint = "eg_string_user_hint_pwd_empty";
        } else if (pwd.length() < 6) {
            hint = "eg_string_user_hint_pwd_short";
        } else if (pwd.length() > 20) {
            hint = "eg_string_user_hint_pwd_long";
        }
        // The hint is the name of a string resource, resolved at runtime in the app's own package.
        return hint == null ? null
                : context.getString(context.getResources().getIdentifier(hint, "string", context.getPackageName()));
    }
}
