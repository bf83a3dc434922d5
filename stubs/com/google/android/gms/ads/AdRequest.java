// Stand-in for Google Mobile Ads (play-services-ads, not served here). It never fills: every load
// ends in onAdFailedToLoad on the main thread, so the app's own fallbacks run.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Answers a load: no ad, reported to whichever listener is set when the main thread runs it. */
    interface ListenerSource {
        AdListener listener();
    }

    static void noFill(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (source.listener() != null) {
                    source.listener().onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
