/*
 * Sets the app PIN on first use and changes it later, through a PinLockView whose completed
 * entries arrive in pinListener. The mode string from the intent picks the path. In setup mode the
 * completed PIN is saved together with the "Set_p" flag and the main screen opens; once that flag
 * is set, this screen forwards straight to the lock screen. In change mode the listener steps
 * through the old, new and confirm entries, tracked in step and firstPin. Both paths use the
 * "password" preferences, and a closed interstitial always leads to the lock screen.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.fenlario.chatlockforwhatsapp.R;
import com.fenlario.chatlockforwhatsapp.view.CustomTextView;

import java.util.Random;

public class WPChatLockPwdSetupActivity extends AppCompatActivity
        implements InterstitialAdManager.AdListener {

    PinLockView pinLockView;
    IndicatorDots indicatorDots;
    CustomTextView headerText;
    /**
     * Replaced in onCreate by the "update" extra when there is one. Only the value "update" selects
     * change mode, and any other string means setup.
     */
    String mode = "";
    int step = 0;
    String firstPin = "";
    private SharedPreferences prefs;
    InterstitialAdManager helper;

    /**
     * commit is synchronous, so the PIN and flag are stored before the main screen starts.
     * CLEAR_TOP clears any activities above an existing main screen, and this screen then
     * finishes.
     */
    private void savePinAndOpenMain(final String pin) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pass", pin);
        editor.putBoolean("Set_p", true);
        editor.commit();

        Intent intent = new Intent(getApplicationContext(), WPChatLockMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAdClosed() {
        Intent intent = new Intent(this, WPChatLockLockScreenActivity.class);
        // Passes Mode 0 as an int extra, the same value the redirect in onCreate sends.
        intent.putExtra("Mode", 0);
        startActivity(intent);
        finish();
    }

    // In update mode: step 0 checks the old PIN, step 1 takes the new PIN, step 2 confirms it
    private PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            if (mode.equals("update")) {
                // A wrong old PIN falls through to the final else, shows "Enter valid PIN" and
                // leaves step at 0. So does any entry when no PIN is stored, because the default
                // is null.
                if (step == 0 && pin.equals(prefs.getString("pass", null))) {
                    step = step + 1;
                    headerText.setText("Enter your New PIN");
                    pinLockView.resetPinLockView();
                } else if (step == 1) {
                    firstPin = pin;
                    pinLockView.resetPinLockView();
                    step = step + 1;
                    headerText.setText("Confirm your New PIN");
                } else if (step == 2 && pin.equals(firstPin)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("pass", pin);
                    editor.commit();
                    Toast.makeText(WPChatLockPwdSetupActivity.this, "Password successfully changed", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    pinLockView.resetPinLockView();
                    if (step == 2) {
                        Toast.makeText(WPChatLockPwdSetupActivity.this, "Confirm PIN not match New PIN", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WPChatLockPwdSetupActivity.this, "Enter valid PIN", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            } else {
                // Setup mode saves the first completed PIN as entered, with no confirmation step.
                savePinAndOpenMain(pin);
            }

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_pwd);

        helper = new InterstitialAdManager();
        helper.setListener(this);
        Random rn = new Random();
        if (rn.nextInt(2) == 0) {
            helper.setContext(this);
            helper.loadAd();
        }
        prefs = getSharedPreferences("password", Context.MODE_PRIVATE);

        headerText = findViewById(R.id.tv_header);
        if (getIntent() != null && getIntent().hasExtra("update")) {
            mode = getIntent().getStringExtra("update");
        }
        // mode stays "" unless the extra is present, so a launch without the extra runs setup
        // mode.
        if (mode.equals("update")) {
            step = 0;
            headerText.setText("Enter your Old PIN");
        } else {
            headerText.setText("Enter your PIN");
            // With a PIN already set, setup mode forwards to the lock screen and returns before
            // the PIN pad is wired. If an interstitial is showing at this point, onAdClosed
            // performs the same forward.
            if (prefs.getBoolean("Set_p", false) && !helper.isAdShowing()) {
                Intent intent = new Intent(this, WPChatLockLockScreenActivity.class);
                intent.putExtra("Mode", 0);
                startActivity(intent);
                finish();
                return;
            }
        }
        pinLockView = findViewById(R.id.pin_lock_view);
        pinLockView.setPinLockListener(pinListener);

        indicatorDots = findViewById(R.id.indicator_dots);
        pinLockView.attachIndicatorDots(indicatorDots);

        // The banner appears only until the first PIN has been saved.
        if (!prefs.getBoolean("Set_p", false)) {

            RelativeLayout rl_ads = findViewById(R.id.rl_ads);
            AdBannerHelper.loadBanner(this, rl_ads, 1);
        }


    }


}
