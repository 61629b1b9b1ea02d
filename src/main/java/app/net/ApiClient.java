package app.net;

import app.net.callbacks.AppInfoListener;
import app.net.callbacks.DeviceRegistrationListener;
import app.net.handlers.AppInfoHandler;
import app.net.handlers.RegisterDeviceHandler;
import app.support.AnalyticsTracker;
import app.support.AppConfig;

import android.util.Log;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Server calls shared by the splash and main screens, built like AlarmIssuesActivity's request:
 * the signed JSON body goes out as the single form field "data".
 */
public class ApiClient {

    /**
     * Fetches the app details; AppInfoHandler fills AppConfig and calls the listener back.
     */
    public static void fetchAppInfo(AnalyticsTracker tracker, AppInfoListener listener) {
        post(tracker, "get_app_details", new AppInfoHandler(listener));
    }

    /**
     * Registers this device; the listener may be null when nobody waits for the answer.
     */
    public static void registerDevice(AnalyticsTracker tracker, DeviceRegistrationListener listener) {
        post(tracker, "register_device", new RegisterDeviceHandler(listener));
    }

    /**
     * Uses String.valueOf, so a null obj is logged as the text "null".
     */
    public static void log(String tag, Object obj) {
        Log.d(tag, String.valueOf(obj));
    }

    /**
     * Each call builds a new body holding only method_name, has the tracker sign it, and sends it
     * with a new client.
     */
    private static void post(AnalyticsTracker tracker, String method, AsyncHttpResponseHandler handler) {
        JsonObject post = new JsonObject();
        post.addProperty("method_name", method);

        RequestParams params = new RequestParams();
        params.put("data", tracker.buildSignedBody(post));

        AsyncHttpClient client = new AsyncHttpClient();
        // AppConfig.apiUrl is read on every call, so pointing it elsewhere (as the tests do)
        // redirects later requests. The handler is called back asynchronously.
        client.post(AppConfig.apiUrl, params, handler);
    }
}
