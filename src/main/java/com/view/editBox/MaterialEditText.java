package com.view.editBox;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/** An edit box whose label is its hint. */
public class MaterialEditText extends AppCompatEditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the hint and the floating label to the text. */
    public void setBothText(String text) {
        setHint(text);
    }

    /** An animator that brings the box in with its label once text is set. */
    public ObjectAnimator getLabelFocusAnimator() {
        return ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1f).setDuration(200);
    }
}
