/*
 * Holds mutable static app settings shared across the app, such as ad switches and IDs, update
 * flags and endpoint URLs. MainAboutListener and AnalyticsTracker read them directly.
 */
package app.support;

import app.model.AppInfo;

import java.io.Serializable;

public class AppConfig implements Serializable {
    public static AppInfo aboutInfo;
    public static Boolean adsEnabled = Boolean.FALSE;
    public static Boolean interstitialAdEnabled = Boolean.FALSE;
    public static String publisherId = "";
    public static String bannerAdId = "";
    public static String placementId = "";
    public static int interstitialAdClicks = 5;
    public static String releaseVersion = "";
    public static boolean showUpdate = false;
    public static boolean forceUpdate = false;

    /**
     * Unlike the other flags this one has no initial value, so it is null until assigned.
     */
    public static Boolean initialized;

    public static String apiUrl = "https://api.example/api.php";
    public static String noticesUrl = "https://api.notices.example/api.php";
}
