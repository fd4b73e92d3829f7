/*
 * A FrameLayout used as a wrapper. getChildView returns the first child, or null when there is
 * none, and the constructors only pass through.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A wrapper around one child view. */
public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context) {
        super(context);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The wrapped child. */
    public View getChildView() {
        // Only index 0 is read; any further children are ignored.
        return getChildAt(0);
    }
}
