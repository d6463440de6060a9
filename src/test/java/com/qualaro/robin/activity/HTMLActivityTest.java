/*
 * Tests that HTMLActivity shows either an HTML string or a URL handed in its intent extras,
 * together with the title and the loading wheel. Robolectric's WebView does not load pages, so the
 * test fires onPageFinished through the shadow's client and reads back what was loaded and which
 * script was evaluated.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jayleighs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HTMLActivityTest {

    @Test
    public void showsTheHtmlOrPageItIsHandedAndRunsTheScriptsWhenLoaded() {
        // ProductVideo.openVideoPage: an HTML text, the product's name as title, the wheel while loading
        Intent video = new Intent(RuntimeEnvironment.getApplication(), HTMLActivity.class)
                .putExtra("html", "<html><body><iframe src=\"https://www.youtube.com/embed/x1\"></iframe></body></html>")
                .putExtra("title", "Blue Shirt")
                .putExtra("progresswheel_enabled", true);
        HTMLActivity activity = Robolectric.buildActivity(HTMLActivity.class, video).setup().get();
        WebView webView = activity.findViewById(R.id.html_webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("Blue Shirt", activity.getTitle().toString());
        // An html extra is loaded as data with a base URL, as text/html, not as a URL.
        assertEquals(video.getStringExtra("html"), shadow.getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadow.getLastLoadDataWithBaseURL().mimeType);
        // The wheel shows only because progresswheel_enabled is set; the second intent leaves it
        // out and the wheel stays gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.html_progress).getVisibility());
        // Calls the page-finished callback directly, since nothing loads here.
        shadow.getWebViewClient().onPageFinished(webView, "about:blank");
        assertEquals(View.GONE, activity.findViewById(R.id.html_progress).getVisibility());
        // No script extras were given, so nothing is evaluated.
        assertNull(shadow.getLastEvaluatedJavascript());

        // RewardManager.showRewardPage: a page, with a script after load and one injected after it
        Intent reward = new Intent(RuntimeEnvironment.getApplication(), HTMLActivity.class)
                .putExtra("url", "https://rewards.example/page?customer=42")
                .putExtra("after_load_js", "document.body.style.background='red';")
                .putExtra("after_inject_js", "window.injected=true;")
                .putExtra("title", "");
        activity = Robolectric.buildActivity(HTMLActivity.class, reward).setup().get();
        webView = activity.findViewById(R.id.html_webview);
        shadow = shadowOf(webView);
        assertEquals("https://rewards.example/page?customer=42", shadow.getLastLoadedUrl());
        // The empty title and the missing wheel flag leave the wheel hidden from the start.
        assertEquals(View.GONE, activity.findViewById(R.id.html_progress).getVisibility());
        shadow.getWebViewClient().onPageFinished(webView, "https://rewards.example/page?customer=42");
        // The shadow keeps only the last evaluated script, so this shows after_inject_js ran after
        // after_load_js.
        assertEquals("window.injected=true;", shadow.getLastEvaluatedJavascript());
    }
}
