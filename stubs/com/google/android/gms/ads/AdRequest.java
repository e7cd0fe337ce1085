/*
 * Plain stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads),
 * which no registry here serves: no network and no real ads. Only the members the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
