/*
 * Adds nothing to AppCompatTextView. The two-argument constructor is the one that layout inflation
 * calls.
 */
package com.fenlario.chatlockforwhatsapp.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The header text of PIN setup.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
