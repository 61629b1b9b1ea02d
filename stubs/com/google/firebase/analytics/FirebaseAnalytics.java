/*
 * logEvent records even with collection disabled, whereas the real SDK collects nothing while
 * disabled; the stored session timeout has no effect.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (not served without Google services): one shared instance that
 * records every logged event's name and parameters.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final List<String> events = new ArrayList<>();
    public final List<Bundle> parameters = new ArrayList<>();
    public boolean collectionEnabled;
    public long sessionTimeoutMillis;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setSessionTimeoutDuration(long milliseconds) {
        sessionTimeoutMillis = milliseconds;
    }

    public void logEvent(String name, Bundle params) {
        events.add(name);
        parameters.add(params);
    }
}
