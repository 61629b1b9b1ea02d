/*
 * Binds three required buttons from a HelpActivity layout into the activity's fields and gives
 * each a click handler: one opens the battery-optimization settings screen, one opens the system
 * settings, and one starts an email chooser addressed to the developer. The constructor needs the
 * inflated view hierarchy as source. unbind() undoes it by clearing the activity's button fields
 * and the listeners. It must follow the constructor and run only once, since it dereferences the
 * fields it then nulls.
 */
package com.belvirio.taskmanager.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvirio.taskmanager.R;

public class HelpActivity_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind() can clear the activity's fields; the click handlers use the
     * constructor's final parameter instead.
     */
    private HelpActivity target;
    /**
     * Bound views kept so unbind() can detach their click listeners.
     */
    private View viewWhitelist;
    private View viewSettings;
    private View viewEmail;

    public HelpActivity_ViewBinding(final HelpActivity target, View source) {
        this.target = target;

        // Throws if the layout lacks this id; the description text only feeds that error message.
        View button_help_whitelist = Utils.findRequiredView(source,
                R.id.button_help_whitelist,
                "field 'btnOpenWhitelist' and method 'openBatteryOptimization'");
        target.btnOpenWhitelist = Utils.castView(button_help_whitelist,
                R.id.button_help_whitelist, "field 'btnOpenWhitelist'", AppCompatButton.class);
        viewWhitelist = button_help_whitelist;

        // The debouncing base class calls doClick and suppresses rapid repeat clicks.
        button_help_whitelist.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {

                // Assigned only in the two failure branches, so the show() call at the end always
                // has a toast; the success path returns before it.
                Toast toast;
                // ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS exists from API 23 (M), so older
                // devices get the error-string toast instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        target.startActivity(Intent.createChooser(
                                new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), null));
                        return;
                    } catch (ActivityNotFoundException e) {
                        toast = Toast.makeText(target, "ActivityNotFoundException", Toast.LENGTH_LONG);
                    }
                } else {
                    toast = Toast.makeText(target, R.string.help_whitelist_error, Toast.LENGTH_LONG);
                }
                toast.show();
            }
        });
        View button_help_settings = Utils.findRequiredView(source,
                R.id.button_help_settings,
                "field 'btnOpenSettings' and method 'openSettings'");
        target.btnOpenSettings = Utils.castView(button_help_settings,
                R.id.button_help_settings, "field 'btnOpenSettings'", AppCompatButton.class);
        viewSettings = button_help_settings;

        button_help_settings.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {

                // Opens the top-level system settings screen directly, without a chooser.
                target.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        View button_help_mail = Utils.findRequiredView(source,
                R.id.button_help_email,
                "field 'btnSendEmail' and method 'sendEmail'");
        target.btnSendEmail = Utils.castView(button_help_mail,
                R.id.button_help_email, "field 'btnSendEmail'", AppCompatButton.class);
        viewEmail = button_help_mail;

        button_help_mail.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {

                String email = target.getString(R.string.dev_email);
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                // Subject has the form MANUFACTURER/MODEL/SDK_INT/version_name, so on an API 30
                // device the third part reads 30.
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT + "/"
                                + target.getString(R.string.version_name));
                intent.setData(Uri.parse("mailto:" + email));
                target.startActivity(Intent.createChooser(intent, null));
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the target to a local before nulling the field, so the activity's fields can
        // still be cleared below.
        HelpActivity target = this.target;
        this.target = null;

        target.btnOpenWhitelist = null;
        target.btnOpenSettings = null;
        target.btnSendEmail = null;

        // Detaching the listeners drops the views' references to the handlers, which hold the
        // activity.
        viewWhitelist.setOnClickListener(null);
        viewWhitelist = null;
        viewSettings.setOnClickListener(null);
        viewSettings = null;
        viewEmail.setOnClickListener(null);
        viewEmail = null;
    }
}
