/*
 * Starts the next screen and then covers it with one full-screen interstitial. It prefers the
 * AdMob ad held in SplashActivity_kkk's static ADMOBInterstitialAd and falls back to the Facebook
 * ad in FBinterstitialAd. Both public methods show a cancellable spinner, start the target
 * activity first, then show the first ad whose loaded check passes. If neither ad is ready they
 * report onAllEmpty and start a fresh Facebook load. The two ad objects are shared static state,
 * and each network's close handler reloads its own ad so a later call finds it ready. Callers
 * learn every outcome only through OnIntertistialAdsListner, and the spinner kept in hud is
 * dismissed on close, error, empty or exception paths.
 */
package com.renvevel.videodownload.AdsClass;

import static com.renvevel.videodownload.SplashActivity_kkk.ADMOBInterstitialAd;
import static com.renvevel.videodownload.SplashActivity_kkk.FBinterstitialAd;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.renvevel.videodownload.R;

/**
 * Holds no ad objects of its own; both interstitials live in static fields of SplashActivity_kkk,
 * so every instance and every caller shares, replaces and reloads the same two ads.
 */
public class AdmobPreLoadAds {

    /**
     * The listeners read this field rather than a local copy. A second call made before the first
     * ad closes replaces it, and callbacks from the earlier call then dismiss the newer spinner.
     */
    private KProgressHUD hud;

    /**
     * Navigates to activityClass, which must be an Activity subclass the Intent can start, and
     * then tries to show an interstitial. Nothing is returned; onAdsListner receives every outcome
     * and is called on every path, including the catch block, so it cannot be null.
     */
    public void ShowIntertistialAds(final Activity activity, final Class activityClass, final OnIntertistialAdsListner onAdsListner) {

        // The HUD is cancellable, so the user can remove it with back even when no ad callback
        // ever arrives; a dim amount of 0.5 shades the screen halfway.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading Ad")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        // The activity is started before any ad check, so navigation happens whichever branch
        // below runs, including the empty branch and the catch block.
        Intent i = new Intent(activity, activityClass);
        activity.startActivity(i);
        // An exception here, such as a static ad field that is still null when isLoaded is called,
        // ends in onAllEmpty with the spinner dismissed.
        try {
            // AdMob has priority: the Facebook ad is consulted only when the AdMob ad is not yet
            // loaded.
            if (ADMOBInterstitialAd.isLoaded()) {
                // setAdListener replaces any listener an earlier call installed, so only this
                // caller's onAdsListner and activity receive this ad's events, including events
                // from the reload started in onAdClosed.
                ADMOBInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();
                    }

                    // The ad was already loaded when this listener was attached, so a failure
                    // reported here comes from the later reload in onAdClosed. The Facebook ad is
                    // then shown at that moment if it is ready, using the same callbacks as the
                    // else-if branch below.
                    @Override
                    public void onAdFailedToLoad(int i) {
                        onAdsListner.onAdsFailedToLoad(i);

                        if (hud != null)
                            hud.dismiss();

                        // There is no else: if the Facebook ad is not ready either, nothing else
                        // is shown and no Facebook reload is started from here.
                        if (FBinterstitialAd.isAdLoaded()) {
                            FBinterstitialAd.setAdListener(new InterstitialAdListener() {

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    onAdsListner.onAdsLoaded();
                                }

                                // After dismissal the shown Facebook ad is destroyed and replaced
                                // by a new instance for this activity and the fb_app_Interstitial
                                // placement, and its load starts so the next call can find it
                                // ready.
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    onAdsListner.onAdsDismissed();
                                    if (hud != null)
                                        hud.dismiss();

                                    if (FBinterstitialAd != null)
                                        FBinterstitialAd.destroy();
                                    FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                                    FBinterstitialAd.loadAd();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                                    if (hud != null)
                                        hud.dismiss();
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    onAdsListner.onAdClicked();
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    onAdsListner.onLoggingImpression();
                                }
                            });
                            FBinterstitialAd.show();
                        }
                    }

