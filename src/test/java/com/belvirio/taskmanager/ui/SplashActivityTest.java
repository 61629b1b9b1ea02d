/*
 * Robolectric tests of the splash screen's two launch paths. Online, it registers the device with
 * the test server, keeps the about details both in AppConfig.aboutInfo and in the about table,
 * then starts MainActivity and finishes. Offline, it skips the server and starts MainActivity
 * after about two seconds. Both tests read the started intent from the splash activity's shadow.
 */
package com.belvirio.taskmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.db.DatabaseHelper;
import app.fragment.HomeFragment;
import app.support.AppConfig;
import app.support.PreferenceStore;

import com.belvirio.taskmanager.AppTestSupport;
import com.belvirio.taskmanager.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {


    @Test
    public void onlineLaunchRegistersLoadsDetailsAndOpensMainWithHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Peeking leaves the queued intent in place, so getNextStartedActivity below can still
        // take it.
        AppTestSupport.await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The flag is awaited rather than asserted, so the test does not depend on it being saved
        // before the start is queued.
        AppTestSupport.await(() -> PreferenceStore.getInstance().isRegistered());
        assertEquals(1, server.registrations.size());
        assertEquals("Taskie", AppConfig.aboutInfo.name);
        // Exactly one row is expected, so the about details are stored once and not appended
        // twice.
        assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(splash).getReadableDatabase(), "about"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_main) instanceof HomeFragment);
    }

    @Test
    public void offlineLaunchOpensMainAfterTwoSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Idling 1900 ms and then 200 ms more brackets the delay: nothing is started at 1.9 s but
        // one is by 2.1 s, so the delay is over 1900 ms and at most 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.registrations.isEmpty());
    }
}
