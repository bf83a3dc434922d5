// Stand-in for Facebook Audience Network (its SDK loads its code from dex at run time, which a JVM
// cannot). It never fills: every load ends in onError on the main thread, so the app's fallbacks run.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Answers a load: no ad, reported to the listener set when the main thread runs it. */
    interface ListenerSource extends Ad {
        AdListener listener();
    }

    static void noFill(final ListenerSource ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad.listener() != null) {
                    ad.listener().onError(ad, NO_FILL);
                }
            }
        });
    }
}
