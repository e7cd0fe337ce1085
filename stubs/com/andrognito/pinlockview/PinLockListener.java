/*
 * Stand-in for the PinLockView library (com.andrognito.pinlockview), which no registry here
 * serves. Only the members the app calls.
 */
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
