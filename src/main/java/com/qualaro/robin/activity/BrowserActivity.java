/*
 * Reads the intent extras in onCreate and loads the page at once. A plain WebViewClient keeps link
 * navigation inside this WebView instead of handing it to another app.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.jayleighs.R;

import java.nio.charset.StandardCharsets;

/** Opens a web page ("url") in a WebView, posting "post_data" to it when "should_post_url"; "screenName" is its title. */
public class BrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("screenName"));
        WebView webView = findViewById(R.id.browser_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = intent.getStringExtra("url");
        // When posting, post_data is sent as the UTF-8 bytes of the request body; the extra must
        // then be present, as it is read without a null check.
        if (intent.getBooleanExtra("should_post_url", false)) {
            webView.postUrl(url, intent.getStringExtra("post_data").getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url);
        }
    }
}
