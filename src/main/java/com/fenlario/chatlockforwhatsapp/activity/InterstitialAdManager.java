/*
 * Needs setContext before loadAd, because the ad is built from that context. setListener may come
 * at any time before the ad closes, since the listener field is read only when the close arrives.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads one interstitial. isAdShowing() shows it when it has loaded and then says true; its close
 * reaches the listener's onAdClosed. With nothing loaded it says false, so the caller moves on.
 */
public class InterstitialAdManager {

    public interface AdListener {
        void onAdClosed();
    }

    private AdListener listener;
    private Context context;
    private InterstitialAd interstitialAd;

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void loadAd() {
        // Each call replaces the previous ad, so isAdShowing only ever looks at the one requested
        // last.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // With no listener set, the close is dropped.
                if (listener != null)
                    listener.onAdClosed();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdShowing() {
        if (interstitialAd == null || !interstitialAd.isLoaded())
            return false;
        interstitialAd.show();
        return true;
    }
}
