/*
 * Parses the app-info response and copies its update and ad settings into static AppConfig fields.
 * It then builds an AppInfo, stores it as AppConfig.aboutInfo, which DatabaseHelper.saveAboutInfo
 * later reads, and passes it to the listener. Bad JSON and an HTTP failure both end in
 * listener.onError.
 */
package app.net.handlers;

import app.model.AppInfo;
import app.net.callbacks.AppInfoListener;
import app.support.AppConfig;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoHandler extends AsyncHttpResponseHandler {
    public final AppInfoListener listener;

    public AppInfoHandler(AppInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, final Header[] headers, final byte[] responseBytes) {
        try {
            JSONObject json = new JSONObject(new String(responseBytes));
            // With no TASKIE_APP key, neither callback fires.
            if (json.has("TASKIE_APP")) {
                JSONArray array = json.getJSONArray("TASKIE_APP");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    // Entries carrying success are skipped. Each other entry overwrites AppConfig
                    // and triggers onAppInfoLoaded, so with two such entries the second one's
                    // values remain.
                    if (!object.has("success")) {
                        String name = object.getString("app_name");
                        String logo = object.getString("app_logo");
                        String description = object.getString("app_description");
                        String version = object.getString("app_version");
                        String author = object.getString("app_author");
                        String contact = object.getString("app_contact");
                        String email = object.getString("app_email");
                        String website = object.getString("app_website");
                        String privacyPolicy = object.getString("app_privacy_policy");
                        String developedBy = object.getString("app_developed_by");

                        // AppConfig is written field by field, so a key missing partway through
                        // throws after earlier fields have already changed and before aboutInfo is
                        // set.
                        AppConfig.releaseVersion = object.getString("release_version");
                        // parseBoolean gives true only for "true" in any letter case; values such
                        // as "1" or "yes" give false.
                        AppConfig.showUpdate = Boolean.parseBoolean(object.getString("show_update"));
                        AppConfig.forceUpdate = Boolean.parseBoolean(object.getString("force_update"));
                        AppConfig.bannerAdId = object.getString("banner_ad_id");
                        AppConfig.placementId = object.getString("interstital_ad_id");
                        AppConfig.adsEnabled = Boolean.parseBoolean(object.getString("banner_ad"));
                        AppConfig.interstitialAdEnabled = Boolean.parseBoolean(object.getString("interstital_ad"));
                        AppConfig.publisherId = object.getString("publisher_id");
                        // The click count arrives as a string, so "3" becomes the int 3.
                        AppConfig.interstitialAdClicks = Integer.parseInt(object.getString("interstital_ad_click"));

                        AppInfo info = new AppInfo(name, logo, description, version, author, contact, email, website, privacyPolicy, developedBy);
                        AppConfig.aboutInfo = info;

                        listener.onAppInfoLoaded(info);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        System.out.println(throwable.getMessage());
        listener.onError();
    }
}
