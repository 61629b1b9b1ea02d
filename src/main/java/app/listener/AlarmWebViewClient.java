/*
 * A WebView client that tells the alarm-issues activity to show its results each time a page
 * finishes loading.
 */
package app.listener;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvirio.taskmanager.ui.AlarmIssuesActivity;

public class AlarmWebViewClient extends WebViewClient {
    public final AlarmIssuesActivity activity;

    public AlarmWebViewClient(AlarmIssuesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AlarmIssuesActivity.showResultsOn(this.activity);
    }
}
