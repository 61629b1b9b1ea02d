/*
 * Shows an AlertDialog whose title, message, icon, buttons, cancelability and optional checkbox
 * all come from the Builder given to the constructor. onCreate drops an instance that has no
 * Builder before it can show, and onCreateDialog then reads every Builder field. The positive
 * button casts the Builder's callback to ActivityAwareCallback and starts the battery-optimisation
 * settings from its activity. The callback must therefore be an ActivityAwareCallback whose
 * activity is set.
 */
package app.taskmanager.common.dialog;

import app.actions.CallbackAction;
import app.support.ActivityAwareCallback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;

import com.belvirio.taskmanager.R;

/**
 * Alert built from a Builder; its checkbox stops the battery-optimisation alert for good, its
 * positive button opens the battery-optimisation settings through the callback's activity.
 */
public class AlertDialogFragment extends DialogFragment {
    public final Builder builder;
    public final Context context;

    public AlertDialogFragment(Builder builder, Context context) {
        this.builder = builder;
        this.context = context;
    }

    /**
     * The no-argument constructor used when the framework re-creates the fragment; it leaves
     * builder and context null, which onCreate checks.
     */
    public AlertDialogFragment() {
        this(null, null);
    }

    /**
     * An instance the system re-creates has no builder; the activity shows a new alert itself, so
     * this one is dropped without showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null) {
            // Turned off before dismiss so that the fragment does not build a dialog from the null
            // builder.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on the negative button makes that button just close the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setIcon(builder.icon)
                .setNegativeButton(builder.negativeButton, null)
                .setPositiveButton(builder.positiveButton, (d, which) ->
                        ((ActivityAwareCallback) builder.callback).activity.startActivity(
                                new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)));
        if (builder.showCheckbox) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(R.string.do_not_show_again);
            // Each change of the checkbox is written straight away, so unchecking it before
            // closing clears the flag again.
            checkBox.setOnCheckedChangeListener((view, checked) -> PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putBoolean("DO_NOT_SHOW_OPTIMIZATION_ALERT", checked).apply());
            dialog.setView(checkBox);
        }
        // Set on the fragment rather than on the dialog, because DialogFragment applies its own
        // cancelable flag to the dialog it shows.
        setCancelable(builder.cancelable);
        return dialog.create();
    }

    public static class Builder {
        public final Context context;
        public String title;
        public String message;
        public boolean showCheckbox;
        public boolean cancelable;
        public int icon;
        public String positiveButton;
        public String negativeButton;
        /**
         * Must be an ActivityAwareCallback whenever the positive button can be pressed.
         */
        public CallbackAction.Listener callback;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
