package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.callbacks;

/**
 * Tells which cached promo list AdsUpdater has just written: main, share or exit.
 */
public interface StateCallback {
    public void onMainAdsReady();
    public void onShareAdsReady();
    public void onExitAdsReady();
}
