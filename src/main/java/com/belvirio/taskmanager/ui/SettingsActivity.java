/*
 * Shows a settings screen that hosts a preference fragment built from an XML resource. On Android
 * M and later it also shows a warning dialog when the app is not exempt from battery optimization,
 * unless DO_NOT_SHOW_OPTIMIZATION_ALERT is true. The fragment fills in the ringtone summary and
 * turns preference clicks into launches of the help, privacy policy and about activities or a
 * share chooser. It listens for preference changes only between onResume and onPause, and a night
 * mode change restarts from the package's launch activity. Back and home navigation both go
 * through onBackPressed, which plays the reverse slide animation.
 */
package com.belvirio.taskmanager.ui;

import app.taskmanager.common.dialog.AlertDialogFragment;
import app.support.ActivityAwareCallback;
import app.support.AnalyticsTracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.belvirio.taskmanager.R;

public class SettingsActivity extends AppCompatActivity {
    public SharedPreferences preferences;

    /**
     * This is a framework PreferenceFragment that is also its own shared-preference listener. It
     * registers in onResume and unregisters in onPause, so no change callbacks arrive while it is
     * paused.
     */
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        public AnalyticsTracker windowHelper;
        public SharedPreferences preferences;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            windowHelper = new AnalyticsTracker(getActivity());
            windowHelper.applyStatusBarStyle(getActivity().getWindow());
            windowHelper.logContentView(SettingsFragment.class);

            // The ringtone preference stores a URI string. An empty string stands for silent, and
            // an absent value falls back to the system default notification URI.
            Preference ringtonePreference = findPreference("ringtone_key");
            try {
                String nullUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
                String currentUri = preferences.getString(ringtonePreference.getKey(), nullUri);
                // When the stored value equals the default, including when nothing was stored yet,
                // the default URI is written back so the key holds it explicitly.
                if (currentUri.equals(nullUri))
                    preferences.edit().putString("ringtone_key", nullUri).apply();
                // The summary is Silent for an empty URI and otherwise the ringtone's display
                // title. Any exception during the lookup is swallowed, leaving the summary as it
                // was.
                ringtonePreference.setSummary(currentUri.equals("") ? getString(R.string.silent) : RingtoneManager.getRingtone(getActivity(), Uri.parse(currentUri)).getTitle(getActivity()));
            } catch (Exception ignored) {
            }

            // Returning true lets the new value be saved. The summary is refreshed from the new
            // URI with the same silent-or-title rule as above.
            ringtonePreference.setOnPreferenceChangeListener((preference, newValue) -> {
                try {
                    preference.setSummary(newValue.toString().equals("") ? getString(R.string.silent) : RingtoneManager.getRingtone(getActivity(), Uri.parse(newValue.toString())).getTitle(getActivity()));
                } catch (Exception ignored) {
                }
                return true;
            });

            Preference helpPreference = findPreference(getString(R.string.help_key));
            helpPreference.setOnPreferenceClickListener(preference -> {
                // The host is cast to SettingsActivity, and the launch is skipped when getActivity
                // returns null because the fragment is detached.
                SettingsActivity activity = (SettingsActivity) getActivity();
                if (activity != null) {
                    startActivity(new Intent(activity, HelpActivity.class));
                    activity.overridePendingTransition(R.anim.activity_secondary_in, R.anim.activity_primary_out);
                }
                return true;
            });

            Preference rateAppPreference = findPreference(getString(R.string.rate_app_key));
            rateAppPreference.setOnPreferenceClickListener(SettingsFragment::acceptClick);

            Preference shareAppPreference = findPreference(getString(R.string.share_key));
            shareAppPreference.setOnPreferenceClickListener(preference -> {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the share message with the store link appended directly, with
                // no separator added here.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + getString(R.string.play_market_app_link));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, null));
                return true;
            });

            Preference privacyPolicyPreference = findPreference(getString(R.string.privacy_policy_key));
            privacyPolicyPreference.setOnPreferenceClickListener(preference -> {
                Activity activity = getActivity();
                // Each launch is followed by the forward slide animation, the mirror of the one
                // the opened screens play in onBackPressed.
                startActivity(new Intent(activity, PrivacyPolicy.class));
                activity.overridePendingTransition(R.anim.activity_secondary_in, R.anim.activity_primary_out);
                return true;
            });

            Preference appInfoPreference = findPreference(getString(R.string.app_info_key));
            appInfoPreference.setOnPreferenceClickListener(preference -> {
                Activity activity = getActivity();
                startActivity(new Intent(activity, AboutAppActivity.class));
                activity.overridePendingTransition(R.anim.activity_secondary_in, R.anim.activity_primary_out);
                return true;
            });
        }

        public static boolean acceptClick(Preference preference) {
            return true;
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            switch (key) {
                case "notifications_key": {
                    sharedPreferences.getBoolean(key, false);
                    new Thread(() -> {
                    }).start();
                    break;
                }

                case "night_mode_key": {
                    // This restarts from the package's launch activity, clearing any activities
                    // above it if it is already in the task. When getLaunchIntentForPackage
                    // returns null, the change causes no restart.
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsFragment settingsFragment = new SettingsFragment();
        // Using android.R.id.content as the container makes the fragment the whole content of the
        // activity, with no layout file set.
        getFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // isIgnoringBatteryOptimizations exists only from API 23 (M), so devices on older versions
        // never see this dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean disabled = preferences.getBoolean("DO_NOT_SHOW_OPTIMIZATION_ALERT", false);
            if (!disabled) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // The dialog is shown only when the power service is available and the package is
                // not exempt from battery optimization.
                if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                    AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
                    builder.title = getString(R.string.optimization_enabled);
                    builder.message = getString(R.string.optimization_description);
                    builder.showCheckbox = true;
                    builder.cancelable = true;
                    builder.icon = R.drawable.ic_warning_red_24dp;
                    builder.positiveButton = getString(R.string.disable_button);
                    builder.negativeButton = getString(R.string.cancel_button);
                    builder.callback = new ActivityAwareCallback(this);
                    // The dialog is built from the filled-in Builder fields and shown on the
                    // framework fragment manager under the tag AlertDialogFragment.
                    new AlertDialogFragment(builder, builder.context).show(getFragmentManager(), "AlertDialogFragment");
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow goes through onBackPressed so it gets the same exit animation
        // as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }
}
