/*
 * A button that adds nothing to AppCompatButton. Its three constructors pass straight through, so
 * it can be inflated from XML with or without a style attribute.
 */
package com.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class MButton extends AppCompatButton {

    public MButton(Context context) {
        super(context);
    }

    public MButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
