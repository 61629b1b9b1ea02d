package com.google.firebase.analytics;

import a.c.a.b.h.f.i0;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics (not served without Google services): one shared instance whose
 * measurement, under the field name the app reads, records every event.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final i0 a_6 = new i0();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
