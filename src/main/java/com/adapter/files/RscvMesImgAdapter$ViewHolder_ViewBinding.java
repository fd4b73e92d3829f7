/*
 * Finds the three image views of an RscvMesImgAdapter row in its inflated layout, stores them on
 * the holder, and clears them on unbind.
 */
package com.adapter.files;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnoria.grapgo.R;

public class RscvMesImgAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RscvMesImgAdapter.ViewHolder target;

  @UiThread
  public RscvMesImgAdapter$ViewHolder_ViewBinding(RscvMesImgAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // All three ids are required. Every layout this holder is built from, including the one- and
    // two-image rows, must therefore contain img_1, img_2 and img_3 as ImageViews.
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'img3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RscvMesImgAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
  }
}
