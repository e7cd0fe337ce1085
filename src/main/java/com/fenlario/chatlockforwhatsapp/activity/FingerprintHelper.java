/*
 * Wraps the system fingerprint and keyguard services. The query methods answer whether fingerprint
 * unlock can be offered. startListening and stopListening open and cancel one authentication, tied
 * together by the stored CancellationSignal.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * The device's fingerprint sensor and lock screen, as the presenter asks about them.
 */
public class FingerprintHelper {

    private final Context context;
    /**
     * Null when the device offers no fingerprint service. Only isHardwareDetected checks for that,
     * which is why the presenter asks it first and calls the other fingerprint queries only after
     * it says true.
     */
    private final FingerprintManager fingerprintManager;
    private final KeyguardManager keyguardManager;
    /**
     * Set by startListening and cleared by stopListening, so a second stopListening in a row does
     * nothing.
     */
    private CancellationSignal cancellationSignal;

    public FingerprintHelper(Context context) {
        this.context = context;
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    boolean isHardwareDetected() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED;
    }

    boolean isKeyguardSecure() {
        return keyguardManager.isKeyguardSecure();
    }

    boolean hasEnrolledFingerprints() {
        return fingerprintManager.hasEnrolledFingerprints();
    }

    void startListening(FingerprintManager.AuthenticationCallback callback) {
        cancellationSignal = new CancellationSignal();
        // Passes no crypto object, flags 0 and no handler. Results go to the callback until the
        // signal is cancelled.
        fingerprintManager.authenticate(null, cancellationSignal, 0, callback, null);
    }

    void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
