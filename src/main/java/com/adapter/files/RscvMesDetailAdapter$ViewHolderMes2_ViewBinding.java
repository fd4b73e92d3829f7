/*
 * Binds rows from other senders in the same way as ViewHolderMes1, plus a circular avatar image.
 * The four views are looked up in the row layout, stored on the holder, and set to null again on
 * unbind.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class RscvMesDetailAdapter$ViewHolderMes2_ViewBinding implements Unbinder {
  private RscvMesDetailAdapter.ViewHolderMes2 target;

  @UiThread
  public RscvMesDetailAdapter$ViewHolderMes2_ViewBinding(RscvMesDetailAdapter.ViewHolderMes2 target,
      View source) {
    this.target = target;

    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // The row layout for this holder must contain img_avata as a CircleImageView, or construction
    // fails before the adapter can bind.
    target.imgAvata = Utils.findRequiredViewAsType(source, R.id.img_avata, "field 'imgAvata'", CircleImageView.class);
    target.rscvImg = Utils.findRequiredViewAsType(source, R.id.rscv_img, "field 'rscvImg'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RscvMesDetailAdapter.ViewHolderMes2 target = this.target;
    // A second unbind finds target already null and throws instead of repeating the clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvData = null;
    target.tvDate = null;
    target.imgAvata = null;
    target.rscvImg = null;
  }
}
