// Stand-in for Facebook Audience Network (its SDK loads its code from dex at run time, which a JVM
// cannot). It never fills: every load ends in onError on the main thread, so the app's fallbacks run.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
