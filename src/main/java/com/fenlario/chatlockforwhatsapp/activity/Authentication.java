/*
 * Declares the two sides of the lock screen's check. The screen implements AuthCallbacks. The
 * presenter is handed that screen with attachView, is driven by start and isPinValid, and reports
 * each outcome of a PIN or fingerprint attempt back through the callbacks. detachView ends the
 * link.
 */
package com.fenlario.chatlockforwhatsapp.activity;

/**
 * The lock screen (AuthCallbacks) and the presenter that checks its PIN and fingerprint.
 */
public interface Authentication {
    interface AuthCallbacks {

        void onNoFingerprintPermission();

        void onNoFingerprintRegistered();

        void onLockScreenNotConfigured();

        void onAuthenticationError(CharSequence charSequence);

        void onAuthenticationHelp(CharSequence charSequence);

        void onFingerprintNotRecognized();

        /**
         * A recognised fingerprint calls this with true just before onAuthenticated.
         */
        void setUnlocked(boolean unlocked);

        void onInvalidPin();

        void onAuthenticated();

        void hideFingerprintIcons();

        void showTitle();

        void startFingerprintPulse();
    }

    interface AuthPresenter<V extends AuthCallbacks> {

        void attachView(V view);

        void detachView();

        /** Shows the title and listens for a fingerprint where one can be used. */
        void start();

        /** Tells the view onInvalidPin when pin is not the stored one. */
        boolean isPinValid(String pin, String storedPin);
    }
}
