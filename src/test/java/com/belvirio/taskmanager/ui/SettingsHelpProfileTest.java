/*
 * Robolectric tests for the profile tab's buttons, the SettingsActivity preference screen with its
 * battery-optimisation warning, the ringtone summary, sharing, night-mode restarts and
 * HelpActivity's buttons. Most checks click a view or preference, drain the main looper, then read
 * the intent the shadow activity recorded as started. The warning is a DialogFragment tagged
 * "AlertDialogFragment". The tests show it appears by default and not after the app is exempt from
 * battery optimisation or the do-not-show box is checked. Preferences are read from the default
 * shared preferences of the application context.
 */
package com.belvirio.taskmanager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;

import com.belvirio.taskmanager.AppTestSupport;
import com.belvirio.taskmanager.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


@RunWith(RobolectricTestRunner.class)
public class SettingsHelpProfileTest extends AppTestSupport {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Tests read the ringtone choice and the do-not-show flag from these preferences.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);


    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(Activity a) {
        // Each call takes the next recorded start off the queue, so tests read started intents one
        // at a time in click order.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static Intent chosen(Activity a) {
        // The chooser wraps the real intent in EXTRA_INTENT. This helper checks that the outer
        // intent is a chooser, then unwraps it.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static DialogFragment alert(Activity a) {
        return (DialogFragment) a.getFragmentManager().findFragmentByTag("AlertDialogFragment");
    }

    private static PreferenceFragment fragment(Activity a) {
        // The settings preference fragment sits in android.R.id.content.
        return (PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(PreferenceFragment f, String key) {
        // Passing the preference screen runs the preference's click handling. Draining the looper
        // afterwards lets any posted work finish.
        f.findPreference(key).performClick(f.getPreferenceScreen());
        idle();
    }

    @Test
    public void profileTabOpensSettingsNoticesAndAlarmIssues() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.profile);
        idle();
        main.findViewById(R.id.btn_profile_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), next(main));
        main.findViewById(R.id.btn_profile_notices).performClick();
        assertEquals(NoticeActivity.class.getName(), next(main));
        main.findViewById(R.id.btn_profile_alarm_issues).performClick();
        assertEquals(AlarmIssuesActivity.class.getName(), next(main));
    }

    @Test
    public void settingsWarnsUntilDoNotShowAgainAndOpensHelp() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) alert(settings).getDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) shadowOf(dialog).getView()).performClick();
        // Checking the box stores the flag, and a new SettingsActivity then adds no warning
        // fragment.
        assertTrue(prefs.getBoolean("DO_NOT_SHOW_OPTIMIZATION_ALERT", false));
        assertNull(alert(Robolectric.buildActivity(SettingsActivity.class).setup().get()));

        click(fragment(settings), "help_key");
        assertEquals(HelpActivity.class.getName(), next(settings));
    }

    @Test
    public void batteryDialogOnlyWhileOptimisedAndItsButtonOpensSettings() {
        // When the app is exempt from battery optimisation, no warning is added.
        shadowOf((PowerManager) ctx.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(ctx.getPackageName(), true);
        assertNull(alert(Robolectric.buildActivity(SettingsActivity.class).setup().get()));

        shadowOf((PowerManager) ctx.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(ctx.getPackageName(), false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) alert(settings).getDialog();
        assertEquals(ctx.getString(R.string.optimization_enabled), shadowOf(dialog).getTitle().toString());
        // The dialog's positive button opens the system battery-optimisation settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void ringtoneSummaryShowsSilentOrTitleAndFollowsChange() {
        String tone = "content://tones/Chime";
        // Registers the tone URI with the media shadow so Robolectric can open it as a ringtone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(tone)), new ShadowMediaPlayer.MediaInfo());
        // An empty stored value is summarised as "Silent".
        prefs.edit().putString("ringtone_key", "").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference ringtone = fragment(settings).findPreference("ringtone_key");
        assertEquals("Silent", ringtone.getSummary());

        click(fragment(settings), "ringtone_key");
        Intent picked = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(tone));
        // Feeds the picker result back to the request that the click started.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // The summary and the stored preference both follow the picked URI.
        assertEquals("Chime", ringtone.getSummary());
        assertEquals(tone, prefs.getString("ringtone_key", null));

        // A fresh activity reads the stored tone back into the summary.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Chime", fragment(settings).findPreference("ringtone_key").getSummary());
    }

    @Test
    public void settingsEntriesOpenTheirScreensShareAndRestartForNightMode() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment f = fragment(settings);
        click(f, "privacy_policy_key");
        assertEquals(PrivacyPolicy.class.getName(), next(settings));
        click(f, "app_info_key");
        assertEquals(AboutAppActivity.class.getName(), next(settings));
        click(f, "share_key");
        // Sharing goes through a chooser wrapping ACTION_SEND with the share text.
        Intent send = chosen(settings);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Plan your day and never miss a task with Taskie: https://play.google.com/store/apps/details?id=com.belvirio.taskmanager",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Toggling night mode restarts the app at SplashActivity with CLEAR_TOP set.
        click(f, "night_mode_key");
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static int night(Activity a) {
        // Keeps only the night bits of uiMode, which are UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO.
        return a.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    public void nightModeAppliesThroughTheRestartAndRecreatedSettingsShowsOneBatteryDialog() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The first click switches to night mode and the second switches back. Each time, the
        // splash started from the restart intent and the recreated settings screen both show the
        // new mode.
        for (int mode : new int[]{Configuration.UI_MODE_NIGHT_YES, Configuration.UI_MODE_NIGHT_NO}) {
            click(fragment(settings.get()), "night_mode_key");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup().get();
            idle();
            assertEquals(mode, night(splash));
            assertEquals(mode, night(settings.get()));
            // After each recreation exactly one DialogFragment exists, so restarts do not stack a
            // second warning.
            assertEquals(1, settings.get().getFragmentManager().getFragments().stream().filter(DialogFragment.class::isInstance).count());
        }
        ((AlertDialog) alert(settings.get()).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(settings.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void helpButtonsOpenBatterySettingsSystemSettingsAndEmail() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.btnOpenWhitelist.performClick();
        idle();
        // The whitelist button goes through a chooser, while the settings button below starts
        // ACTION_SETTINGS directly.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, chosen(help).getAction());
        help.btnOpenSettings.performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(help).getNextStartedActivity().getAction());
        help.btnSendEmail.performClick();
        idle();
        // The email uses a chooser around ACTION_SENDTO with a mailto URI and the same address in
        // EXTRA_EMAIL.
        Intent mail = chosen(help);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:taskie.support@example.com"), mail.getData());
        assertArrayEquals(new String[]{"taskie.support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject joins manufacturer, model, SDK level and app version with slashes.
        assertEquals(Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT + "/1.0.3", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
