// Stand-in for Google Mobile Ads (play-services-ads, not served here). It never fills: every load
// ends in onAdFailedToLoad on the main thread, so the app's own fallbacks run.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements AdRequest.ListenerSource {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.noFill(this);
    }

    @Override
    public AdListener listener() {
        return adListener;
    }
}
