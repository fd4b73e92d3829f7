/*
 * Stand-in for the phone sign-in service (Account Kit): the account that the sign-in screen
 * (ui.PhoneLoginActivity) hands back. Nothing is verified.
 */
package com.facebook.accountkit;

import android.content.Intent;

public class Account {
    private final String id;
    private final String countryCode;
    private final String phoneNumber;

    public Account(String id, String countryCode, String phoneNumber) {
        this.id = id;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    public String getId() {
        return id;
    }

    /** The country calling code as typed, e.g. "+84". */
    public String getCountryCode() {
        return countryCode;
    }

    /** The number without the country code, as typed. */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** Puts this account into a sign-in result. */
    public void putInto(Intent data) {
        data.putExtra("accountId", id);
        data.putExtra("countryCode", countryCode);
        data.putExtra("phoneNumber", phoneNumber);
    }

    /** The account a sign-in result carries, or null when there is none. */
    public static Account fromResult(Intent data) {
        if (data == null || data.getStringExtra("accountId") == null) {
            return null;
        }
        return new Account(data.getStringExtra("accountId"), data.getStringExtra("countryCode"), data.getStringExtra("phoneNumber"));
    }
}
