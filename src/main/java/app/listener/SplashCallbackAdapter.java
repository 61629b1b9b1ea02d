/*
 * Holds the splash activity for device-registration callbacks and defines no behaviour of its own.
 */
package app.listener;

import app.net.callbacks.DeviceRegistrationListener;

import com.belvirio.taskmanager.ui.SplashActivity;

public class SplashCallbackAdapter implements DeviceRegistrationListener {
    public final SplashActivity activity;

    public SplashCallbackAdapter(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }
}
