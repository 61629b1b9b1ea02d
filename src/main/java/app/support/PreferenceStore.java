/*
 * A lazily created shared wrapper around the "preferences" SharedPreferences file. It offers a
 * registration check and boolean writes that can be logged.
 */
package app.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belvirio.taskmanager.MyApplication;

public class PreferenceStore {
    public static PreferenceStore instance;

    public boolean debugEnabled = false;
    /**
     * This reads MyApplication.context when the object is created, so that context must be set
     * before the first getInstance call.
     */
    public final SharedPreferences preferences = MyApplication.context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    public final SharedPreferences.Editor editor = this.preferences.edit();

    /**
     * The editor made in the field initializer is applied later, in saveBoolean, so the lint
     * warning about edits that are never committed is suppressed.
     */
    @SuppressLint("CommitPrefEdits")
    public PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public boolean isRegistered() {
        // Returns false when the key has never been written.
        return this.preferences.getBoolean("register_device", false);
    }


    public void saveBoolean(String key, boolean value) {
        if (this.debugEnabled) {
            Log.d("SharedPreferences", "Saving " + key + " with value " + value);
        }

        this.editor.putBoolean(key, value);
        // The one editor is reused across calls. apply writes to disk asynchronously.
        this.editor.apply();
    }
}
