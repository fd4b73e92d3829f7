/*
 * Constant strings shared across the app. They cover response field names read by other classes,
 * store keys for currency and language, failure message keys, and broadcast action names with
 * their extra keys.
 */
package com.utils;

/** Shared keys: response fields, store keys, broadcast actions and extras. */
public class CommonUtilities {

    /**
     * LoadAvailableCab looks for SESSION_OUT in the message field, and SetUserData reads the
     * profile from that same field.
     */
    public static final String action_str = "Action";
    public static final String message_str = "message";
    public static final String app_type = "Passenger";

    public static final String DEFAULT_CURRENCY_VALUE = "DEFAULT_CURRENCY_VALUE";
    public static final String LANGUAGE_CODE_KEY = "LANG_CODE";
    public static final String GOOGLE_MAP_LANGUAGE_CODE_KEY = "GOOGLE_MAP_LANG_CODE";

    public static final String GCM_FAILED_KEY = "LBL_GCM_FAILED";
    public static final String APNS_FAILED_KEY = "LBL_APNS_FAILED";

    public static final String firebase_mess = "com.alnoria.grapgo.FIREBASE_MESSAGE";
    public static final String firebase_messeage = "com.alnoria.grapgo.FIREBASE_MESSAGE_VALUE";
    public static final String driver_message_arrived_intent_action = "com.alnoria.grapgo.DRIVER_MESSAGE_ARRIVED";
    public static final String driver_message_arrived_intent_key = "driver_message";
    public static final String passenger_message = "com.alnoria.grapgo.PASSENGER_MESSAGE";
}
