package com.general.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Starts activities from the given context. */
public class StartActProcess {

    Context mContext;

    public StartActProcess(Context context) {
        this.mContext = context;
    }

    private void start(Intent intent) {
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    public void startAct(Class<?> cls) {
        start(new Intent(mContext, cls));
    }

    public void startActWithData(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtras(bundle);
        start(intent);
    }

    /** The context must be an Activity: it receives the result. */
    public void startActForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    /** Opens the URL with whatever app handles it; false when nothing can. */
    public boolean openURL(String url) {
        try {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
