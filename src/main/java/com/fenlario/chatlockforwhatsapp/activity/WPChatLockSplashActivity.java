/*
 * Splash screen that initialises the Mobile Ads SDK, may load an interstitial and attaches a
 * presenter. After 3 seconds it opens the PIN screen in setup mode. If an interstitial is showing
 * when the delay ends, navigation is left to onAdClosed.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.MobileAds;
import com.fenlario.chatlockforwhatsapp.R;
import com.fenlario.chatlockforwhatsapp.base.BaseActivity;

import java.util.Random;

public class WPChatLockSplashActivity extends BaseActivity implements InterstitialAdManager.AdListener, MvpContract.View {
    Handler handler = new Handler();

    private MvpContract.Presenter<MvpContract.View> presenter;

    InterstitialAdManager helper;

    @Override
    public void onAdClosed() {
        openPinSetup();
        finish();
    }

    // Navigates on unless an interstitial is currently showing
    Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!helper.isAdShowing()) {
                openPinSetup();
                finish();
            }
        }
    };

    public void scheduleNavigation() {
        handler.postDelayed(navigateRunnable, 3000L);
    }

    public void openPinSetup() {
        Intent i = new Intent(this, WPChatLockPwdSetupActivity.class);
        // The value "pwd" is not "update", so the PIN screen runs in setup mode and forwards to
        // the lock screen once a PIN exists.
        i.putExtra("update", "pwd");
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        MobileAds.initialize(this, getString(R.string.app_idd));

        helper = new InterstitialAdManager();
        helper.setListener(this);
        Random rn = new Random();
        if (rn.nextInt(2) == 0) {
            helper.setContext(this);
            helper.loadAd();
        }
        presenter = new BasePresenter<>();
        presenter.attachView(this);

        scheduleNavigation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps a pending navigation from opening the PIN screen after this
        // splash is destroyed, for example when the user backs out within the 3 seconds.
        handler.removeCallbacks(navigateRunnable);
        presenter.destroy();
    }

}
