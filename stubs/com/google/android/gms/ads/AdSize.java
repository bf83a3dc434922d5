// Stand-in for Google Mobile Ads (play-services-ads, not served here). It never fills: every load
// ends in onAdFailedToLoad on the main thread, so the app's own fallbacks run.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
