/*
 * Renders the privacy policy HTML from AppConfig.aboutInfo in a WebView and switches between three
 * view states: a loading spinner while the page loads, the scrolling content once it has finished,
 * and a not-found message when aboutInfo is null. onCreate sets the loading state first, and the
 * WebViewClient's onPageFinished callback later replaces it with the content state. Back and up
 * navigation both play the same reverse slide animation.
 */
package com.belvirio.taskmanager.ui;

import app.support.AnalyticsTracker;
import app.support.AppConfig;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.belvirio.taskmanager.R;
import com.belvirio.taskmanager.util.LollipopFixedWebView;

/**
 * Shows the app's privacy policy text, held in AppConfig.aboutInfo, inside a WebView, with a loading
 * spinner until the page is rendered and a "not found" message when there is no text.
 */
public class PrivacyPolicy extends AppCompatActivity {
    /**
     * These views are kept as fields so the anonymous WebViewClient can change their visibility
     * after the page loads.
     */
    public Toolbar toolbar;
    public ScrollView scrollView;
    public LinearLayout contentLayout;
    public TextView notFoundText;
    public ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        // The transition is overridden after super so it applies to the finish that the back press
        // has just started.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        AnalyticsTracker windowHelper = new AnalyticsTracker(this);
        windowHelper.applyStatusBarStyle(getWindow());
        windowHelper.applyRtlLayout(getWindow());
        windowHelper.logContentView(PrivacyPolicy.class);

        toolbar = findViewById(R.id.toolbar_privacy_policy);
        LollipopFixedWebView html = findViewById(R.id.webView_privacy_policy);
        LinearLayout bannerLayout = findViewById(R.id.linearLayout_privacy_policy);
        scrollView = findViewById(R.id.scroll);
        contentLayout = findViewById(R.id.llPanel);
        notFoundText = findViewById(R.id.txtNotFound);
        progressBar = findViewById(R.id.pbLoading);

        setTitle(getResources().getString(R.string.privacy_policy));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // This is the initial loading state: the spinner and panel are shown, and the content and
        // not-found message stay hidden until one of the branches below decides.
        scrollView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        notFoundText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        windowHelper.createBannerAd(bannerLayout);

        // With no aboutInfo there is nothing to render, so the else branch shows the "not found"
        // state at once and no page load happens.
        if (AppConfig.aboutInfo != null) {
            // A transparent background lets the window background show through, and turning off
            // focus keeps the WebView from taking focus when touched.
            html.setBackgroundColor(Color.TRANSPARENT);
            html.setFocusableInTouchMode(false);
            html.setFocusable(false);
            WebSettings settings = html.getSettings();
            settings.setDefaultTextEncodingName("UTF-8");
            String mimeType = "text/html";
            String encoding = "utf-8";

            // The policy is wrapped in a page whose CSS loads a font from the app's assets and
            // sets grey text with a 1.6 line height. The policy string is inserted into the body
            // as-is, so it must already be HTML markup.
            html.loadDataWithBaseURL(null, "<html><head>" +
                    "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/montserrat_regular.ttf\")}" +
                    "body{font-family: MyFont;color: #8b8b8b;line-height:1.6}" +
                    "</style></head>"
                    + "<body>"
                    + AppConfig.aboutInfo.privacyPolicy
                    + "</body></html>", mimeType, encoding, null);
            html.setWebViewClient(new WebViewClient() {
                // This runs once the WebView reports the page finished, swapping the spinner panel
                // for the scroll view that holds the rendered policy.
                public void onPageFinished(WebView webView, String url) {
                    scrollView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    notFoundText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            scrollView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            notFoundText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses onBackPressed so it gets the same exit animation.
        onBackPressed();
        return true;
    }
}
