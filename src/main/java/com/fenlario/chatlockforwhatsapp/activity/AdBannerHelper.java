/*
 * Builds a banner AdView in code, picks its size from an integer code, loads an ad request and
 * adds the view centred horizontally in the given RelativeLayout. Any exception thrown along the
 * way is caught, so the calling screen still opens.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenlario.chatlockforwhatsapp.R;

public class AdBannerHelper {


    public static void loadBanner(Context context, RelativeLayout rl_ads, int size) {
        try {
            AdView adView = new AdView(context);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Size codes are 0 for a smart banner, 1 for the standard banner that both callers
            // here pass, and 2 for a medium rectangle.
            if (size == 0) {
                adView.setAdSize(AdSize.SMART_BANNER);
            }else if (size == 1){
                adView.setAdSize(AdSize.BANNER);
            }else if (size == 2){
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            }

            adView.setAdUnitId(context.getString(R.string.app_id_banner));
            adView.loadAd(adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            adView.setLayoutParams(params);
            rl_ads.addView(adView);
        } catch (Exception e) {
        }
    }
}
