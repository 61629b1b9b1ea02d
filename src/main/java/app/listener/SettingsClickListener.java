/*
 * A single shared listener that hands every preference click to SettingsFragment.acceptClick.
 */
package app.listener;

import android.preference.Preference;

import com.belvirio.taskmanager.ui.SettingsActivity.SettingsFragment;

public final class SettingsClickListener implements Preference.OnPreferenceClickListener {
    public static final SettingsClickListener instance = new SettingsClickListener();
    private SettingsClickListener() { }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsFragment.acceptClick(preference);
        // Returning true tells the preference framework that the click was handled.
        return true;
    }
}
