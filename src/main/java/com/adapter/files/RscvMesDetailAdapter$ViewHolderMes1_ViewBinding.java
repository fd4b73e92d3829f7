/*
 * Looks up the text, date and image-list views of a ViewHolderMes1 row in its inflated layout,
 * stores them on the holder, and clears them again when unbind is called.
 */
package com.adapter.files;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnoria.grapgo.R;

public class RscvMesDetailAdapter$ViewHolderMes1_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets this to null, which is how a second unbind call is detected.
   */
  private RscvMesDetailAdapter.ViewHolderMes1 target;

  @UiThread
  public RscvMesDetailAdapter$ViewHolderMes1_ViewBinding(RscvMesDetailAdapter.ViewHolderMes1 target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and names the
    // field in the message.
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.rscvImg = Utils.findRequiredViewAsType(source, R.id.rscv_img, "field 'rscvImg'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RscvMesDetailAdapter.ViewHolderMes1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvData = null;
    target.tvDate = null;
    target.rscvImg = null;
  }
}
