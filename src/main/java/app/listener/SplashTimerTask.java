/*
 * A TimerTask that leaves the splash screen for the main screen when its timer fires.
 */
package app.listener;

import com.belvirio.taskmanager.ui.SplashActivity;

import java.util.TimerTask;

public class SplashTimerTask extends TimerTask {
    public final SplashActivity activity;

    public SplashTimerTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This runs on the Timer's own thread, not the UI thread.
        this.activity.openMainActivity(false);
    }
}
