/*
 * Records whether the main screen's banner ad has loaded, as a Boolean on the activity; clicks and
 * impressions are ignored.
 */
package app.listener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.belvirio.taskmanager.ui.MainActivity;

public class MainAdListener implements AdListener {
    public final MainActivity activity;

    @Override
    public void onError(Ad ad, AdError adError) {
        // Any load error marks the ad as not loaded, overwriting an earlier TRUE.
        this.activity.adLoaded = Boolean.FALSE;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        this.activity.adLoaded = Boolean.TRUE;
    }

    @Override
    public void onAdClicked(Ad ad) {
        // nop
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // nop
    }

    public MainAdListener(MainActivity activity) {
        this.activity = activity;
    }
}
