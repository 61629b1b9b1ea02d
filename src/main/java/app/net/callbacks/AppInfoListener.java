/*
 * AppInfoHandler calls onAppInfoLoaded with parsed info, or onError on failure.
 */
package app.net.callbacks;

import app.model.AppInfo;

public interface AppInfoListener {
    void onAppInfoLoaded(AppInfo info);

    void onError();
}
