/*
 * Holds what a car-rent request needs to be shown and sent again, and draws it in a dialog.
 * setRequestData1 must run before run, because run copies pickUpAddress and totalFare into the
 * views once. driverIds and cabRequestedJson are read only when retry runs, so setRequestData may
 * also be called after the dialog is shown. retry hands them to each ThuexeFragment in the
 * activity. The caller shows or hides the retry area and closes the dialog through the two public
 * methods.
 */
package com.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alnoria.grapgo.R;
import com.general.files.GeneralFunctions;
import com.zalnevan.ThuexeFragment;

/**
 * Dialog shown while a car-rent request goes out to the drivers. It shows the pickup and fare,
 * keeps the driver ids and the request JSON, and offers a retry area that sends them again.
 */
public class RequestNearestCab {
    Context mContext;
    GeneralFunctions generalFunc;
    Dialog dialog;
    /**
     * Null until run creates the dialog, which is why setVisibilityOfRetryArea checks for it.
     */
    View retryArea;
    String pickUpAddress = "", totalFare = "";
    String driverIds = "", cabRequestedJson = "";

    public RequestNearestCab(Context mContext, GeneralFunctions generalFunc) {
        this.mContext = mContext;
        this.generalFunc = generalFunc;
    }

    public void setRequestData1(String unused1, String pickUpAddress, String totalFare, String unused2) {
        // Null becomes "" because run calls totalFare.equals and would throw on null.
        this.pickUpAddress = pickUpAddress == null ? "" : pickUpAddress;
        this.totalFare = totalFare == null ? "" : totalFare;
    }

    public void setRequestData(String driverIds, String cabRequestedJson) {
        this.driverIds = driverIds;
        this.cabRequestedJson = cabRequestedJson;
    }

    public void run() {
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.request_nearest_cab);
        // Back and outside taps do not close it; only the cancel button or the caller's
        // dismissDialog does.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.requestPickUpTxt)).setText(pickUpAddress);
        TextView fareTxt = (TextView) dialog.findViewById(R.id.requestFareTxt);
        fareTxt.setText(totalFare);
        fareTxt.setVisibility(totalFare.equals("") ? View.GONE : View.VISIBLE);
        retryArea = dialog.findViewById(R.id.retryArea);
        dialog.findViewById(R.id.retryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry();
            }
        });
        dialog.findViewById(R.id.requestCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        dialog.show();
    }

    /**
     * Sends the kept request again through the car-rent panel, by the same method the profile's
     * DRIVER_REQUEST_METHOD_2 chose the first time.
     */
    void retry() {
        // Hidden before resending; the caller can show it again through setVisibilityOfRetryArea.
        setVisibilityOfRetryArea(View.GONE);
        // With no stored profile or no such field this gives "", which falls to sendReqToAll.
        String method = GeneralFunctions.getJsonValue("DRIVER_REQUEST_METHOD_2", generalFunc.retrieveValue("User_Profile"));
        // mContext must be a FragmentActivity; each ThuexeFragment found gets the request, and
        // with none nothing is sent.
        for (Fragment fragment : ((FragmentActivity) mContext).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ThuexeFragment) {
                ThuexeFragment thuexeFragment = (ThuexeFragment) fragment;
                if (method.equals("Distance") || method.equals("Time")) {
                    thuexeFragment.sendReqByDist(driverIds, cabRequestedJson);
                } else if (method.equals("DistanceType2")) {
                    thuexeFragment.sendReqByDistType2(driverIds, cabRequestedJson);
                } else {
                    thuexeFragment.sendReqToAll(driverIds, cabRequestedJson);
                }
            }
        }
    }

    public void setVisibilityOfRetryArea(int visibility) {
        if (retryArea != null) {
            retryArea.setVisibility(visibility);
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
