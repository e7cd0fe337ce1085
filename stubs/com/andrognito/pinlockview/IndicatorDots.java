/*
 * Stand-in for the PinLockView library (com.andrognito.pinlockview), which no registry here
 * serves: one dot a PIN digit, filled as digits are typed. Type 0 shows every dot, the other
 * types only the typed ones. Only the members the app calls.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorDots extends LinearLayout {

    private int indicatorType;
    private int filled;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot count, size and colours are fixed here. The library reads pin length, dot diameter
        // and filled or empty backgrounds from layout attributes.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < PinLockView.PIN_LENGTH; i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(context), params);
        }
        updateDots(0);
    }

    public void setIndicatorType(int type) {
        indicatorType = type;
        updateDots(filled);
    }

    void updateDots(int pinLength) {
        filled = pinLength;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i < pinLength ? Color.WHITE : 0x55FFFFFF);
            getChildAt(i).setBackground(dot);
            getChildAt(i).setVisibility(indicatorType == 0 || i < pinLength ? VISIBLE : INVISIBLE);
        }
    }
}
