package com.belvirio.taskmanager.ui;

import a.c.a.d.a.a.u;
import a.c.a.d.a.d.c_2;
import a.c.a.d.a.d.d_2;
import a.c.a.d.a.g.e_2;
import a.c.a.d.a.i.n;
import app.db.DatabaseHelper;
import app.fragment.CompletedFragment;
import app.fragment.HomeFragment;
import app.fragment.ProfileFragment;
import app.listener.MainAboutListener;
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

import c.b.k.h_2;

import com.facebook.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.belvirio.taskmanager.R;

import java.util.concurrent.Executor;

public class MainActivity extends h_2 implements c_2 {


    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Each selection builds a new fragment. An unmatched id leaves it null and keeps the current
     * screen. Returning true always marks the tapped item as selected.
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

                    o()
                            .a()
                            .e(R.id.container_main, selectedFragment)
                            .c();
                }
                return true;
            };
    public AnalyticsTracker appTracker;
    public AdView adView;
    public DatabaseHelper adManager;
    public boolean backPressedOnce = false;
    public LinearLayout adContainer;
    public a.c.a.d.a.a.b_2 appUpdateManager;
    public Boolean updateFlag;

    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getFragmentManager();

        // Back first pops the back stack. With an empty stack, exiting needs two presses within
        // 2000 ms.
        if (fragmentManager.getBackStackEntryCount() > 0) {

            //Went back to previous screen
            fragmentManager.popBackStack();
        } else if (!backPressedOnce) {

            backPressedOnce = true;

            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            final Handler handler;
            handler = new Handler(Looper.getMainLooper());
            // Resets the flag after 2000 ms, so a press at 1.5 s reaches the else branch and a
            // press at 2.5 s shows the toast again.
            handler.postDelayed(() -> backPressedOnce = false, 2000);
        } else {
            f.a();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNav);
        adContainer = (LinearLayout) findViewById(R.id.ll_adView);
        bottomNavigationView.setOnNavigationItemSelectedListener(onNavItemSelectedListener);

        AppConfig.initialized = true;

        appTracker = new AnalyticsTracker(this);

        appTracker.setupWindow(getWindow());
        appTracker.logScreen(MainActivity.class);

        adManager = new DatabaseHelper(this);

        AppUtils.setupActionBar(MainActivity.this, t(),
                getResources().getString(R.string.app_name), false);

        // HomeFragment is added only on a fresh start. After recreation the restored fragment is
        // kept, and adding again would stack a second one.
        if (savedInstanceState == null) {

            c.l.a.r transaction = new c.l.a.a_2((c.l.a.k) o());
            transaction.d(R.id.container_main, new HomeFragment(), null, 2);
            transaction.c();
        }

        // The daily update only runs while a network is connected
        ConnectivityManager connectivityManager =
                (ConnectivityManager) appTracker.context.getSystemService("connectivity");
        // Counts as connected if any network reports CONNECTED. A null manager or null network
        // array leaves this false, so the daily update is skipped.
        boolean connected = false;
        if (connectivityManager != null) {
            NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
            if (networks != null) {
                for (NetworkInfo network : networks) {
                    if (network.getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }

        if (connected) {

            MainAboutListener dataListener = new MainAboutListener(this);

            c.x.u.P(appTracker, dataListener);

            appTracker.logEvent("update_daily");

            c.x.u.z0(appTracker, null);
        }

        PlayCoreDialogWrapperActivity.a(this);

        a.c.a.d.a.g.c_2 manager;

        Context context = getApplicationContext();
        // Falls back to the activity itself when no application context is returned.
        if (context == null) {
            context = this;
        }
        manager = new a.c.a.d.a.g.c_2(new a.c.a.d.a.g.g_2(context));

        a.c.a.d.a.g.g_2 reviewManager = manager.a;
        a.c.a.d.a.g.g_2.c.b(4, "requestInAppReview (%s)", new Object[]{reviewManager.b});
        n reviewTask = new n<>();

        reviewManager.a.a(new e_2(reviewManager, reviewTask, reviewTask));

        a.c.a.d.a.i.r task = reviewTask.a;
        // When the review request task completes, it is passed to AppUtils.handleReviewRequest
        // together with manager.
        a.c.a.d.a.i.a_2 listener =
                completedTask -> AppUtils.handleReviewRequest(manager, MainActivity.this, completedTask);

        Executor executor = a.c.a.d.a.i.e_2.a;
        a.c.a.d.a.i.g_2 task1 = new a.c.a.d.a.i.g_2<>(executor, listener);
        task.b.a(task1);
        task.d();
    }

    @Override
    public void h(Object state) {

        // Install state updates of the in-app update flow
        int installState = ((d_2) state).a;

        // State 4 is the one logged as INSTALLED. The null check keeps the call from running when
        // no update manager is set.
        if (installState == 4) {

            Log.e("InAppUpdate", "State update... > INSTALLED");

            if (appUpdateManager != null) {
                appUpdateManager.e(MainActivity.this);
            }
        } else if (installState == 11) {

            showUpdateReadySnackbar();
        } else if (installState == 2) {

            Log.e("InAppUpdate", "Downloading update...");
        } else if (installState == 5) {

            Log.e("InAppUpdate", "State Update... > FAILED");
        } else if (installState == 6) {

            Toast.makeText(getApplicationContext(), "Update download cancelled",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * true routes the result to handleFlexibleUpdate, false to handleImmediateUpdate.
     */
    public final void requestUpdateInfo(Boolean updateType) {

        a.c.a.d.a.i.r<a.c.a.d.a.a.a_2> task = appUpdateManager.b();
        a.c.a.d.a.i.c_2<a.c.a.d.a.a.a_2> listener;

        if (updateType) {

            listener = this::handleFlexibleUpdate;
        } else {

            listener = this::handleImmediateUpdate;
        }

        task.b(a.c.a.d.a.i.e_2.a, listener);
    }

    public void handleImmediateUpdate(a.c.a.d.a.a.a_2 appUpdateInfo) {

        // Value 11 in d leads to the same install snackbar as state 11 in h().
        if (((u) appUpdateInfo).c == 2 && appUpdateInfo.c(0)) {

            startUpdateFlow(appUpdateInfo, false);
        } else if (((u) appUpdateInfo).d == 11) {

            showUpdateReadySnackbar();
        }
    }

    public void handleFlexibleUpdate(a.c.a.d.a.a.a_2 appUpdateInfo) {

        boolean flexibleAllowed = false;

        if (((u) appUpdateInfo).c == 2) {

            // Type 1 is the same type that startUpdateFlow passes for the flexible flow. When c is
            // 3, the flow starts without this check.
            flexibleAllowed = appUpdateInfo.a(a.c.a.d.a.a.c_2.a(1)) != null;
        }

        if (flexibleAllowed || ((u) appUpdateInfo).c == 3) {
            startUpdateFlow(appUpdateInfo, true);
        }
    }

    /**
     * Displays the snackbar notification and call to action.
     */
    public final void showUpdateReadySnackbar() {

        View rootView = findViewById(R.id.container_main);
        Snackbar snackbar =
                Snackbar.g(rootView, "New app is ready!", Snackbar.LENGTH_INDEFINITE);
        // LENGTH_INDEFINITE keeps the snackbar until dismissed. The Install action does nothing
        // while appUpdateManager is null.
        snackbar.h("Install", view ->
        {
            if (appUpdateManager != null) {
                appUpdateManager.a();
            }
        });
        snackbar.i(getResources().getColor(R.color.install_color));
        snackbar.j();
    }


    public final void startUpdateFlow(a.c.a.d.a.a.a_2 appUpdateInfo, Boolean updateType) {

        try {

            // Flexible uses type 1 with request code 124, immediate uses type 0 with 123.
            // onActivityResult matches on these codes.
            if (updateType) {

                appUpdateManager.d(appUpdateInfo, 1, this, 124);
            } else {

                appUpdateManager.d(appUpdateInfo, 0, this, 123);
            }
        } catch (IntentSender.SendIntentException ep) {

            // On failure the flow is not started and the user sees no message.
            ep.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 123:

                // RESULT_OK only confirms. A cancel shows a toast and nothing else. Any other code
                // shows a toast and asks for update info again, where AppConfig.forceUpdate true
                // picks the flexible handler.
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
            case 124:

                // Same handling as 123, applied to the flexible flow.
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
