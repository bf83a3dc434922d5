// Stand-in for Facebook Audience Network (its SDK loads its code from dex at run time, which a JVM
// cannot). It never fills: every load ends in onError on the main thread, so the app's fallbacks run.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements AdError.ListenerSource {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdError.noFill(this);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        adListener = null;
    }

    @Override
    public AdListener listener() {
        return adListener;
    }
}
