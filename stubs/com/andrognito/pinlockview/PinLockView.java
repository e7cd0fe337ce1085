/*
 * Stand-in for the PinLockView library (com.andrognito.pinlockview), which no registry here
 * serves: a keypad of digit keys and a delete key for a 4-digit PIN. Only the members the app
 * calls.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class PinLockView extends LinearLayout {

    /**
     * The length is fixed at 4. The library takes it from a pinLength attribute or setPinLength.
     */
    static final int PIN_LENGTH = 4;
    private static final String KEYS = "123456789 0<";

    private String pin = "";
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            final char key = KEYS.charAt(i);
            Button button = new Button(context);
            button.setText(key == '<' ? "DEL" : String.valueOf(key));
            button.setVisibility(key == ' ' ? INVISIBLE : VISIBLE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (key == '<')
                        deleteDigit();
                    else
                        addDigit(key);
                }
            });
            row.addView(button);
        }
    }

    private void addDigit(char digit) {
        if (pin.length() == PIN_LENGTH)
            return;
        pin += digit;
        pinChanged();
        if (pin.length() == PIN_LENGTH && listener != null)
            listener.onComplete(pin);
    }

    private void deleteDigit() {
        if (pin.isEmpty())
            return;
        pin = pin.substring(0, pin.length() - 1);
        pinChanged();
        if (pin.isEmpty() && listener != null)
            listener.onEmpty();
    }

    private void pinChanged() {
        if (indicatorDots != null)
            indicatorDots.updateDots(pin.length());
        if (listener != null)
            listener.onPinChange(pin.length(), pin);
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
    }

    public void resetPinLockView() {
        pin = "";
        if (indicatorDots != null)
            indicatorDots.updateDots(0);
    }
}
