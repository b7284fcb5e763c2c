/*
 * Wraps a row view holding a native ad layout, finds the UnifiedNativeAdView in it and registers
 * each asset subview with it once, so the code that binds an ad later only fetches it through
 * getAdView and fills it in.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdViewHolder extends RecyclerView.ViewHolder{

    private UnifiedNativeAdView adView;

    public AdViewHolder(View view) {
        super(view);
        // The layout must contain R.id.ad, or adView is null and the next call throws.
        adView = view.findViewById(R.id.ad);

        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
