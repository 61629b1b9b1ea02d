/*
 * Tests MainActivity: bottom navigation, back twice to exit, Play Core in-app updates and review,
 * ads and analytics, and what the server's app details switch on. start waits until
 * AppConfig.aboutInfo is filled, which marks the get_app_details answer as handled. Fake records
 * each started flow as type/request code and each unregister call. fake installs it as
 * MainActivity's update manager and registers the activity as its install listener. details must
 * run before start.
 */
package com.belvirio.taskmanager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.google.android.material.R.id.snackbar_action;
import static com.google.android.material.R.id.snackbar_text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fragment.*;
import app.support.*;

import com.belvirio.taskmanager.AppTestSupport;
import com.belvirio.taskmanager.MyApplication;
import com.belvirio.taskmanager.R;
import com.facebook.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

    static class Fake extends FakeAppUpdateManager {
        /**
         * Entries such as 0/123 hold the AppUpdateType (0 flexible, 1 immediate) and then the
         * request code; unregister calls add the word unregister.
         */
        final List<String> calls = new ArrayList<>();
        Fake(Activity c) { super(c); }
        @Override public boolean startUpdateFlowForResult(AppUpdateInfo i, int type, Activity a, int code) {
            calls.add(type + "/" + code);
            return super.startUpdateFlowForResult(i, type, a, code);
        }
        @Override public void unregisterListener(InstallStateUpdatedListener l) {
            calls.add("unregister");
            super.unregisterListener(l);
        }
    }


    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // AppTestSupport resets aboutInfo before each test, so this waits for the answer from this
        // test's own server.
        AppTestSupport.await(() -> AppConfig.aboutInfo != null);
        return main;
    }

    private Fake fake(MainActivity main) {
        Fake fake = new Fake(main);
        main.appUpdateManager = fake;
        // Registering the activity lets the install-state changes of the Fake reach its listener.
        fake.registerListener(main);
        return fake;
    }

    private static AppUpdateInfo info(Fake fake) {
        return fake.getAppUpdateInfo().getResult();
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(l -> l.msg.contains(text));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void details(String key) {
        // Sets a field of the first get_app_details object to "true", so the change must come
        // before start sends that request.
        server.content.getAsJsonArray("get_app_details").get(0).getAsJsonObject().addProperty(key, "true");
    }

    private static String snackbar(MainActivity main) {
        // idle(0) first runs pending main-looper work, so the snackbar exists before it is read.
        idle(0);
        return ((TextView) main.findViewById(snackbar_text)).getText().toString();
    }

    private static void install(MainActivity main) {
        idle(0);
        main.findViewById(snackbar_action).performClick();
    }

    @Test
    public void bottomNavigationSwitchesTabsAndBackTwiceExits() {
        MainActivity main = start();
        BottomNavigationView nav = main.findViewById(R.id.bottomNav);
        // The order ends on home, so the back presses below start from the home tab.
        int[] ids = {R.id.completed, R.id.profile, R.id.home};
        Class<?>[] tabs = {CompletedFragment.class, ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < 3; i++) {
            nav.setSelectedItemId(ids[i]);
            idle(0);
            assertEquals(tabs[i], main.getSupportFragmentManager().findFragmentById(R.id.container_main).getClass());
        }
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", toast());
        assertFalse(main.isFinishing());
        // 1900 ms stays inside the window, unlike the 2000 ms in backAfterTwoSecondsToastsAgain,
        // where the second press only toasts again.
        idle(1900);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void inAppUpdateFlowsAndReview() {
        MainActivity main = start();
        // The review is requested during start, and the request is logged under the PlayCore tag.
        assertTrue(logged("requestInAppReview"));
        Fake fake = fake(main);
        fake.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        // true with an immediate offer opens the immediate flow; after a rejection, false with a
        // flexible offer asks for confirmation instead.
        main.requestUpdateInfo(true);
        idle(0);
        assertTrue(fake.isImmediateFlowVisible());
        fake.userRejectsUpdate();
        fake.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        main.requestUpdateInfo(false);
        idle(0);
        assertTrue(fake.isConfirmationDialogVisible());
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        install(main);
        assertTrue(fake.isInstallSplashScreenVisible());
        // -1 is Activity.RESULT_OK, which the toast then reports.
        main.onActivityResult(123, Activity.RESULT_OK, null);
        assertEquals("Update success! Result Code: -1", toast());

        boolean[] launched = {false};
        FakeReviewManager review = new FakeReviewManager(main) {
            @Override public Task<Void> launchReviewFlow(Activity a, ReviewInfo info) {
                launched[0] = true;
                return super.launchReviewFlow(a, info);
            }
        };
        // A failed task must not launch the flow; the successful request below must launch it.
        AppUtils.handleReviewRequest(review, main, Tasks.forException(new Exception()));
        assertFalse(launched[0]);
        AppUtils.handleReviewRequest(review, main, review.requestReviewFlow());
        assertTrue(launched[0]);
    }

    @Test
    public void adsAndAnalyticsOnTheirStandIns() {
        List<String> events = FirebaseAnalytics.getInstance(null).events;
        // Cleared first so that only the events of this start are counted.
        events.clear();
        details("banner_ad");
        details("interstital_ad");
        // With both flags on, the banner is added to ll_adView, and MyApplication loads the
        // interstitial through onConfigLoaded.
        MainActivity main = start();
        assertTrue(((AdView) ((ViewGroup) main.findViewById(R.id.ll_adView)).getChildAt(0)).loaded);
        assertEquals(Boolean.TRUE, main.adLoaded);
        assertTrue(MyApplication.controller.interstitialAd.loaded);
        assertEquals(Arrays.asList("MainActivity", "update_daily"), events);
    }

    @Test
    public void installStateListenerCancelsAndUnregistersOnInstalled() {
        MainActivity main = start();
        Fake fake = fake(main);
        fake.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        // The first round cancels the download, which toasts. The second round accepts again and
        // lets the download finish, so two flexible starts are recorded.
        for (int i = 0; i < 2; i++) {
            main.requestUpdateInfo(false);
            idle(0);
            fake.userAcceptsUpdate();
            fake.downloadStarts();
            if (i == 0) fake.userCancelsDownload();
        }
        assertEquals("Update download cancelled", toast());
        fake.downloadCompletes();
        assertEquals("New app is ready!", snackbar(main));
        install(main);
        fake.installCompletes();
        // unregister shows up only after installCompletes.
        assertEquals(Arrays.asList("0/123", "0/123", "unregister"), fake.calls);
    }

    @Test
    public void updateHandlersPickFlowByAvailabilityAndType() {
        MainActivity main = start();
        // Unlike fake, this manager is not registered with the activity, so only the handlers' own
        // flow starts are recorded.
        Fake fake = new Fake(main);
        main.appUpdateManager = fake;
        for (int type : new int[]{AppUpdateType.FLEXIBLE, AppUpdateType.IMMEDIATE}) {
            fake.setUpdateAvailable(2, type);
            main.handleFlexibleUpdate(info(fake));
            main.handleImmediateUpdate(info(fake));
        }
        fake.userAcceptsUpdate();
        main.handleFlexibleUpdate(info(fake));
        main.handleImmediateUpdate(info(fake));
        // Expected: one flexible start with 123 for the flexible offer, then immediate starts with
        // 124 for the immediate offer and again after userAcceptsUpdate, and no snackbar.
        assertEquals(Arrays.asList("0/123", "1/124", "1/124"), fake.calls);
        assertNull(main.findViewById(snackbar_text));
        // A separate manager whose download has already completed makes handleFlexibleUpdate show
        // the ready snackbar instead of starting a flow.
        Fake flexible = new Fake(main);
        flexible.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        flexible.startUpdateFlowForResult(info(flexible), 0, main, 0);
        flexible.userAcceptsUpdate();
        flexible.downloadStarts();
        flexible.downloadCompletes();
        main.handleFlexibleUpdate(info(flexible));
        assertEquals("New app is ready!", snackbar(main));
    }

    @Test
    public void activityResultsToastAndFailureRequestsUpdateAgain() {
        MainActivity main = start();
        Fake fake = fake(main);
        fake.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        String[] texts = {"success!", "canceled by user!", "Failed!"};
        // Codes 123 and 124 each go with results -1, 0 and 1, read as texts[result + 1]; for
        // example, code 124 with result 1 toasts "Update Failed! Result Code: 1".
        for (int code = 123; code < 125; code++) {
            for (int result = -1; result < 2; result++) {
                main.onActivityResult(code, result, null);
                assertEquals("Update " + texts[result + 1] + " Result Code: " + result, toast());
            }
            idle(0);
        }
        // Two flexible starts, one for each failure, showing that every Failed result asks for
        // update info again.
        assertEquals(Arrays.asList("0/123", "0/123"), fake.calls);
    }

    @Test
    public void appDetailsDriveBannerInterstitialAndUpdateCheck() {
        MainActivity plain = start();
        // With no flags set in the details, there is no banner, no interstitial and no update
        // manager.
        assertEquals(0, ((ViewGroup) plain.findViewById(R.id.ll_adView)).getChildCount());
        assertNull(MyApplication.controller.interstitialAd);
        assertNull(plain.appUpdateManager);
        // Cleared so that the second start waits for its own answer.
        AppConfig.aboutInfo = null;
        details("show_update");
        MainActivity main = start();
        // With show_update set, the activity asks Play Core for update info, and this error is
        // expected in the log under the test runner.
        assertTrue(logged("AppUpdateService : onError(-9)"));
        // An install-status broadcast for this package reaches the activity's registered listener,
        // which then shows the ready snackbar.
        main.sendBroadcast(new Intent("com.google.android.play.core.install.ACTION_INSTALL_STATUS")
                .putExtra("package.name", main.getPackageName()).putExtra("install.status", 11));
        assertEquals("New app is ready!", snackbar(main));
    }

    @Test
    public void backAfterTwoSecondsToastsAgain() {
        MainActivity main = start();
        main.onBackPressed();
        idle(2000);
        main.onBackPressed();
        // Two toasts and no finish: after 2000 ms the first press no longer counts.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
    }
}
