package com.belvirio.taskmanager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.collection.ArraySet;

import app.support.AppConfig;
import app.support.PreferenceStore;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import server.ApiServer;

/**
 * Base of the tests, and shared with StartApp: the server stand-in behind the AppConfig URLs,
 * fresh static state, and waiting for loopj's and the filter's worker threads.
 */
public abstract class AppTestSupport {
    /**
     * Each test gets its own server, started before it and stopped after it.
     */
    public ApiServer server;

    @Before
    public void startServerWithFreshConfig() throws Exception {
        // The reset runs first, and then the new server points the URLs at itself.
        resetConfig();
        server = startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public static ApiServer startServer() throws Exception {
        ApiServer server = new ApiServer();
        // The API and notice URLs point at the same server, so both kinds of request reach it.
        AppConfig.apiUrl = server.url();
        AppConfig.noticesUrl = server.url();
        return server;
    }

    /**
     * Clears static state left by earlier tests, because Robolectric reuses the JVM.
     */
    public static void resetConfig() throws Exception {
        // AppCompat's static set of live activities would still hold earlier tests' activities,
        // which a night mode change then re-creates.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((ArraySet<?>) delegates.get(null)).clear();
        // Nulled so no test sees another test's preference store.
        PreferenceStore.instance = null;
        AppConfig.aboutInfo = null;
        AppConfig.adsEnabled = false;
        AppConfig.interstitialAdEnabled = false;
        AppConfig.showUpdate = false;
        AppConfig.forceUpdate = false;
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void await(BooleanSupplier condition) {
        // A 10000 ms budget. Each pass idles the main looper, checks the condition, then sleeps 10
        // ms so worker threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
