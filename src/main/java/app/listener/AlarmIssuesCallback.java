/*
 * Shows the fetched alarm-issues content: it wraps the text in a styled HTML page inside the
 * activity's WebView, or switches to the not-found state when there is no text.
 */
package app.listener;

import app.net.handlers.AlarmIssuesListener;

import android.graphics.Color;

import com.belvirio.taskmanager.ui.AlarmIssuesActivity;

public class AlarmIssuesCallback implements AlarmIssuesListener {
    public final AlarmIssuesActivity activity;

    public void onAlarmIssuesLoaded(String data, String url) {
        // The URL is stored before the null check, so it is kept even when no content arrived.
        this.activity.blogUrl = url;
        if (data != null) {
            // A transparent background lets the activity's own background show through, and
            // turning focus off keeps the page out of keyboard and touch focus.
            this.activity.webView.setBackgroundColor(Color.TRANSPARENT);
            this.activity.webView.setFocusableInTouchMode(false);
            this.activity.webView.setFocusable(false);
            this.activity.webView.getSettings().setDefaultTextEncodingName("UTF-8");
            // The text is placed unescaped inside the body, so any markup in it renders as HTML.
            // The font is loaded from the app's assets, and the base URL is null.
            this.activity.webView.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/nunito_regular.ttf\")}" +
                    "body{font-family: MyFont;color: #8b8b8b;line-height:1.6}" +
                    "</style></head>" +
                    "<body>" + data + "</body></html>", "text/html", "utf-8", null);
            this.activity.webView.setWebViewClient(new AlarmWebViewClient(this.activity));
            // Results are shown right away, and AlarmWebViewClient shows them again when the page
            // finishes loading.
            this.activity.showResults();
        } else {
            this.activity.showNotFound();
        }
    }

    public AlarmIssuesCallback(AlarmIssuesActivity alarmIssuesActivity) {
        this.activity = alarmIssuesActivity;
    }
}
