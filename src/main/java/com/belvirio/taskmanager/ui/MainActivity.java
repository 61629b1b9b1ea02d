/*
 * Hosts the main screen, where a bottom navigation bar swaps three fragments in container_main,
 * starting with the home fragment on a fresh launch. onCreate also sets up analytics and the
 * database helper, fetches app info and registers the device when any network is connected, and
 * requests a review flow. The in-app update path runs from requestUpdateInfo to
 * handleImmediateUpdate or handleFlexibleUpdate, then startUpdateFlow. Results arrive in
 * onActivityResult and install progress in onStateUpdate. This class never assigns
 * appUpdateManager, so it must be set before requestUpdateInfo runs.
 */
package com.belvirio.taskmanager.ui;

import app.db.DatabaseHelper;
import app.fragment.CompletedFragment;
import app.fragment.HomeFragment;
import app.fragment.ProfileFragment;
import app.listener.MainAboutListener;
import app.net.ApiClient;
import app.support.AnalyticsTracker;
import app.support.AppConfig;
import app.support.AppUtils;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.belvirio.taskmanager.R;

public class MainActivity extends AppCompatActivity implements InstallStateUpdatedListener {


    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Each selection builds a new fragment and replaces the container without adding to a back
     * stack. An unknown item id leaves selectedFragment null and skips the transaction, but true
     * is still returned, so the item is shown as selected.
     */
    public final BottomNavigationView.OnNavigationItemSelectedListener onNavItemSelectedListener =
            menuItem -> {

                Fragment selectedFragment = null;

                switch (menuItem.getItemId()) {

                    case R.id.home:
                        selectedFragment = new HomeFragment();
                        break;

                    case R.id.completed:
                        selectedFragment = new CompletedFragment();
                        break;

                    case R.id.profile:
                        selectedFragment = new ProfileFragment();
                        break;
                }

                if (selectedFragment != null) {

                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_main, selectedFragment)
                            .commit();
                }
                return true;
            };
    public AnalyticsTracker appTracker;
    public AdView adView;
    public DatabaseHelper databaseHelper;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later; a second press
     * while it is true exits.
     */
    public boolean backPressedOnce = false;
    public LinearLayout adContainer;
    public AppUpdateManager appUpdateManager;
    /**
     * Boxed, so it is null rather than false until assigned.
     */
    public Boolean adLoaded;

    @Override
    public void onBackPressed() {

        // This is the platform fragment manager, not the support manager that the navigation uses,
        // and the navigation replaces never add back stack entries, so they do not count here.
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {

            //Went back to previous screen
            fragmentManager.popBackStack();
        } else if (!backPressedOnce) {

            backPressedOnce = true;

            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            final Handler handler = new Handler(Looper.getMainLooper());
            // Example: a press at 0 s shows the toast, a press at 1.5 s exits, and a press at 2.5
            // s instead shows the toast again.
            handler.postDelayed(() -> backPressedOnce = false, 2000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNav);
        adContainer = findViewById(R.id.ll_adView);
        bottomNavigationView.setOnNavigationItemSelectedListener(onNavItemSelectedListener);

        AppConfig.initialized = true;

        appTracker = new AnalyticsTracker(this);

        appTracker.applyRtlLayout(getWindow());
        appTracker.logContentView(MainActivity.class);

        databaseHelper = new DatabaseHelper(this);

        AppUtils.setupActionBar(MainActivity.this, getSupportActionBar(),
                getResources().getString(R.string.app_name), false);

        // On recreation the fragment manager restores the shown fragment, so the home fragment is
        // added only on first creation.
        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_main, new HomeFragment())
                    .commit();
        }

        // The daily update only runs while a network is connected
        ConnectivityManager connectivityManager =
                (ConnectivityManager) appTracker.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (connectivityManager != null) {
            NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
            if (networks != null) {
                // A single network in the CONNECTED state is enough. A null manager or network
                // array leaves connected false, and the network calls below are skipped.
                for (NetworkInfo network : networks) {
                    if (network.getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }

        if (connected) {

            // The listener is bound to this activity and receives the app-info response.
            MainAboutListener dataListener = new MainAboutListener(this);

            ApiClient.fetchAppInfo(appTracker, dataListener);

            appTracker.logEvent("update_daily");

            ApiClient.registerDevice(appTracker, null);
        }

        ReviewManager manager;

        // Falls back to the activity itself if no application context is available.
        Context context = getApplicationContext();
        if (context == null) {
            context = this;
        }
        manager = ReviewManagerFactory.create(context);

        Task<ReviewInfo> task = manager.requestReviewFlow();
        // OnComplete fires on both success and failure, so handleReviewRequest receives failed
        // tasks too and must check the task itself.
        OnCompleteListener<ReviewInfo> listener =
                completedTask -> AppUtils.handleReviewRequest(manager, MainActivity.this, completedTask);

        task.addOnCompleteListener(listener);
    }

    @Override
    public void onStateUpdate(InstallState state) {

        // Install state updates of the in-app update flow
        int installState = state.installStatus();

        // The null check keeps the call from running when no update manager is set.
        if (installState == InstallStatus.INSTALLED) {

            // After installation this activity is unregistered, so no further state updates reach
            // it.
            Log.e("InAppUpdate", "State update... > INSTALLED");

            if (appUpdateManager != null) {
                appUpdateManager.unregisterListener(MainActivity.this);
            }
        } else if (installState == InstallStatus.DOWNLOADED) {

            // A finished flexible download prompts the user through the install snackbar. Statuses
            // not listed here, such as pending, do nothing.
            showUpdateReadySnackbar();
        } else if (installState == InstallStatus.DOWNLOADING) {

            Log.e("InAppUpdate", "Downloading update...");
        } else if (installState == InstallStatus.FAILED) {

            Log.e("InAppUpdate", "State Update... > FAILED");
        } else if (installState == InstallStatus.CANCELED) {

            Toast.makeText(getApplicationContext(), "Update download cancelled",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * true routes the result to handleImmediateUpdate, false to handleFlexibleUpdate.
     */
    public final void requestUpdateInfo(Boolean updateType) {

        // Precondition: appUpdateManager must be non-null here, and updateType must be non-null
        // because it is unboxed below.
        Task<AppUpdateInfo> task = appUpdateManager.getAppUpdateInfo();
        OnSuccessListener<AppUpdateInfo> listener;

        if (updateType) {

            listener = this::handleImmediateUpdate;
        } else {

            listener = this::handleFlexibleUpdate;
        }

        // Only success is handled, and on the main thread, because the handlers touch the UI and
        // start update flows; a failed lookup leaves no trace.
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
    }

    public void handleFlexibleUpdate(AppUpdateInfo appUpdateInfo) {

        // A downloaded update leads to the same install snackbar as in onStateUpdate().
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

            // Example: availability UPDATE_AVAILABLE with flexible not allowed but status
            // DOWNLOADED skips this branch and shows the snackbar.
            startUpdateFlow(appUpdateInfo, false);
        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {

            showUpdateReadySnackbar();
        }
    }

    public void handleImmediateUpdate(AppUpdateInfo appUpdateInfo) {

        boolean immediateAllowed = false;

        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

            // An immediate update already in progress starts the flow again without this check.
            immediateAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
        }

        // Example: UPDATE_NOT_AVAILABLE fails both tests, so no flow is started.
        if (immediateAllowed || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            startUpdateFlow(appUpdateInfo, true);
        }
    }

    /**
     * Displays the snackbar notification and call to action.
     */
    public final void showUpdateReadySnackbar() {

        // The snackbar anchors to the fragment container and, being indefinite, stays until
        // dismissed or its action is tapped.
        View rootView = findViewById(R.id.container_main);
        Snackbar snackbar =
                Snackbar.make(rootView, "New app is ready!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", view ->
        {
            if (appUpdateManager != null) {
                // completeUpdate starts installing the already downloaded update.
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.install_color));
        snackbar.show();
    }


    public final void startUpdateFlow(AppUpdateInfo appUpdateInfo, Boolean updateType) {

        try {

            // Immediate uses request code 124, flexible uses 123.
            // onActivityResult matches on these codes.
            if (updateType) {

                // updateType is unboxed here, so a null value throws a NullPointerException before
                // either flow starts, and that exception is not caught.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 124);
            } else {

                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 123);
            }
        } catch (IntentSender.SendIntentException ep) {

            // A failed launch is only printed, with no message to the user and no retry.
            ep.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request codes other than 123 and 124 get only the superclass handling.
        switch (requestCode) {

            case 123:

                // RESULT_OK only confirms. A cancel shows a toast and nothing else. Any other code
                // shows a toast and asks for update info again, where AppConfig.forceUpdate true
                // picks the immediate handler.
                if (resultCode != RESULT_OK) {

                    if (resultCode == RESULT_CANCELED) {

                        Toast.makeText(getApplicationContext(),
                                "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                    } else {

                        Toast.makeText(getApplicationContext(),
                                "Update Failed! Result Code: " + resultCode,
                                Toast.LENGTH_LONG).show();

                        // Only a failure result retries, so a user who cancels is not asked again
                        // here.
                        requestUpdateInfo(AppConfig.forceUpdate);
                    }
                } else {

                    Toast.makeText(getApplicationContext(),
                            "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                }

                break;
            case 124:

                // Same handling as 123, applied to the immediate flow.
                if (resultCode != RESULT_OK) {

                    if (resultCode == RESULT_CANCELED) {

                        Toast.makeText(getApplicationContext(),
                                "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                    } else {

                        Toast.makeText(getApplicationContext(),
                                "Update Failed! Result Code: " + resultCode,
                                Toast.LENGTH_LONG).show();

                        requestUpdateInfo(AppConfig.forceUpdate);
                    }
                } else {

                    Toast.makeText(getApplicationContext(),
                            "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

}
