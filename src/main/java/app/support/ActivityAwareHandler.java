/*
 * A final listener that only stores an Activity reference and has no handling logic of its own.
 */
package app.support;

import android.app.Activity;

import app.actions.HandlerAction;

public final class ActivityAwareHandler implements HandlerAction.Listener {
    public final Activity activity;
    public ActivityAwareHandler(Activity activity) {
        this.activity = activity;
    }

}
