/*
 * Stand-in for the glide slider library's DescriptionAnimation: when a slide comes into view, its
 * description (if it has one) slides up from the bottom edge.
 */
package com.glide.slider.library.Animations;

import android.view.View;

import com.glide.slider.library.SliderTypes.TextSliderView;

public class DescriptionAnimation {

    public void onNextItemAppear(View slideView) {
        View description = slideView.findViewWithTag(TextSliderView.DESCRIPTION_TAG);
        if (description != null && description.getVisibility() == View.VISIBLE) {
            description.setTranslationY(description.getHeight());
            description.animate().translationY(0).setDuration(400).start();
        }
    }
}
