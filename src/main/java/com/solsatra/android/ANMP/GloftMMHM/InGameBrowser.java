/*
 * Started through showInGameBrowserWithUrl, which passes the URL as the "url" extra; onCreate
 * builds a full-screen WebView and loads that extra.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-game browser: a screen that loads one URL, opened by the pop-ups' browser and survey
 * links.
 */
public class InGameBrowser extends Activity
{
    WebView webView;

    public static void showInGameBrowserWithUrl(String url)
    {
        // MainActivity's most recently created instance; because it is an activity, it can start
        // another activity without a new-task flag.
        Context context = MainActivity.getActivityContext();
        context.startActivity(new Intent(context, InGameBrowser.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of opening an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
