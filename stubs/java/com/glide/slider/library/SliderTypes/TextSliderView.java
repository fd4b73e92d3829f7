/*
 * Stand-in for the glide slider library's TextSliderView: one slide, an image loaded with Glide
 * (a progress bar shows until it arrives).
 */
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class TextSliderView {

    private final Context context;
    private String url;
    private RequestOptions options = new RequestOptions();
    private int backgroundColor = Color.TRANSPARENT;
    private boolean progressBarVisible;
    private View view;

    public TextSliderView(Context context) {
        this.context = context;
    }

    public TextSliderView image(String url) {
        this.url = url;
        return this;
    }

    public TextSliderView setRequestOption(RequestOptions options) {
        this.options = options;
        return this;
    }

    public TextSliderView setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public TextSliderView setProgressBarVisible(boolean visible) {
        this.progressBarVisible = visible;
        return this;
    }

    /** The slide's view, built and loaded on first use. */
    public View getView() {
        if (view != null) {
            return view;
        }
        // Only the image and the progress bar are built here; unlike the library's TextSliderView,
        // there is no description text on the slide.
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(backgroundColor);
        ImageView imageView = new ImageView(context);
        root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final ProgressBar progressBar = new ProgressBar(context);
        progressBar.setVisibility(progressBarVisible ? View.VISIBLE : View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Glide.with(context.getApplicationContext()).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
        view = root;
        return view;
    }
}
