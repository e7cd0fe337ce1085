/*
 * Plain stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads),
 * which no registry here serves: no network and no real ads. Only the members the app calls.
 */
package com.google.android.gms.ads;

public class AdSize {

    /** Full width; its height is that of a banner. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
