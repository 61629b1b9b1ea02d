package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network: the error handed to a listener's onError.
 */
public class AdError {
}
