/*
 * Stores the response's message field, which holds the profile JSON, under the profile key, and
 * that profile's iUserId under the member id key. This happens only when checkDataAvail accepts
 * the response's Action field; otherwise nothing is stored.
 */
package com.general.files;

import android.content.Context;

import com.utils.CommonUtilities;

/** Stores the member id and the profile from a successful login response. */
public class SetUserData {

    public SetUserData(String responseString, GeneralFunctions generalFunc, Context context, boolean isStoreData) {
        if (!GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
            return;
        }
        String profile = GeneralFunctions.getJsonValue(CommonUtilities.message_str, responseString);
        generalFunc.storedata(GeneralFunctions.MEMBER_ID_KEY, GeneralFunctions.getJsonValue("iUserId", profile));
        generalFunc.storedata(GeneralFunctions.USER_PROFILE_KEY, profile);
    }
}
