/*
 * Stores the SDK's strings and ints in one private SharedPreferences file, reopened through the
 * given context on each call. Writes use apply, so they return before reaching disk, but a read
 * made right afterwards already sees the new value.
 */
package com.landeno.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved settings, over SharedPreferences.
 */
public class MngoPreference {

    private static final String PREFS_NAME = "mngo_sdk";

    /**
     * Keys that callers pass to the methods below; the class itself reads none of them.
     */
    public static final String EG_SDK_ISFIRST = "eg_sdk_isfirst";
    public static final String EG_SDK_DEVICEREG = "eg_sdk_devicereg";
    public static final String EG_SDK_DEVICEID = "eg_sdk_deviceid";
    public static final String EG_PREF_LOGIN_DIRECTLY = "eg_pref_login_directly";
    public static final String EG_PREF_LOGIN_TYPE = "eg_pref_login_type";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Never null: "" when nothing is saved, since callers call equals on the result.
     */
    public static String readString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int readInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }
}
