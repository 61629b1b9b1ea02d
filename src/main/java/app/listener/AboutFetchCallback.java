/*
 * Handles the result of the about-info fetch during splash: on success it saves the about data
 * first, and on either outcome it moves on to the main screen.
 */
package app.listener;

import android.util.Log;

import app.model.AppInfo;
import app.net.callbacks.AppInfoListener;

import com.belvirio.taskmanager.ui.SplashActivity;

public class AboutFetchCallback implements AppInfoListener {
    public final SplashActivity activity;

    @Override
    public void onError() {
        Log.e(SplashActivity.TAG, "failed to fetch about data");
        // A failed fetch still leaves the splash screen, so startup does not stop here.
        this.activity.openMainActivity(false);
    }

    public AboutFetchCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppInfoLoaded(AppInfo info) {
        this.activity.appStorage.saveAboutInfo();
        this.activity.openMainActivity(false);
    }
}
