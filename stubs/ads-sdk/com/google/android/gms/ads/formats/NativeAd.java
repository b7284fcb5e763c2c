// Stand-in for the Google Mobile Ads SDK class of the same name (the SDK is not served here).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Holds the image asset type shared by the native ad formats.
 */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
