/*
 * Robolectric tests for screens filled from server responses: the main screen, the notices list,
 * alarm-issues help, and the about and privacy pages. They also test the signed request body and
 * the response handlers behind those screens. The server fixture holds canned JSON under method
 * names in content and records device registrations, and tests add or remove entries to reach the
 * empty and failure paths. Network results arrive asynchronously, so tests poll with
 * AppTestSupport.await until a view or counter changes. The class acts as its own AppInfoListener,
 * counting loaded and error callbacks, and several tests read static AppConfig fields such as
 * aboutInfo.
 */
package com.belvirio.taskmanager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.db.DatabaseHelper;
import app.listener.AlarmIssuesCallback;
import app.listener.NoticeDataListener;
import app.listener.SplashCallbackAdapter;
import app.model.AppInfo;
import app.model.Notice;
import app.net.ApiClient;
import app.net.callbacks.AppInfoListener;
import app.net.handlers.*;
import app.support.*;

import com.belvirio.taskmanager.AppTestSupport;
import com.belvirio.taskmanager.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import ui.NoticeAdapter.NoticeViewHolder;

@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest extends AppTestSupport implements AppInfoListener {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The listener callbacks below increment these counters, which tests compare to count
     * successful and failed responses.
     */
    private int loaded, errors;

    public void onAppInfoLoaded(AppInfo info) { loaded++; }

    public void onError() { errors++; }

    /**
     * Fetches app details with this test as the listener and waits for onAppInfoLoaded, so
     * AppConfig.aboutInfo is filled before a screen that reads it is built.
     * aboutAndPrivacyWithoutDetails shows what those screens do without this step.
     */
    private void loadDetails() {
        ApiClient.fetchAppInfo(new AnalyticsTracker(app), this);
        AppTestSupport.await(() -> loaded > 0);
    }

    private static String html(WebView web) {
        // The pages are loaded as data strings, so content is read from the shadow's last
        // loadDataWithBaseURL call rather than from a URL.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static NoticeViewHolder row(NoticeActivity a, int i) {
        // Returns null while that position has no bound view holder, which notices() uses as its
        // loading signal.
        return (NoticeViewHolder) a.recyclerView.findViewHolderForAdapterPosition(i);
    }

    private NoticeActivity notices() {
        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // The wait ends when either a second row is bound or the not-found text appears, so a
        // filled list and an empty or failed one both finish.
        AppTestSupport.await(() -> row(a, 1) != null || shown(a, R.id.text_not_found));
        return a;
    }

    @Test
    public void mainFetchesDetailsAgainWhileOnline() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for both the details fetch and exactly one device registration.
        AppTestSupport.await(() -> AppConfig.aboutInfo != null && server.registrations.size() == 1);
        assertEquals("Belvirio", AppConfig.aboutInfo.author);
        // The loaded details are persisted as a single row in the about table.
        assertEquals(1, DatabaseUtils.queryNumEntries(main.databaseHelper.getReadableDatabase(), "about"));
    }

    @Test
    public void noticesListFromServerOrNotFound() {
        NoticeActivity a = notices();
        NoticeViewHolder first = row(a, 0);
        assertEquals("Exact alarms", first.title.getText().toString());
        assertEquals("01 Dec 2026 09:30 AM", first.date.getText().toString());
        assertTrue(html(first.description).contains("Allow exact alarms"));
        // Returning true means a link tapped in the description is not loaded inside the row's
        // WebView.
        assertTrue(first.description.getWebViewClient().shouldOverrideUrlLoading(first.description, "https://example.com"));
        // Only the first canned notice is marked new, so only its badge shows.
        assertEquals(View.VISIBLE, first.newBadge.getVisibility());
        assertEquals(View.GONE, row(a, 1).newBadge.getVisibility());
        assertEquals("20 Nov 2026 12:15 PM", row(a, 1).date.getText().toString());

        // An empty array and a missing get_notices entry both end in the not-found text.
        server.content.add("get_notices", new JsonArray());
        assertTrue(shown(notices(), R.id.text_not_found));
        server.content.remove("get_notices");
        assertTrue(shown(notices(), R.id.text_not_found));
    }

    @Test
    public void alarmIssuesShowTextAndBlogOrNotFound() {
        AlarmIssuesActivity a = Robolectric.buildActivity(AlarmIssuesActivity.class).setup().get();
        AppTestSupport.await(() -> shown(a, R.id.scroll));
        assertTrue(html(a.webView).contains("turn off battery optimisation"));
        String blog = "https://example.com/blog/alarm-issues";
        a.findViewById(R.id.btnBlog).performClick();
        // The blog URL comes from the alarm_issues response, and both the button and the menu item
        // open it with ACTION_VIEW.
        assertEquals(blog, shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(a).clickMenuItem(R.id.read_blog);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(blog, i.getDataString());

        // Without that response, the menu item shows "Blog not found" and the button starts
        // nothing. A toast count of 2 shows the button shows a toast too.
        server.content.remove("alarm_issues");
        AlarmIssuesActivity failed = Robolectric.buildActivity(AlarmIssuesActivity.class).setup().get();
        AppTestSupport.await(() -> shown(failed, R.id.txtNotFound));
        shadowOf(failed).clickMenuItem(R.id.read_blog);
        assertEquals("Blog not found", ShadowToast.getTextOfLatestToast());
        failed.findViewById(R.id.btnBlog).performClick();
        assertNull(shadowOf(failed).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aboutShowsLoadedDetails() {
        loadDetails();
        AboutAppActivity a = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals("Taskie", text(a, R.id.textView_app_name_about_us));
        assertEquals("Belvirio", text(a, R.id.textView_app_company));
        assertTrue(html(a.webView).contains("Taskie keeps your tasks"));
        // The WebView becomes visible only after onPageFinished, so the test calls it by hand.
        shadowOf(a.webView).getWebViewClient().onPageFinished(a.webView, null);
        assertTrue(shown(a, R.id.webView_app_info));
    }

    @Test
    public void privacyPolicyShowsLoadedText() {
        loadDetails();
        PrivacyPolicy a = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        WebView web = a.findViewById(R.id.webView_privacy_policy);
        assertTrue(html(web).contains("Your tasks stay on your device"));
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertTrue(shown(a, R.id.scroll));
    }

    @Test
    public void signedBodyIsBase64JsonTheServerDecodes() throws Exception {
        // Fixes android_id so the uuid field in the body is predictable.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "id-1");
        JsonObject post = new JsonObject();
        post.addProperty("method_name", "m");
        // The encoded body is form-encoded as "data=" before ApiServer.decode reads it.
        JsonObject d = ApiServer.decode("data=" + URLEncoder.encode(new AnalyticsTracker(app).buildSignedBody(post), "UTF-8"));
        // The decoded object has exactly these seven keys and no others.
        assertEquals(Set.of("method_name", "package_name", "sign", "salt", "device_name", "android_version", "uuid"), d.keySet());
        String salt = d.get("salt").getAsString();
        // The sign is the MD5 of a fixed prefix plus the salt, as lowercase hex. "%032x" restores
        // the leading zeros that BigInteger drops, so a digest starting with 0x0f still gives 32
        // digits.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(("SIGN_PREFIX" + salt).getBytes()))), d.get("sign").getAsString());
        // Joins five fields so a single assertion compares them all.
        assertEquals("m com.belvirio.taskmanager " + DeviceUtils.getDeviceName() + " " + Build.VERSION.RELEASE + " id-1",
                String.join(" ", d.get("method_name").getAsString(), d.get("package_name").getAsString(),
                        d.get("device_name").getAsString(), d.get("android_version").getAsString(), d.get("uuid").getAsString()));
    }

    @Test
    public void appInfoHandlerSkipsSuccessEntriesAndReportsErrors() {
        JsonObject entry = server.content.getAsJsonArray("get_app_details").get(0).getAsJsonObject();
        // A banner_ad value of the string "true" is what turns AppConfig.adsEnabled on.
        entry.addProperty("banner_ad", "true");
        AppInfoHandler h = new AppInfoHandler(this);
        // The entry marked with success "1" is skipped, so only the real entry is loaded and
        // loaded becomes 1, not 2.
        h.onSuccess(200, null, ("{\"TASKIE_APP\":[{\"success\":\"1\"}," + entry + "]}").getBytes());
        assertEquals(1, loaded);
        assertEquals("Taskie", AppConfig.aboutInfo.name);
        assertTrue(AppConfig.adsEnabled);
        assertEquals("banner-placement", AppConfig.bannerAdId);
        // An unparsable body and an HTTP failure each call onError once, giving errors 2 while
        // loaded stays 1.
        h.onSuccess(200, null, "not json".getBytes());
        h.onFailure(500, null, null, new Exception("down"));
        assertEquals(2, errors);
        assertEquals(1, loaded);
    }

    @Test
    public void registrationIsStoredAndSentOnlyOnce() {
        // The handler wraps a SplashActivity that is never started; only its deviceState is set.
        // Success sets the registered flag and failure clears it.
        SplashActivity s = new SplashActivity();
        s.deviceState = PreferenceStore.getInstance();
        RegisterDeviceHandler h = new RegisterDeviceHandler(new SplashCallbackAdapter(s));
        h.onSuccess(200, null, "{}".getBytes());
        assertTrue(s.deviceState.isRegistered());
        h.onFailure(0, null, null, new Exception("down"));
        assertFalse(s.deviceState.isRegistered());
        // With a null callback, neither path may throw.
        new RegisterDeviceHandler(null).onSuccess(200, null, "{}".getBytes());
        new RegisterDeviceHandler(null).onFailure(0, null, null, new Exception("down"));

        // With the register_device preference already true, the splash screen moves on without
        // sending a registration.
        s.deviceState.saveBoolean("register_device", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(server.registrations.isEmpty());
    }

    @Test
    public void saveAboutInfoKeepsOneRowAndNeedsDetails() {
        DatabaseHelper db = new DatabaseHelper(app);
        // Before any details are set, saving writes no row.
        db.saveAboutInfo();
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "about"));
        AppConfig.aboutInfo = new AppInfo("Taskie", "", "", "", "", "", "", "", "", "");
        db.saveAboutInfo();
        // A second save still leaves one row, which holds the current name.
        db.saveAboutInfo();
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "about"));
        assertEquals("Taskie", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT name FROM about", null));
    }

    @Test
    public void noticeDefaultsRawDatesAndParseError() {
        // The first notice has only an unparsable created_date and the second has only is_new "2".
        server.content.add("get_notices", JsonParser.parseString("[{\"created_date\":\"yesterday\"},{\"is_new\":\"2\"}]"));
        NoticeActivity a = notices();
        Notice n = a.noticeList.get(0);
        // Missing fields default to isRead 0 and badge 1.
        assertEquals("0 1", n.isRead + " " + n.badge);
        // A date that cannot be parsed is shown as the raw string.
        assertEquals("yesterday", row(a, 0).date.getText().toString());
        assertEquals(View.VISIBLE, row(a, 1).newBadge.getVisibility());
        // A garbage body replaces the already loaded list with the not-found text.
        new NoticeHandler(new NoticeDataListener(a)).onSuccess(200, null, "x".getBytes());
        assertTrue(shown(a, R.id.text_not_found));
    }

    @Test
    public void alarmIssuesParseErrorShowsNotFound() {
        AlarmIssuesActivity a = Robolectric.buildActivity(AlarmIssuesActivity.class).setup().get();
        AppTestSupport.await(() -> shown(a, R.id.scroll));
        // A garbage body after a successful load switches the screen to not-found.
        new AlarmIssuesHandler(new AlarmIssuesCallback(a)).onSuccess(200, null, "x".getBytes());
        assertTrue(shown(a, R.id.txtNotFound));
    }

    @Test
    public void aboutAndPrivacyWithoutDetails() {
        // Without loaded details, the about screen shows an empty name, loads no HTML and keeps
        // its loading view visible.
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals("", text(about, R.id.textView_app_name_about_us));
        assertNull(shadowOf(about.webView).getLastLoadDataWithBaseURL());
        assertTrue(shown(about, R.id.app_info_loading));
        PrivacyPolicy p = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        // The privacy screen instead shows not-found and hides its progress bar.
        assertTrue(shown(p, R.id.txtNotFound));
        assertFalse(shown(p, R.id.pbLoading));
    }
}
