/*
 * Stand-in for the glide slider library's DescriptionAnimation: a slide that comes into view
 * fades in.
 */
package com.glide.slider.library.Animations;

import android.view.View;

public class DescriptionAnimation {

    public void onNextItemAppear(View slideView) {
        slideView.setAlpha(0f);
        slideView.animate().alpha(1f).setDuration(400).start();
    }
}
