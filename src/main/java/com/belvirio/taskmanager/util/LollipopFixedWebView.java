/*
 * Builds the WebView on a context derived with an empty Configuration instead of the passed
 * context, while keeping the given layout attributes.
 */
package com.belvirio.taskmanager.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(context.createConfigurationContext(new Configuration()), attrs);
    }

}
