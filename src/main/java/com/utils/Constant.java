package com.utils;

public class Constant {

    /** File of PrefUtil's SharedPreferences. */
    public static final String APP_PREFERENCE = "grapgo_pref";
}
