/*
 * Shows the launch screen, which applies the stored night mode and then branches on connectivity.
 * When offline it moves to MainActivity after a short pause. When online it starts device
 * registration (only if not yet registered) and an app-info fetch, with a 20-second timer as a
 * fallback. openMainActivity is the exit: it cancels the timer and starts MainActivity either
 * immediately or after two seconds, and the callbacks and timer task all receive this activity.
 */
package com.belvirio.taskmanager.ui;

import app.db.DatabaseHelper;
import app.listener.AboutFetchCallback;
import app.listener.SplashCallbackAdapter;
import app.listener.SplashTimerTask;
import app.net.ApiClient;
import app.support.AnalyticsTracker;
import app.taskmanager.common.util.DeviceChecker;
import app.support.PreferenceStore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.belvirio.taskmanager.R;

import java.util.Objects;
import java.util.Timer;

public class SplashActivity extends AppCompatActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();

    public AnalyticsTracker windowHelper;
    public Timer splashTimer;
    public DatabaseHelper appStorage;
    public PreferenceStore deviceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cold starts and the Settings restart both land here, so the stored night mode applies.
        AppCompatDelegate.setDefaultNightMode(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("night_mode_key", false)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        // The night mode is set before super.onCreate so the activity is created under it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        windowHelper = new AnalyticsTracker(this);
        windowHelper.applyStatusBarStyle(getWindow());
        windowHelper.applyRtlLayout(getWindow());
        windowHelper.logContentView(SplashActivity.class);
        appStorage = new DatabaseHelper(this);
        deviceState = PreferenceStore.getInstance();

        if (!DeviceChecker.isConnected(this)) {
            openMainActivity(true);
        } else {
            if (!deviceState.isRegistered()) {
                windowHelper.logEvent("register_device");
                ApiClient.registerDevice(windowHelper, new SplashCallbackAdapter(this));
            }

            windowHelper.logEvent("First_Open");
            ApiClient.fetchAppInfo(windowHelper, new AboutFetchCallback(this));

            splashTimer = new Timer();
            // 20 * 1000 gives 20000 ms. openMainActivity cancels this timer, so the task cannot
            // fire after another path has already left the splash.
            splashTimer.schedule(new SplashTimerTask(this), 20 * 1000);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
    }

    public void openMainActivity(boolean isSilent) {
        // splashTimer stays null on the offline path, which never schedules it.
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer.purge();
        }

        if (isSilent) {
            // The delayed start posts to the calling thread's Looper, and requireNonNull throws if
            // the caller runs on a thread without one. 2 * 1000 gives a 2000 ms pause before
            // MainActivity opens and the splash finishes.
            new Handler(Objects.requireNonNull(Looper.myLooper())).postDelayed(() -> {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
            }, 2 * 1000);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