                    // Opening is not reported; onAdsLoaded comes from onAdLoaded, which fires for
                    // the reload after close rather than for this show.
                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    // Closing dismisses the spinner, notifies the caller, then requests a new
                    // AdMob ad with a default request, so the shared field is ready again for the
                    // next call.
                    @Override
                    public void onAdClosed() {
                        if (hud != null)
                            hud.dismiss();
                        onAdsListner.onAdsDismissed();
                        ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }
                });
                // show() returns at once; the close, click and impression outcomes arrive later on
                // the listener installed above.
                ADMOBInterstitialAd.show();

            } else if (FBinterstitialAd.isAdLoaded()) {
                FBinterstitialAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        onAdsListner.onAdsDismissed();
                        if (hud != null)
                            hud.dismiss();

                        if (FBinterstitialAd != null)
                            FBinterstitialAd.destroy();

                        String fb_Interstitial_id = activity.getString(R.string.fb_app_Interstitial);
                        FBinterstitialAd = new InterstitialAd(activity, fb_Interstitial_id);
                        FBinterstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                        if (hud != null)
                            hud.dismiss();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        onAdsListner.onLoggingImpression();
                    }
                });
                FBinterstitialAd.show();
            } else {
                onAdsListner.onAllEmpty();
                if (hud != null)
                    hud.dismiss();
                if (FBinterstitialAd != null)
                    FBinterstitialAd.destroy();
                FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                FBinterstitialAd.loadAd();
            }
        } catch (Exception e) {
            onAdsListner.onAllEmpty();
            if (hud != null)
                hud.dismiss();
        }
    }

    /**
     * Same flow as ShowIntertistialAds, but it starts the caller-built Intent i, so any extras or
     * flags the caller set are kept. In the Facebook dismissal handlers and in the catch block the
     * spinner is dismissed before the caller is notified rather than after.
     */
    public void ShowIntertistialWithIntentAds(final Activity activity, Intent i, final OnIntertistialAdsListner onAdsListner) {

        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading Ad")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        activity.startActivity(i);
        try {
            if (ADMOBInterstitialAd.isLoaded()) {
                ADMOBInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        onAdsListner.onAdsFailedToLoad(i);
                        if (hud != null)
                            hud.dismiss();
                        if (FBinterstitialAd.isAdLoaded()) {
                            FBinterstitialAd.setAdListener(new InterstitialAdListener() {

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // The HUD is dismissed before onAdsDismissed, so the caller's
                                    // callback runs with the spinner already gone.
                                    if (hud != null)
                                        hud.dismiss();
                                    onAdsListner.onAdsDismissed();

                                    if (FBinterstitialAd != null)
                                        FBinterstitialAd.destroy();

                                    FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                                    FBinterstitialAd.loadAd();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                                    if (hud != null)
                                        hud.dismiss();
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    onAdsListner.onAdsLoaded();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    onAdsListner.onAdClicked();
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    onAdsListner.onLoggingImpression();
                                }
                            });
                            FBinterstitialAd.show();

                        }

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClicked() {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdClosed() {
                        if (hud != null)
                            hud.dismiss();
                        onAdsListner.onAdsDismissed();
                        ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onAdsListner.onLoggingImpression();
                    }
                });
                ADMOBInterstitialAd.show();
            } else if (FBinterstitialAd.isAdLoaded()) {
                FBinterstitialAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (hud != null)
                            hud.dismiss();
                        onAdsListner.onAdsDismissed();
                        if (FBinterstitialAd != null)
                            FBinterstitialAd.destroy();
                        String fb_Interstitial_id = activity.getString(R.string.fb_app_Interstitial);
                        FBinterstitialAd = new InterstitialAd(activity, fb_Interstitial_id);
                        FBinterstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                        if (hud != null)
                            hud.dismiss();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        onAdsListner.onAdsLoaded();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        onAdsListner.onAdClicked();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        onAdsListner.onLoggingImpression();
                    }
                });
                FBinterstitialAd.show();
            } else {
                onAdsListner.onAllEmpty();
                if (hud != null)
                    hud.dismiss();
                if (FBinterstitialAd != null)
                    FBinterstitialAd.destroy();
                FBinterstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_app_Interstitial));
                FBinterstitialAd.loadAd();
            }
        } catch (Exception e) {
            // The spinner is dismissed before onAllEmpty, so that callback runs with the HUD
            // already off screen.
            if (hud != null)
                hud.dismiss();
            onAdsListner.onAllEmpty();
        }
    }

    /**
     * onAllEmpty means no ad was ready or an exception was thrown, and onAdsFailedToLoad carries
     * the network's error code. onAdsLoaded is sent for display events such as
     * onInterstitialDisplayed as well as for load events.
     */
    public interface OnIntertistialAdsListner {
        public void onAdsDismissed();

        public void onAdsFailedToLoad(int i);

        public void onAdsLoaded();

        public void onAdClicked();

        public void onLoggingImpression();

        public void onAllEmpty();
    }
}
