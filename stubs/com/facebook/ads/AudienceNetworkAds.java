/*
 * Calls the listener synchronously inside initialize() with a fixed message, unlike the real SDK,
 * which initialises asynchronously.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's start-up: initialising succeeds at once.
 */
public class AudienceNetworkAds {
    public static boolean initialized;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        public final String message;

        public InitResult(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static InitSettings buildInitSettings(Context context) {
        return new InitSettings();
    }

    public static class InitSettings {
        public InitListener listener;

        public InitSettings withInitListener(InitListener initListener) {
            listener = initListener;
            return this;
        }

        public void initialize() {
            initialized = true;
            if (listener != null) {
                listener.onInitialized(new InitResult("Ad network stand-in initialized"));
            }
        }
    }
}
