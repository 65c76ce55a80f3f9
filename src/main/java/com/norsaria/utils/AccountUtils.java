package com.norsaria.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Reads the accounts registered on the device.
 */
public class AccountUtils {

    /**
     * Returns the e-mail of the first Google account of the device.
     *
     * @param context Context.
     * @return the e-mail, or "" when no Google account is visible, so the value can always be hashed.
     */
    public static String getEmail(Context context) {
        // When several Google accounts exist, the first one in the order returned by
        // AccountManager is used.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : "";
    }
}
