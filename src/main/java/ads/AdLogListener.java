/*
 * Interstitial listener that only writes debug log lines, under the tag "TAG", for errors, display
 * and dismissal. It starts nothing and loads no further ad.
 */
package ads;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.belvirio.taskmanager.MyApplication;

public class AdLogListener implements InterstitialAdListener {

    /**
     * The application argument is accepted but not stored, so the listener holds no reference to
     * it.
     */
    public AdLogListener(MyApplication application) {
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
    }
}
