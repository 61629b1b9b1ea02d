/*
 * Shows a list of notices. onCreate sets up the toolbar, analytics and a RecyclerView fed from
 * noticeList through the adapter, turns on the loading state, and posts a signed request for page
 * 1. A NoticeHandler wrapping a NoticeDataListener for this activity receives the response.
 * setLoading, and its static wrapper showLoading, switches between the spinner and the list.
 * Neither state leaves the empty-text view visible. Going back plays a custom transition
 * animation.
 */
package com.belvirio.taskmanager.ui;

import ui.NoticeAdapter;
import app.listener.NoticeDataListener;
import app.model.Notice;
import app.net.handlers.NoticeHandler;
import app.support.AnalyticsTracker;
import app.support.AppConfig;
import app.support.DeviceUtils;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.belvirio.taskmanager.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NoticeActivity extends AppCompatActivity {

    /**
     * Final and created in the constructor, so the same list instance is handed to the adapter in
     * onCreate.
     */
    public final List<Notice> noticeList;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public AnalyticsTracker appTracker;
    public NoticeAdapter adapter;

    public NoticeActivity() {

        this.noticeList = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Runs after the superclass has handled back, replacing the default exit animation.
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        Toolbar toolbar = findViewById(R.id.toolbar_notice);
        emptyView = findViewById(R.id.text_not_found);
        progressBar = findViewById(R.id.pb_loading);
        recyclerView = findViewById(R.id.rv_notice);
        // Holds the banner ad created at the end of onCreate.
        LinearLayout container = findViewById(R.id.ll_ads);

        setTitle(getResources().getString(R.string.notification));

        setSupportActionBar(toolbar);
        // Fails fast with a NullPointerException if getSupportActionBar() returns null. The next line relies on that
        // check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        appTracker = new AnalyticsTracker(this);

        appTracker.applyStatusBarStyle(getWindow());
        appTracker.applyRtlLayout(getWindow());

        appTracker.logEvent("NoticeActivity");

        adapter = new NoticeAdapter(noticeList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        appTracker.logEvent("fetch_notice_data");

        // Must come after the findViewById calls, since setLoading dereferences all three views.
        setLoading(true);

        NoticeDataListener dataListener = new NoticeDataListener(NoticeActivity.this);

        try {
            JsonObject requestData = new JsonObject();
            // Only page 1 is requested. The JSON is passed through appTracker.buildSignedBody and sent as
            // the single form field "data".
            requestData.addProperty("method_name", "get_notices");
            requestData.addProperty("uuid", appTracker.getAndroidId());
            requestData.addProperty("page", 1);
            requestData.addProperty("device_name", DeviceUtils.getDeviceName());
            requestData.addProperty("android_version", Build.VERSION.RELEASE);

            RequestParams params = new RequestParams();
            // The form field holds the output of buildSignedBody, not the raw JSON.
            params.put("data", appTracker.buildSignedBody(requestData));

            AsyncHttpClient client = new AsyncHttpClient();
            // The post returns at once; the response is delivered later through the handler.
            client.post(AppConfig.noticesUrl, params,
                    new NoticeHandler(dataListener));
        } catch (Exception e) {
            // Any exception while building or posting the request falls to the listener's error
            // path with a generic message.
            e.printStackTrace();
            dataListener.onError("Something went wrong");
        }

        // The banner is created only after the notice request has been posted.
        appTracker.createBannerAd(container);
    }

    /**
     * Static entry point that forwards to setLoading on the given activity.
     */
    public static void showLoading(NoticeActivity activity, boolean loadingState) {

        activity.setLoading(loadingState);
    }

    public final void setLoading(boolean loadingState) {

        // Both branches hide emptyView, so setLoading(false) with zero notices shows an empty list
        // and not the not-found text.
        if (loadingState) {
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
