/*
 * Decides, for each navigation in the promotion web view, whether to hand the URL to IGPActivity's
 * market or video opener or to let the view load it.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the promotion page's market and video links outside; other pages load in the view.
 */
class IGPWebViewClient extends WebViewClient
{
    private final IGPActivity activity;

    IGPWebViewClient(IGPActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (url.startsWith("market://"))
        {
            IGPActivity.openMarketUrl(activity, url);
            // Returning true stops the WebView from loading the URL itself.
            return true;
        }
        if (url.startsWith("vnd.youtube:"))
        {
            IGPActivity.openVideoUrl(activity, url);
            return true;
        }
        // false lets the WebView load every other scheme, http included.
        return false;
    }
}
