/*
 * Checks that the in-app browser screen, depending on its intent extras, either posts form data to
 * a URL or loads a page and takes a title. A shadow WebView records postUrl's arguments, and each
 * case reads them back next to Robolectric's getLastLoadedUrl to show that exactly one of the two
 * happened.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.jayleighs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserActivityTest.PostRecordingWebView.class)
public class BrowserActivityTest {

    /** Robolectric's WebView keeps no record of postUrl: this one keeps what was posted. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Stays null while nothing is posted, which lets the page case check that its load was not
         * a post.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    @Test
    public void postsTheCheckoutFormOrOpensThePage() {
        // SubscriptionWidget.openCheckout: the recurring checkout, posted as a form
        String form = "product_id%5B%5D=11&variant_id%5B%5D=111&quantities%5B%5D=2&frequency_num=1";
        // With should_post_url set, the url receives post_data as the request body and nothing is
        // loaded, as the three asserts below check.
        Intent checkout = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "https://recurringcheckout.com/s/jayleighs/checkout/recurring_product")
                .putExtra("screenName", "")
                .putExtra("should_post_url", true)
                .putExtra("post_data", form);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, checkout).setup().get();
        PostRecordingWebView web = Shadow.extract(activity.findViewById(R.id.browser_webview));
        assertEquals("https://recurringcheckout.com/s/jayleighs/checkout/recurring_product", web.postedUrl);
        // The posted bytes are decoded as UTF-8 to compare them with the form string as sent.
        assertEquals(form, new String(web.postedData, StandardCharsets.UTF_8));
        assertNull(web.getLastLoadedUrl());

        // OrderStatusAdapter: the order's status page, titled
        Intent status = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "https://jayleighs.myshopify.com/orders/abc")
                .putExtra("screenName", "Order Status");
        activity = Robolectric.buildActivity(BrowserActivity.class, status).setup().get();
        web = Shadow.extract(activity.findViewById(R.id.browser_webview));
        // screenName becomes the activity's title.
        assertEquals("Order Status", activity.getTitle().toString());
        // Without should_post_url the url is loaded as a page.
        assertEquals("https://jayleighs.myshopify.com/orders/abc", web.getLastLoadedUrl());
        assertNull(web.postedUrl);
    }
}
