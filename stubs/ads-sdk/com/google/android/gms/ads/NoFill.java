// Part of the stand-in for the Google Mobile Ads SDK (the SDK is not served here).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The stand-in SDK reaches no network: every request ends, on the main thread and after the
 * caller has returned, in its listener's onAdFailedToLoad with ERROR_CODE_NO_FILL.
 */
final class NoFill {
    private NoFill() {
    }

    static void report(final AdListener listener) {
        if (listener == null) {
            return;
        }
        // Posted, so it never runs inside loadAd.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
