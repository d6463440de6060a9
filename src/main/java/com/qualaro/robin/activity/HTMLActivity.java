/*
 * Reads every option from the intent in onCreate and wires a WebViewClient that shows the progress
 * bar when a page starts and hides it when the page finishes. It then loads the html extra if
 * present, or else the url. The two script extras run, load script first, after every finished
 * page load, so a page that navigates further gets them again.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.jayleighs.R;

/** Shows an HTML text ("html") or a web page ("url") in a WebView and runs the caller's scripts once the page has loaded. */
public class HTMLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        // Without this flag the bar is never shown, but onPageFinished still hides it.
        final boolean progressWheelEnabled = intent.getBooleanExtra("progresswheel_enabled", false);
        final String afterLoadJs = intent.getStringExtra("after_load_js");
        final String afterInjectJs = intent.getStringExtra("after_inject_js");
        final ProgressBar progressBar = findViewById(R.id.html_progress);
        WebView webView = findViewById(R.id.html_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progressWheelEnabled) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                if (afterLoadJs != null) {
                    // Script results are not needed, so no result callback is given.
                    view.evaluateJavascript(afterLoadJs, null);
                }
                if (afterInjectJs != null) {
                    view.evaluateJavascript(afterInjectJs, null);
                }
            }
        });
        if (progressWheelEnabled) {
            progressBar.setVisibility(View.VISIBLE);
        }
        String html = intent.getStringExtra("html");
        if (html != null) {
            // With a null base URL, the HTML has no site origin, so relative links and resources
            // in it do not resolve against a site.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(intent.getStringExtra("url"));
        }
    }
}
