/*
 * Records the outcome of device registration as the register_device flag in the listener
 * activity's deviceState. The flag is set true when a response reaches onSuccess, and false on
 * HTTP failure or on any exception while saving. The body is only logged, not checked, and a null
 * listener means nothing is saved.
 */
package app.net.handlers;

import app.listener.SplashCallbackAdapter;
import app.net.callbacks.DeviceRegistrationListener;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public final class RegisterDeviceHandler extends AsyncHttpResponseHandler {
    public final DeviceRegistrationListener listener;

    @Override
    public void onSuccess(int statusCode, final Header[] headers, final byte[] responseBytes) {
        try {
            String message = new String(responseBytes);
            Log.d("Response", message);
            if (listener != null) {
                ((SplashCallbackAdapter) listener).activity.deviceState.saveBoolean("register_device", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                ((SplashCallbackAdapter) listener).activity.deviceState.saveBoolean("register_device", false);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        System.out.println(throwable.getMessage());
        if (listener != null) {
            ((SplashCallbackAdapter) listener).activity.deviceState.saveBoolean("register_device", false);
        }
    }

    public RegisterDeviceHandler(DeviceRegistrationListener listener) {
        this.listener = listener;
    }
}
