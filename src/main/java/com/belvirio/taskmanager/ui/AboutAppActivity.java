/*
 * Shows the about screen: a toolbar with up navigation, a fixed version string, a banner ad, and
 * the name, author and HTML description from AppConfig.aboutInfo. The description is wrapped in a
 * small HTML page that uses an asset font and is loaded into the WebView. The WebView stays hidden
 * behind a progress bar until onPageFinished swaps the two. If aboutInfo is null, the progress bar
 * stays up and the name and company views keep their layout text.
 */
package com.belvirio.taskmanager.ui;

import app.support.AnalyticsTracker;
import app.support.AppConfig;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.belvirio.taskmanager.R;

public class AboutAppActivity extends AppCompatActivity {


    public WebView webView;
    public ProgressBar progressBar;
    public LinearLayout aboutLayout;
    public Toolbar toolbar;
    public AnalyticsTracker statusBarHelper;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The custom transition runs after super finishes the activity; the up arrow reaches it
        // too through onSupportNavigateUp.
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        statusBarHelper = new AnalyticsTracker(this);
        statusBarHelper.applyStatusBarStyle(getWindow());
        statusBarHelper.applyRtlLayout(getWindow());
        statusBarHelper.logContentView(AboutAppActivity.class);

        toolbar =  findViewById(R.id.toolbar_about_us);
        toolbar.setTitle(getResources().getString(R.string.about_us));
        setSupportActionBar(toolbar);
        // The action bar exists only after setSupportActionBar above, so these calls must follow
        // it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView appNameTv = findViewById(R.id.textView_app_name_about_us);
        TextView appVersion = findViewById(R.id.textView_app_version);
        TextView appCompany = findViewById(R.id.textView_app_company);

        progressBar = findViewById(R.id.app_info_loading);
        webView = findViewById(R.id.webView_app_info);

        aboutLayout = findViewById(R.id.linearLayout_about_us);

        statusBarHelper.createBannerAd(aboutLayout);

        // The version shown is this literal, not read from the package.
        appVersion.setText("1.0.3");

        // Starts in the loading state; only the page-finished callback below reverses it.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        if(AppConfig.aboutInfo!=null) {

            appNameTv.setText(AppConfig.aboutInfo.name);
            appCompany.setText(AppConfig.aboutInfo.author);

            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setFocusableInTouchMode(false);
            webView.setFocusable(false);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            // The description is inserted unescaped into the body, so its markup is rendered. The
            // style sets the bundled Montserrat font, grey text and 1.6 line height.
            String styledHTML = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/montserrat_regular.ttf\")}body{font-family: MyFont;color: #8b8b8b;line-height:1.6}</style></head><body>" + AppConfig.aboutInfo.description + "</body></html>";

            webView.loadDataWithBaseURL(null, styledHTML, "text/html", "utf-8", null);
            webView.setWebViewClient(new WebViewClient() {
                // Runs when the HTML has loaded: the WebView is shown and the spinner hidden.
                public void onPageFinished(WebView view, String url) {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up action as handled after the same back path with its
        // transition.
        onBackPressed();
        return true;
    }
}
