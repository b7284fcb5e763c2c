package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * One native ad preloaded at the splash screen. The loader sets the ad and then marks the slot
 * loaded, so a loaded slot always holds its ad.
 */
public class AdSlot {
    private UnifiedNativeAd nativeAd;
    /**
     * False until markLoaded; nothing here clears it, so once marked a slot stays loaded with the
     * same ad.
     */
    private boolean loaded;

    public void setAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void markLoaded() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }
}
