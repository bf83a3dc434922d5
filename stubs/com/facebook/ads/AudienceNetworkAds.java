// Stand-in for Facebook Audience Network (its SDK loads its code from dex at run time, which a JVM
// cannot). It never fills: every load ends in onError on the main thread, so the app's fallbacks run.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
