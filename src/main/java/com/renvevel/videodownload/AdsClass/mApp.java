/*
 * Keeps itself in a static field on creation so static helpers can reach an application Context
 * and Resources, and starts the Audience Network and Google Mobile Ads SDKs at launch.
 */
package com.renvevel.videodownload.AdsClass;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

public class mApp extends MultiDexApplication {

    /**
     * Set in onCreate, so before that getAppContext returns null and getAppResources throws a
     * NullPointerException.
     */
    private static mApp instance;

    public static Context getAppContext() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    public static boolean isNetworkConnected( Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.instance = this;
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);
    }
}
