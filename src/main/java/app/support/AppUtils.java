/*
 * Small Activity helpers: one titles an action bar, the other finishes an in-app review request by
 * launching the review flow.
 */
package app.support;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public class AppUtils {
    public static void setupActionBar(Activity activity, ActionBar actionBar, String title, boolean showHomeAsUp) {
        // getSupportActionBar can return null, for example under a theme without an action bar; in
        // that case nothing is set.
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    /**
     * Launches the review flow only when the review request succeeded.
     */
    public static void handleReviewRequest(ReviewManager manager, Activity activity, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // getResult is read only after isSuccessful, because it throws on a failed Task.
            manager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(NoOpRequestListener.instance);
        }
    }
}
