/*
 * Drives the lock screen. start shows the title, then runs the fingerprint checks in a fixed
 * order: either it hides the icons at the first check that fails and says why, or it starts the
 * pulse and listens. isPinValid compares a typed PIN. Sensor callbacks reach the view only while
 * one is attached, and detachView cancels the listening before dropping the view.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Checks the PIN, and the fingerprint where the sensor, the permission, a secure lock screen and
 * an enrolled finger allow it. Where they do not, the fingerprint icons are hidden.
 */
public class FingerprintPresenter<V extends Authentication.AuthCallbacks>
        implements Authentication.AuthPresenter<V> {

    private final FingerprintHelper helper;
    /**
     * Null after detachView. The sensor callbacks test for that because they can arrive after the
     * screen has gone, while start and isPinValid need a view attached.
     */
    private V view;

    public FingerprintPresenter(FingerprintHelper helper) {
        this.helper = helper;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        helper.stopListening();
        view = null;
    }

    @Override
    public void start() {
        view.showTitle();
        // The order matters. A missing sensor hides the icons silently, while each later failure
        // also tells the view why. For example, a sensor with permission but no secure lock screen
        // reaches onLockScreenNotConfigured and never asks about enrolled fingers.
        if (!helper.isHardwareDetected()) {
            view.hideFingerprintIcons();
        } else if (!helper.hasPermission()) {
            view.hideFingerprintIcons();
            view.onNoFingerprintPermission();
        } else if (!helper.isKeyguardSecure()) {
            view.hideFingerprintIcons();
            view.onLockScreenNotConfigured();
        } else if (!helper.hasEnrolledFingerprints()) {
            view.hideFingerprintIcons();
            view.onNoFingerprintRegistered();
        } else {
            view.startFingerprintPulse();
            helper.startListening(new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    // The unlocked state is set before onAuthenticated, so the view already counts
                    // as unlocked when it reacts.
                    if (view != null) {
                        view.setUnlocked(true);
                        view.onAuthenticated();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    if (view != null)
                        view.onFingerprintNotRecognized();
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // Errors and help pass on only their text; the numeric codes are dropped.
                    if (view != null)
                        view.onAuthenticationError(errString);
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    if (view != null)
                        view.onAuthenticationHelp(helpString);
                }
            });
        }
    }

    @Override
    public boolean isPinValid(String pin, String storedPin) {
        // An exact, case-sensitive match. A null storedPin, meaning no PIN is set (see
        // PasswordStore), never matches, so every entry then counts as invalid.
        boolean valid = pin.equals(storedPin);
        if (!valid)
            view.onInvalidPin();
        return valid;
    }
}
