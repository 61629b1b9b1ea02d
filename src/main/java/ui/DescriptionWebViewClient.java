package ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page finish is ignored; the adapter argument is not kept.
 */
public class DescriptionWebViewClient extends WebViewClient {
    public DescriptionWebViewClient(NoticeAdapter noticeAdapter) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }
}
