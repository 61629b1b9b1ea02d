package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (not served by any registry): an ad, banner or
 * interstitial.
 */
public interface Ad {
}
