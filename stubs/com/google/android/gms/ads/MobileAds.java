/*
 * Plain stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads),
 * which no registry here serves: no network and no real ads. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        // Nothing to set up: this stand-in reaches no ads service.
    }
}
