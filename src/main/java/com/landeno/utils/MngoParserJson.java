/*
 * Turns backend JSON replies into NetWorkMgr.NetworkResult or MngoSDK.UserInfo objects, or saves
 * their fields to preferences through MngoUtil.savePref. Most parsers read "code" as text, convert
 * it with str2Int falling back to -1, and treat 0 as success; they then read "result" on success
 * or "reason" on failure. Errors are caught inside each parser. NetworkResult parsers mark a null
 * reply with networkErr and a parse error with serverErr, UserInfo parsers call clear, and the
 * preference parsers log or ignore the error. parserGGJson reuses parserPostJson and reduces it to
 * a yes/no.
 */
package com.landeno.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.landeno.sdk.api.MngoSDK;
import com.landeno.sdk.mgr.NetWorkMgr;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MngoParserJson {
    private static String TAG = "EGParserJson";

    /**
     * Returns default_value for null, empty or non-numeric text; e.g. "12" gives 12 and "ok" gives
     * -1 at every call here.
     */
    private static int str2Int(String str, int default_value) {
        int ret = default_value;
        try {
            ret = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return ret;
    }

    public static NetWorkMgr.NetworkResult parserGetOrderId(String postResult) {
        NetWorkMgr.NetworkResult networkResult = new NetWorkMgr.NetworkResult();

        // A null reply means nothing came back, so it is marked as a network error without
        // parsing.
        if (null == postResult) {
            networkResult.networkErr();
        } else {
            try {
                JSONObject json = new JSONObject(postResult);
                // getString also accepts a numeric JSON code, returning its text form; a missing
                // code throws and takes the serverErr path.
                int errCode = str2Int(json.getString("code"), -1);
                networkResult.code = errCode;
                switch (errCode) {
                    case 0:
                        // E.g. {"code":"0","result":{"orderId":"A1"}} gives code 0 and result
                        // "A1"; {"code":"5","reason":"x"} gives code 5 and result "x".
                        networkResult.result = json.getJSONObject("result")
                                .getString("orderId");
                        break;

                    default:
                        networkResult.result = json.getString("reason");
                        break;
                }
            } catch (Exception e) {
                // Reached on malformed JSON or a missing field; code is set before the other
                // fields are read, so it may already hold the parsed value.
                networkResult.serverErr();
            }
        }
        return networkResult;
    }

    public static NetWorkMgr.NetworkResult parserGetResult(String getResult) {
        NetWorkMgr.NetworkResult networkResult = new NetWorkMgr.NetworkResult();
        if (null == getResult) {
            networkResult.networkErr();
        } else {
            try {
                JSONObject json = new JSONObject(getResult);
                int errCode = str2Int(json.getString("code"), -1);
                networkResult.code = errCode;
                switch (errCode) {
                    case 0:
                        JSONObject data = json.getJSONObject("result");
                        // egPoint is optional; without it the result stays as the new
                        // NetworkResult left it.
                        if (data.has("egPoint")) {
                            networkResult.result = data.getString("egPoint");
                        }
                        break;

                    default:
                        networkResult.result = json.getString("reason");
                        break;
                }
            } catch (Exception e) {
                networkResult.serverErr();
            }
        }
        return networkResult;
    }

    public static NetWorkMgr.NetworkResult parserPostJson(String postResult) {
        NetWorkMgr.NetworkResult networkResult = new NetWorkMgr.NetworkResult();
        if (null == postResult) {
            networkResult.networkErr();
        } else {
            try {
                JSONObject json = new JSONObject(postResult);
                int errCode = str2Int(json.getString("code"), -1);
                networkResult.code = errCode;
                // reason is required even when code is 0; without it the reply counts as a server
                // error.
                networkResult.result = json.getString("reason");
            } catch (Exception e) {
                networkResult.serverErr();
            }
        }
        return networkResult;
    }

    public static void parserGoogleKeyJson(String googleKeyResult, Activity mActivity) {

        try {

            // No null check first; a null or malformed reply, a non-numeric code or a missing key
            // all end in the catch and are only logged.
            JSONObject json = new JSONObject(googleKeyResult);
            String errCode = json.getString("code");
            int code = Integer.valueOf(errCode);

            if (code == 0) {
                JSONObject obj = json.getJSONObject("result");
                String googleKey = obj.getString("key");
                // An empty key leaves any previously saved googleKey in place.
                if (!TextUtils.isEmpty(googleKey)) {
                    MngoUtil.savePref(mActivity, "googleKey", googleKey);
                }
            } else {
                MngoUtil.log(TAG, "google key get fail");

            }
        } catch (Exception e) {
            e.printStackTrace();
            MngoUtil.log(TAG, "google key get fail");
        }
    }

    public static void parserSyncCfg(String syncCfgResult, Activity mActivity) {
        try {
            JSONObject obj = new JSONObject(syncCfgResult);
            // getInt also converts a numeric string such as "0".
            int code = obj.getInt("code");
            if (code != 0) {
                MngoUtil.log(TAG, "parseCfg code " + code);
                return;
            }

            obj = obj.getJSONObject("result");
            JSONArray pairs = obj.getJSONArray("paramInfoList");
            if (null != pairs && pairs.length() > 0) {
                int len = pairs.length();
                // An exception partway through ends the loop silently, and pairs already saved
                // stay saved.
                for (int i = 0; i < len; i++) {
                    JSONObject p = pairs.getJSONObject(i);
                    String key = p.getString("paramKey");
                    // Values arrive URL-encoded; e.g. "a%20b+c" is saved as "a b c". Pairs with an
                    // empty key or value are skipped.
                    String value = URLDecoder.decode(p
                            .getString("paramValue"), "UTF-8");
                    if (null != key && null != value && key.length() > 0
                            && value.length() > 0) {
                        MngoUtil.savePref(mActivity, key, value);
                    }
                }
            } else {
                MngoUtil.log(TAG, "parseCfg pairs null");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as parserLoginJson except that an empty username is stored as null explicitly, rather
     * than leaving account as clear() set it.
     */
    public static MngoSDK.UserInfo parserFastRegister(String postResult) {
        MngoSDK.UserInfo info = new MngoSDK.UserInfo();
        info.clear();

        try {
            JSONObject obj = new JSONObject(postResult);
            int errCode = str2Int(obj.getString("code"),
                    -1);
            info.code = errCode;
            if (errCode == 0) {
                obj = obj.getJSONObject("result");
                obj = obj.getJSONObject("userinfo");
                String isBindEmail = obj
                        .getString("isBindEmail");
                String isBindPhone = obj
                        .getString("isBindPhone");
                String isBindEgAccount = obj
                        .getString("isBindEgAccount");
                // shortUid becomes uid and uid becomes longUid; every field is required, and any
                // missing one throws so the catch clears info.
                String uid = obj.getString("shortUid");
                String longuid = obj.getString("uid");
                String username = obj
                        .getString("username");
                String token = obj.getString("accessToken");
                // With code 0 but an empty shortUid, info keeps code 0 and the other fields as
                // clear() left them.
                if (null != uid && uid.length() > 0) {
                    if (username == null || username.length() == 0) {
                        username = null;
                    }
                    info.account = username;

                    info.longUid = longuid;
                    info.uid = uid;
                    info.token = token;
                    // Only the exact text "1" counts as bound; "0", "true" or any other value
                    // gives false.
                    info.phonebound = null != isBindPhone
                            && isBindPhone
                            .contentEquals("1");
                    info.emailBound = null != isBindEmail
                            && isBindEmail
                            .contentEquals("1");
                    info.accountBound = null != isBindEgAccount
                            && isBindEgAccount
                            .contentEquals("1");
                }
            }

        } catch (Exception e) {
            // Discards anything set before the failure.
            info.clear();
        }
        return info;
    }

    /**
     * Only code is taken from a registration reply; a parse error leaves info as clear() set it.
     */
    public static MngoSDK.UserInfo parserRegJson(String postResult) {
        MngoSDK.UserInfo info = new MngoSDK.UserInfo();
        info.clear();
        try {
            JSONObject obj = new JSONObject(postResult);
            int errCode = str2Int(obj.getString("code"), -1);
            info.code = errCode;
        } catch (Exception e) {

        }
        return info;
    }

    public static MngoSDK.UserInfo parserLoginJson(String postResult) {
        MngoSDK.UserInfo info = new MngoSDK.UserInfo();
        info.clear();
        try {
            JSONObject obj = new JSONObject(postResult);
            int errCode = str2Int(obj.getString("code"),
                    -1);
            info.code = errCode;
            if (errCode == 0) {
                obj = obj.getJSONObject("result");
                obj = obj.getJSONObject("userinfo");
                String isBindEmail = obj
                        .getString("isBindEmail");
                String isBindPhone = obj
                        .getString("isBindPhone");
                String isBindEgAccount = obj
                        .getString("isBindEgAccount");
                String uid = obj.getString("shortUid");
                String longuid = obj.getString("uid");
                String username = obj
                        .getString("username");
                String token = obj.getString("accessToken");
                // Unlike parserFastRegister, an empty username leaves account untouched.
                if (null != uid && uid.length() > 0) {
                    if (username != null && username.length() > 0) {
                        info.account = username;
                    }

                    info.longUid = longuid;
                    info.uid = uid;
                    info.token = token;
                    info.phonebound = null != isBindPhone
                            && isBindPhone
                            .contentEquals("1");
                    info.emailBound = null != isBindEmail
                            && isBindEmail
                            .contentEquals("1");
                    info.accountBound = null != isBindEgAccount
                            && isBindEgAccount
                            .contentEquals("1");
                }
            }
        } catch (Exception e) {
            info.clear();
        }
        return info;
    }

    /**
     * True only when the backend accepted the purchase (code 0); no answer counts as not accepted.
     */
    public static boolean parserGGJson(String result) {
        if (result == null || result.equals("")) {
            return false;
        }
        // Any reply with code 0 counts as accepted, whatever its reason text.
        return parserPostJson(result).code == 0;
    }
}
