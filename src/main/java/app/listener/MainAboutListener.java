package app.listener;

import a.c.a.d.a.a.h_2;

import android.content.Context;
import android.util.Log;

import app.model2.AppInfo;
import app.net.callbacks.AppInfoListener;
import app.support.AppConfig;
import app.support.DeviceUtils;

import com.belvirio.taskmanager.MyApplication;
import com.belvirio.taskmanager.ui.MainActivity;

public class MainAboutListener implements AppInfoListener {
    public final MainActivity activity;

    @Override
    public void onError() {
        Log.e(MainActivity.TAG, "failed to fetch about data");
    }

    @Override
    public void onAppInfoLoaded(AppInfo info) {
        this.activity.appStorage.refresh();
        this.activity.adView = this.activity.tracker.createBannerAd(this.activity.adContainer);
        if (this.activity.adView != null) {
            this.activity.adView.buildLoadAdConfig().withAdListener(new MainAdListener(this.activity));
        }

        MyApplication.controller.onConfigLoaded();

        Log.e("Update", "show_update > " + AppConfig.showUpdate);
        Log.e("Update", "force_update > " + AppConfig.forceUpdate);
        if (AppConfig.showUpdate) {
            this.activity.tracker.logEvent("display_update");
            Log.e("android_version", DeviceUtils.getAndroidVersion(this.activity));
            Log.e("release_version", AppConfig.releaseVersion);

            final MainActivity activity2 = this.activity;
            Context applicationContext = activity2.getApplicationContext();
            a.c.a.d.a.a.x updateComponent;
            // lazily create the shared update component
            synchronized (a.c.a.d.a.a.w.class) {
                if (a.c.a.d.a.a.w.a == null) {
                    Context appContext;
                    h_2 module = new h_2((appContext = applicationContext.getApplicationContext()) != null
                            ? appContext : applicationContext);
                    c.x.u.Z(module, h_2.class);
                    a.c.a.d.a.a.w.a = new a.c.a.d.a.a.x(module);
                }
                updateComponent = a.c.a.d.a.a.w.a;
            }
            activity2.updateManager = updateComponent.f.a();
            activity2.updateManager.c(this.activity);

            this.activity.showUpdateDialog(AppConfig.forceUpdate);
        }
    }

    public MainAboutListener(MainActivity activity) {
        this.activity = activity;
    }
}
