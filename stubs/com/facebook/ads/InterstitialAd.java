/*
 * Calls onAdLoaded synchronously inside loadAd and never onError, unlike the real SDK, which loads
 * over the network and reports later.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's interstitial: loading marks it loaded and tells its
 * listener; nothing is fetched or shown.
 */
public class InterstitialAd implements Ad {
    public final String placementId;
    public InterstitialAdListener listener;
    public boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
        listener = config.listener;
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public static class LoadConfig {
        public InterstitialAdListener listener;

        public LoadConfig withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
