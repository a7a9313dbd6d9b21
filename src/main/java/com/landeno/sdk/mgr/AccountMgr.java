/*
 * Keeps the saved login accounts as a list, with the default at index 0. The singleton loads the
 * list once, from a private preferences file holding a JSON array, when getInstance first runs.
 * Each change made through this class rewrites the whole array. MngoSDKImpl's context must be
 * available before the first getInstance, since every read and write gets the preferences through
 * it.
 */
package com.landeno.sdk.mgr;

import android.content.Context;
import android.content.SharedPreferences;

import com.landeno.sdk.api.MngoSDKImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts, newest default first, kept across starts in preferences.
 */
public class AccountMgr {

    private static final String PREFS_NAME = "mngo_accounts";
    private static final String KEY_ACCOUNTS = "accounts";
    private static AccountMgr mInstance;

    /**
     * The list that the login screen's account popup shows; the first is the default. An entry
     * removed from it, as the popup's remove button does, is saved at once.
     */
    public List<Account> mAccounts = new ArrayList<Account>() {
        @Override
        public Account remove(int index) {
            Account acc = super.remove(index);
            save();
            return acc;
        }
    };

    public static class Account {
        public String account;
        public String old_pwd;
        public String new_pwd;
        /**
         * Entries read without a type get "0", the same type that registration stores.
         */
        public String type;

        public Account() {
        }

        public Account(String account, String old_pwd, String new_pwd, String type) {
            this.account = account;
            this.old_pwd = old_pwd;
            this.new_pwd = new_pwd;
            this.type = type;
        }
    }

    /**
     * Synchronized so two threads asking at once cannot each build and load their own copy.
     */
    public static synchronized AccountMgr getInstance() {
        if (mInstance == null) {
            mInstance = new AccountMgr();
            mInstance.load();
        }
        return mInstance;
    }

    public int getAccCnt() {
        return mAccounts.size();
    }

    public Account getDefault() {
        return mAccounts.isEmpty() ? null : mAccounts.get(0);
    }

    /**
     * Puts the account first, in place of a saved one of the same name.
     */
    public synchronized void addDefault(Account acc) {
        // The loop runs backwards so removing an entry does not shift the indices still to be
        // visited. Each removal also saves, through the overridden remove.
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            if (mAccounts.get(i).account.equals(acc.account)) {
                mAccounts.remove(i);
            }
        }
        mAccounts.add(0, acc);
        save();
    }

    public synchronized void setDefault(int position) {
        // For example, [a, b, c] with position 2 becomes [c, a, b]. A position outside the list
        // throws before anything changes.
        mAccounts.add(0, mAccounts.remove(position));
        save();
    }

    /**
     * Forgets the default account's passwords, keeping its name.
     */
    public synchronized void delDefaultPwd() {
        Account acc = getDefault();
        if (acc != null) {
            // org.json drops a key whose value is null on put. So the cleared passwords are left
            // out of the saved array, and load reads them back as null through its optString
            // fallback.
            acc.old_pwd = null;
            acc.new_pwd = null;
            save();
        }
    }

    private SharedPreferences prefs() {
        return MngoSDKImpl.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void load() {
        try {
            // A missing key reads as "[]", which gives an empty list.
            JSONArray array = new JSONArray(prefs().getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // An entry without "account" throws. Loading then stops, keeping only the entries
                // read before it, and the next save writes back just those.
                mAccounts.add(new Account(o.getString("account"), o.optString("old_pwd", null),
                        o.optString("new_pwd", null), o.optString("type", "0")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Account acc : mAccounts) {
                // If building one entry fails, the array built so far is still saved below, so
                // later entries are dropped from storage.
                array.put(new JSONObject().put("account", acc.account).put("old_pwd", acc.old_pwd)
                        .put("new_pwd", acc.new_pwd).put("type", acc.type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply writes to disk in the background, so a save returns without waiting for the write.
        prefs().edit().putString(KEY_ACCOUNTS, array.toString()).apply();
    }
}
