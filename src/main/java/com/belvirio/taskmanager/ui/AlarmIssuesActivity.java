/*
 * Shows help on alarm problems fetched from the server. onCreate sets a loading state, with the
 * scroll view hidden and the panel and progress bar shown. It then posts a request carrying
 * method_name "alarm_issues", signed by AnalyticsTracker, to AppConfig.apiUrl. The reply goes to
 * an AlarmIssuesHandler holding an AlarmIssuesCallback built with this activity. showResults and
 * showNotFound switch the screen to the loaded or not-found state. A blog link, reached from a
 * button or the menu, opens blogUrl in a browser when it has been set.
 */
package com.belvirio.taskmanager.ui;

import com.google.gson.JsonObject;

import app.listener.AlarmIssuesCallback;
import app.net.handlers.AlarmIssuesHandler;
import app.support.AnalyticsTracker;
import app.support.AppConfig;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;

import com.belvirio.taskmanager.R;
import com.belvirio.taskmanager.util.LollipopFixedWebView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class AlarmIssuesActivity extends AppCompatActivity  {

    public AnalyticsTracker statusBarHelper;

    public Toolbar toolbar;

    public LollipopFixedWebView webView;

    /**
     * Stays empty until set elsewhere; openBlog checks for that.
     */
    public String blogUrl = "";

    public ScrollView scrollView;
    public LinearLayout panel;
    public TextView notFoundText;
    public ProgressBar loadingBar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_issues);
        // ButterKnife binding runs before the manual findViewById lookups below, which set the
        // same kind of fields directly.
        ButterKnife.bind(this);

        statusBarHelper = new AnalyticsTracker(this);
        statusBarHelper.applyStatusBarStyle(getWindow());
        statusBarHelper.applyRtlLayout(getWindow());
        statusBarHelper.logContentView(AlarmIssuesActivity.class);

        toolbar =  findViewById(R.id.toolbar_alarm_issues);
        webView =  findViewById(R.id.webView_alarm_issues);
        LinearLayout contentContainer =  findViewById(R.id.linearLayout_alarm_issues);
        scrollView = findViewById(R.id.scroll);
        panel = findViewById(R.id.llPanel);
        notFoundText = findViewById(R.id.txtNotFound);
        loadingBar = findViewById(R.id.pbLoading);
        Button btnBlog = findViewById(R.id.btnBlog);

        setTitle(getResources().getString(R.string.alarm_issues));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Loading state: content hidden, panel shown with the progress bar and no not-found text,
        // until the reply switches it.
        scrollView.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
        notFoundText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);

        btnBlog.setOnClickListener(view -> openBlog());

        statusBarHelper.createBannerAd(contentContainer);

        // The event is logged before the request is sent, so it counts attempts, not successful
        // loads.
        statusBarHelper.logEvent("fetch_Alarm_Issues");

        // The request is asynchronous, so onCreate returns while the screen still shows the
        // loading state.
        fetchAlarmIssues(statusBarHelper, this);
    }

    /**
     * Static, so the activity reaches the callback only through the parameter passed in.
     */
    private static void fetchAlarmIssues(AnalyticsTracker tracker, AlarmIssuesActivity activity) {

        AlarmIssuesCallback callback = new AlarmIssuesCallback(activity);

        JsonObject post = new JsonObject();
        post.addProperty("method_name", "alarm_issues");

        // The JSON body goes through the tracker's signing step, and only the resulting string is
        // sent, as the single "data" form parameter.
        String encrypted = tracker.buildSignedBody(post);

        RequestParams params = new RequestParams();
        params.put("data", encrypted);

        AsyncHttpClient client = new AsyncHttpClient();
        // AsyncHttpClient delivers the reply later to AlarmIssuesHandler, which holds the callback
        // built around the activity.
        client.post(AppConfig.apiUrl, params, new AlarmIssuesHandler(callback));
    }

    /**
     * Static entry point that lets code holding only an activity reference switch it to the loaded
     * state.
     */
    public static void showResultsOn(AlarmIssuesActivity activity) {
        activity.showResults();
    }

    /**
     * Loaded state: the content is shown, and the panel, not-found text and spinner are all
     * hidden.
     */
    public final void showResults() {
            scrollView.setVisibility(View.VISIBLE);
            panel.setVisibility(View.GONE);
            notFoundText.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
    }

    /**
     * Not-found state: the content stays hidden and the panel shows the not-found text without the
     * spinner.
     */
    public final void showNotFound() {
            scrollView.setVisibility(View.GONE);
            panel.setVisibility(View.VISIBLE);
            notFoundText.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blog, menu);
        return true;
    }

    /**
     * Opens the blog from the button and the menu alike; with no URL yet it only says so.
     */
    public final void openBlog() {
        // An empty blogUrl shows a "Blog not found" toast instead of starting an activity.
        if (!blogUrl.isEmpty()) {
            Intent webBlogIntent = new Intent(Intent.ACTION_VIEW);
            webBlogIntent.setData(Uri.parse(blogUrl));
            startActivity(webBlogIntent);
        } else {
            Toast.makeText(this, "Blog not found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // This branch does not return true, so the selection still falls through to super below.
        if (menuItem.getItemId() == R.id.read_blog) {
            openBlog();
        }
        // The up arrow takes the back path, with its transition, and is reported as handled.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
