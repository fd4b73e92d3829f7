package com.view;

import android.app.ProgressDialog;
import android.content.Context;

/** A blocking loader with a text. */
public class MyProgressDialog {

    ProgressDialog progressDialog;

    public MyProgressDialog(Context context, boolean cancelable, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        progressDialog.show();
    }

    public boolean isShowing() {
        return progressDialog.isShowing();
    }

    /** Closes the loader; safe when it is closed or its window is gone. */
    public void close() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // The activity is already gone, and its windows with it.
        }
    }
}
