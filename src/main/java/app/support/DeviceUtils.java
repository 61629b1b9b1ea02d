package app.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import app.model.ItemData;

public class DeviceUtils {
    public static String getDeviceName() {
        // Manufacturer and model, joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The installed app's version name, compared in the logs with the server's release version.
     */
    public static String getAndroidVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, never null, when the package lookup fails.
            return "";
        }
    }

    /**
     * message: android id, link: device name, title: app version, date: OS version.
     */
    public static ItemData getDeviceInfo(Context context) {
        ItemData info = new ItemData();
        // The ItemData fields hold device facts under unrelated names. The javadoc above gives the
        // mapping.
        info.message = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.link = getDeviceName();
        info.title = getAndroidVersion(context);
        info.date = Build.VERSION.RELEASE;
        return info;
    }
}
