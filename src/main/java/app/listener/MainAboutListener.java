/*
 * Reacts to the about-info fetch on the main screen: it saves the data, sets up a banner ad,
 * notifies the app controller and, when the config asks for it, starts the in-app update check.
 */
package app.listener;

import android.util.Log;

import app.model.AppInfo;
import app.net.callbacks.AppInfoListener;
import app.support.AppConfig;
import app.support.DeviceUtils;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import com.belvirio.taskmanager.MyApplication;
import com.belvirio.taskmanager.ui.MainActivity;

public class MainAboutListener implements AppInfoListener {
    public final MainActivity activity;

    @Override
    public void onError() {
        // A failure is only logged; no ad, controller notice or update check follows.
        Log.e(MainActivity.TAG, "failed to fetch about data");
    }

    @Override
    public void onAppInfoLoaded(AppInfo info) {
        this.activity.databaseHelper.saveAboutInfo();
        // The result is null when ads are disabled in AppConfig, which is why the load below is
        // guarded.
        this.activity.adView = this.activity.appTracker.createBannerAd(this.activity.adContainer);
        if (this.activity.adView != null) {
            this.activity.adView.loadAd(this.activity.adView.buildLoadAdConfig().withAdListener(new MainAdListener(this.activity)).build());
        }

        MyApplication.controller.onConfigLoaded();

        Log.e("Update", "show_update > " + AppConfig.showUpdate);
        Log.e("Update", "force_update > " + AppConfig.forceUpdate);
        // The app update manager is built and the activity registered as its listener before
        // requestUpdateInfo runs. The forceUpdate flag is passed through to that call.
        if (AppConfig.showUpdate) {
            this.activity.appTracker.logEvent("display_update");
            Log.e("android_version", DeviceUtils.getAndroidVersion(this.activity));
            Log.e("release_version", AppConfig.releaseVersion);

            this.activity.appUpdateManager = AppUpdateManagerFactory.create(this.activity.getApplicationContext());
            this.activity.appUpdateManager.registerListener(this.activity);

            this.activity.requestUpdateInfo(AppConfig.forceUpdate);
        }
    }

    public MainAboutListener(MainActivity activity) {
        this.activity = activity;
    }
}
