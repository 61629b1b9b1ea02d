package ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Blocks every link like the holder's own client; page finish is ignored and the adapter
 * argument is not kept.
 */
public class DescriptionWebViewClient extends WebViewClient {
    public DescriptionWebViewClient(NoticeAdapter noticeAdapter) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }
}
