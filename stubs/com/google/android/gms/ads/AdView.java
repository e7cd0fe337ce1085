/*
 * Plain stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads),
 * which no registry here serves: no network and no real ads. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** The banner: a plain grey placeholder of the ad size, marked "Ad" once loaded. */
public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinWidth(size.widthDp < 0 ? getResources().getDisplayMetrics().widthPixels
                : (int) (size.widthDp * density));
        setMinHeight((int) (size.heightDp * density));
    }

    public void setAdUnitId(String adUnitId) {
        // No ads service is reached, so the unit names nothing here.
    }

    /**
     * No ad is fetched, and no check is made for a size or ad unit. The library throws if either
     * is unset before loadAd.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
