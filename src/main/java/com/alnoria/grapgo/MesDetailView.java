/*
 * Contract a message-detail screen implements for its presenter, covering sending, result
 * callbacks, a busy indicator and scrolling to the bottom.
 */
package com.alnoria.grapgo;

import android.content.Context;

import com.view.BaseView;

public interface MesDetailView extends BaseView<MesDetailPresenter>{
    public Context getContext();

    public void sendMessenger();

    public void onSuccess(String message);

    public void onFailure(String error);

    public String getIdB();

    public void addWait();
    public void removeWait();

    public void scrollToBottom();
}
