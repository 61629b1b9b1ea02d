/*
 * Empty type; RegisterDeviceHandler casts it to SplashCallbackAdapter before use.
 */
package app.net.callbacks;

public interface DeviceRegistrationListener {
}
