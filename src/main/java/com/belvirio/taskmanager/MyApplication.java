package com.belvirio.taskmanager;

import ads.AdLogListener;
import app.support.AdNetworkInitListener;
import app.support.AppConfig;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;

/**
 * Holds the application context for static helpers, starts the ad network and loads the
 * interstitial once the server config turns it on.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, so these stay null until the application has been created.
     */
    public static Context context;
    public static MyApplication controller;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        controller = this;
        AudienceNetworkAds.buildInitSettings(this).withInitListener(new AdNetworkInitListener()).initialize();
    }

    /**
     * Called once AppInfoHandler has filled AppConfig; interstital_ad decides the interstitial.
     */
    public void onConfigLoaded() {
        // Does nothing while the flag is off.
        if (AppConfig.interstitialAdEnabled) {
            loadInterstitialAd();
        }
    }

    public void loadInterstitialAd() {
        // Every call replaces the previous interstitial with a new one for the current
        // placementId.
        interstitialAd = new InterstitialAd(this, AppConfig.placementId);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new AdLogListener(this)).build());
    }
}
