/*
 * Lock screen that accepts a PIN or a fingerprint. The Authentication presenter drives the
 * fingerprint side through the AuthCallbacks methods here, while pinListener checks each PIN
 * against PasswordStore. Mode comes from the "Mode" extra: 1 when started over WhatsApp, otherwise
 * 0. While the static unlocked flag is false, losing focus or being destroyed in mode 1 sends the
 * user back to WhatsApp. On success, mode 1 simply finishes and mode 0 opens the main activity.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.fenlario.chatlockforwhatsapp.R;
import com.fenlario.chatlockforwhatsapp.utils.PasswordStore;

public class WPChatLockLockScreenActivity extends android.support.v7.app.AppCompatActivity implements Authentication.AuthCallbacks {

    /**
     * Static, so every instance shares it: PIN checks and setUnlocked write it, and only a mode 1
     * start resets it to false.
     */
    private static boolean unlocked=false;
    PinLockView pinLockView;
    IndicatorDots indicatorDots;
    // 1 when opened over WhatsApp by the accessibility service
    private int mode;

    private Authentication.AuthPresenter<Authentication.AuthCallbacks> presenter;


    private PasswordStore passwordStore;

    private ValueAnimator pulse;


    private PinLockListener pinListener = new PinLockListener(){
        @Override
        public void onComplete(String pin) {
            // Checked after every digit. Once four digits fail to match,
            // pinLockView.resetPinLockView() is called.
            unlocked = presenter.isPinValid(pin,
                    passwordStore.getPassword());
            if (unlocked)
                onAuthenticated();
            else if(pin.length()==4)
                pinLockView.resetPinLockView();
        }

        @Override
        public void onEmpty () {
        }

        @Override
        public void onPinChange (int pinLength, String intermediatePin) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_layout);
        RelativeLayout rl_ads = findViewById(R.id.rl_ads);
        AdBannerHelper.loadBanner(this, rl_ads, 1);


        mode = getIntent().getIntExtra("Mode",0);

        // Attached here and detached in onDestroy, so presenter callbacks reach this activity only
        // while it exists.
        presenter = new FingerprintPresenter<>(new FingerprintHelper(this));
        presenter.attachView(this);

        passwordStore = new PasswordStore(this, "password");




        // A mode 0 start leaves unlocked as an earlier instance set it.
        if(mode == 1){
            setUnlocked(false);
        }

        presenter.start();


        pinLockView = findViewById(R.id.pin_lock_view);
        pinLockView.setPinLockListener(pinListener);

        indicatorDots = findViewById(R.id.indicator_dots);
        // Links the dots to the PIN view so they show how many digits have been entered.
        pinLockView.attachIndicatorDots(indicatorDots);
        indicatorDots.setIndicatorType(2);

    }


    @Override
    public void onNoFingerprintPermission() {
        Toast.makeText(this, R.string.noFingerPrintPermission, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Leaving without unlocking redirects, but redirectToWhatsApp acts only in mode 1.
        if(!unlocked)
            redirectToWhatsApp();
        if (pulse != null)
            pulse.cancel();
        presenter.detachView();
        super.onDestroy();
    }

    private void redirectToWhatsApp(){
        // In mode 0 closing or backgrounding the screen is not intercepted.
        if(mode == 1){
            Toast.makeText(this, "Not allowed", Toast.LENGTH_SHORT).show();
            Intent launchIntent = getPackageManager().
                    getLaunchIntentForPackage("com.whatsapp");
            // setFlags replaces the launch intent's own flags with BROUGHT_TO_FRONT alone.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(launchIntent);
          finish();
        }
    }
    @Override
    public void onNoFingerprintRegistered() {
        Toast.makeText(this, R.string.noFingerPrintRegistered, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLockScreenNotConfigured() {
        Toast.makeText(this, R.string.lockScreenNotConfigured, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationError(final CharSequence charSequence) {
        Toast.makeText(this, "Authentication error\n" + charSequence, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationHelp(final CharSequence charSequence) {
        Toast.makeText(this, "Authentication help\n" + charSequence, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFingerprintNotRecognized() {
        Toast.makeText(this, "Fingerprint not recognized", Toast.LENGTH_LONG).show();
    }

    @Override
    public void setUnlocked(boolean unlocked) {
        this.unlocked=unlocked;
    }

    @Override
    public void onInvalidPin() {
        Toast.makeText(this, "Enter valid PIN", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticated() {
        // In mode 1 finishing is enough because WhatsApp sits below; mode 0 opens the main
        // activity in a new task, clearing activities above it.
        if(mode != 1) {
            Intent intent = new Intent(getApplicationContext(), WPChatLockMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void hideFingerprintIcons() {
        findViewById(R.id.fingerprint_white).setVisibility(View.GONE);
        findViewById(R.id.tv_fingerprint).setVisibility(View.GONE);
        findViewById(R.id.fingerprint_black).setVisibility(View.GONE);
    }

    @Override
    public void showTitle() {
        findViewById(R.id.tv_first).setVisibility(View.VISIBLE);
    }

    @Override
    public void startFingerprintPulse() {
        // Fades the icon's alpha between 0 and 1 every 50 ms, reversing without end; kept in pulse
        // so onDestroy can cancel it.
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                findViewById(R.id.fingerprint_black).setAlpha((Float) va.getAnimatedValue());
            }

        });
        va.setDuration(50);
        va.setRepeatMode(ValueAnimator.REVERSE);
        va.setRepeatCount(ValueAnimator.INFINITE);
        va.start();
        pulse = va;
    }

    @Override
    public void onBackPressed() {
        // In mode 1, back goes to WhatsApp and finishes instead of the default back handling.
        if(mode == 1) {
            Intent launchIntent = getPackageManager().
                    getLaunchIntentForPackage("com.whatsapp");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(launchIntent);
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any focus loss while locked triggers the redirect, which in mode 1 shows "Not allowed"
        // and finishes.
        if(!unlocked && !hasFocus)
            redirectToWhatsApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
