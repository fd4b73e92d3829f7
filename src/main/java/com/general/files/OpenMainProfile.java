/*
 * Saves a user profile JSON and its member id to storage, then opens ContentActivity with the
 * profile as the UserProfileJson extra. The new-task and clear-task flags make ContentActivity the
 * only activity in its task. This also lets startProcess work from a context that is not an
 * Activity.
 */
package com.general.files;

import android.content.Context;
import android.content.Intent;

import com.alnoria.grapgo.ContentActivity;

/** Stores the profile and opens the main screen in a fresh task; does nothing without a profile. */
public class OpenMainProfile {

    Context mContext;
    String userProfileJson;
    boolean isCloseOnError;
    GeneralFunctions generalFunc;

    public OpenMainProfile(Context context, String userProfileJson, boolean isCloseOnError, GeneralFunctions generalFunc) {
        this.mContext = context;
        this.userProfileJson = userProfileJson;
        this.isCloseOnError = isCloseOnError;
        this.generalFunc = generalFunc;
    }

    public void startProcess() {
        String memberId = GeneralFunctions.getJsonValue("iUserId", userProfileJson);
        // A profile without iUserId stores nothing and starts nothing.
        if (memberId.equals("")) {
            return;
        }
        generalFunc.storedata(GeneralFunctions.USER_PROFILE_KEY, userProfileJson);
        generalFunc.storedata(GeneralFunctions.MEMBER_ID_KEY, memberId);
        Intent intent = new Intent(mContext, ContentActivity.class);
        intent.putExtra("UserProfileJson", userProfileJson);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }
}
