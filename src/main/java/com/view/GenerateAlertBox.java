package com.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert with a title, a message and up to two buttons. The click listener is read when a
 * button is pressed: 1 for the positive button, 0 for the negative one.
 */
public class GenerateAlertBox {

    public interface HandleAlertBtnClick {
        void handleBtnClick(int btn_id);
    }

    AlertDialog alertDialog;
    HandleAlertBtnClick handleAlertBtnClick;

    public GenerateAlertBox(Context context) {
        alertDialog = new AlertDialog.Builder(context).create();
    }

    private final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (handleAlertBtnClick != null) {
                handleAlertBtnClick.handleBtnClick(which == DialogInterface.BUTTON_POSITIVE ? 1 : 0);
            }
        }
    };

    public void setCancelable(boolean cancelable) {
        alertDialog.setCancelable(cancelable);
    }

    public void setBtnClickList(HandleAlertBtnClick handleAlertBtnClick) {
        this.handleAlertBtnClick = handleAlertBtnClick;
    }

    public void setContentMessage(String title, String message) {
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
    }

    public void setPositiveBtn(String text) {
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, clickListener);
    }

    public void setNegativeBtn(String text) {
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, clickListener);
    }

    public void showAlertBox() {
        alertDialog.show();
    }

    /** Closes the alert; does nothing when it is already closed. */
    public void closeAlertBox() {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
