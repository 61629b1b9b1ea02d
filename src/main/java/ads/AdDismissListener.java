/*
 * Listens to an interstitial ad. Once the user closes it, it asks the application to load the next
 * ad, then can start a follow-up screen and close the current one. The other callbacks only log or
 * do nothing. All state is held in the four final fields set at construction.
 */
package ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.belvirio.taskmanager.MyApplication;

public class AdDismissListener implements InterstitialAdListener {
    public final MyApplication application;
    public final Activity activity;
    public final Intent intent;
    public final boolean finishOnDismiss;

    public AdDismissListener(final MyApplication application, final Activity activity, final Intent intent, final boolean finishOnDismiss) {
        this.application = application;
        this.activity = activity;
        this.intent = intent;
        this.finishOnDismiss = finishOnDismiss;
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.d("TAG", "The ad was shown.");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.d("TAG", "The ad was dismissed.");
        // The order is: reload the next ad, start the intent if one was given, then finish. Only
        // the finish step checks for a null activity, so a non-null intent also needs a non-null
        // activity.
        application.loadInterstitialAd();
        if (intent != null) {
            activity.startActivity(intent);
        }
        if (finishOnDismiss && activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
