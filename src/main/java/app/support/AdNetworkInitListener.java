/*
 * Logs the message from the Audience Network initialisation result under a fixed debug tag.
 */
package app.support;

import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

public class AdNetworkInitListener implements AudienceNetworkAds.InitListener {
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Log.d("FBAudienceNetwork", result.getMessage());
    }
}
