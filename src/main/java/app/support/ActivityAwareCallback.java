/*
 * A final listener that only keeps a reference to an Activity and adds no callbacks of its own.
 */
package app.support;

import android.app.Activity;

import app.actions.CallbackAction;

public final class ActivityAwareCallback implements CallbackAction.Listener {
    public final Activity activity;
    public ActivityAwareCallback(Activity activity) {
        this.activity = activity;
    }

}
