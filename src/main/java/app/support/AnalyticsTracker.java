/*
 * Wraps Firebase Analytics and some window and ad helpers around one Context. The constructor
 * enables collection. The logging methods tag each event with device id, device name, app version
 * and OS version, taken from DeviceUtils.getDeviceInfo. The other helpers build a signed,
 * Base64-encoded request body, apply the RTL and status-bar styling, and create a banner ad when
 * AppConfig allows ads.
 */
package app.support;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvirio.taskmanager.R;

public class AnalyticsTracker {
    public final Context context;
    public FirebaseAnalytics firebaseAnalytics;

    public AnalyticsTracker(Context context) {
        this.context = context;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // The value is in milliseconds: 300000 ms is five minutes of inactivity before a new
        // session starts.
        this.firebaseAnalytics.setSessionTimeoutDuration(300000L);
    }

    /**
     * The caller's JsonObject is changed in place. Each call makes a new DeviceSignature, so the
     * salt and signature differ from call to call. Base64.DEFAULT wraps long output into lines and
     * ends it with a newline.
     */
    public String buildSignedBody(com.google.gson.JsonObject body) {
        DeviceSignature signature = new DeviceSignature();
        body.addProperty("package_name", this.context.getPackageName());
        body.addProperty("sign", signature.signature);
        body.addProperty("salt", signature.randomSalt);
        body.addProperty("device_name", DeviceUtils.getDeviceName());
        body.addProperty("android_version", Build.VERSION.RELEASE);
        body.addProperty("uuid", getAndroidId());
        return new String(Base64.encode(body.toString().getBytes(), Base64.DEFAULT));
    }

    public void logContentView(Class type) {
        Bundle bundle = new Bundle();
        // Only ASCII letters, digits and underscores are kept for the event name. For example,
        // "Main-Activity" becomes "MainActivity".
        String contentName = type.getSimpleName().replaceAll("[^A-Za-z0-9_]", "");
        bundle.putString("select_content", contentName);
        bundle.putString("device_id", DeviceUtils.getDeviceInfo(this.context).message);
        bundle.putString("device_name", DeviceUtils.getDeviceInfo(this.context).link);
        bundle.putString("app_version", DeviceUtils.getDeviceInfo(this.context).title);
        bundle.putString("os_version", DeviceUtils.getDeviceInfo(this.context).date);
        firebaseAnalytics.logEvent(contentName, bundle);
    }

    public void logEvent(String event) {
        Bundle bundle = new Bundle();
        // The name is cleaned the same way, for example "app start!" becomes "appstart", but
        // select_content keeps the raw string.
        String eventName = event.replaceAll("[^A-Za-z0-9_]", "");
        bundle.putString("select_content", event);
        bundle.putString("device_id", DeviceUtils.getDeviceInfo(this.context).message);
        bundle.putString("device_name", DeviceUtils.getDeviceInfo(this.context).link);
        bundle.putString("app_version", DeviceUtils.getDeviceInfo(this.context).title);
        bundle.putString("os_version", DeviceUtils.getDeviceInfo(this.context).date);
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    public void applyRtlLayout(Window window) {
        // Layout direction changes only when the isRTL resource is exactly "true"; otherwise it is
        // left alone.
        if (this.context.getResources().getString(R.string.isRTL).equals("true")) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public String getAndroidId() {
        return Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void applyStatusBarStyle(Window window) {
        // This flag is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.context.getResources().getColor(R.color.colorPrimaryDark));
    }

    public AdView createBannerAd(LinearLayout layout) {
        AdView ad = null;
        // Returns null when ads are disabled. Otherwise the view is added to the layout and starts
        // loading before it is returned.
        if (AppConfig.adsEnabled) {
            ad = new AdView(context, AppConfig.bannerAdId, AdSize.BANNER_HEIGHT_50);
            layout.addView(ad);
            ad.loadAd();
        }
        return ad;
    }
}
