package app.features;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app.model.AppConfig;
import app.model.Product;

import com.qualaro.robin.activity.HTMLActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product's video: the overlay icon on the image and the page it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProductVideoTest {
    private final String overlay = AppConfig.PRODUCT_VIDEO_OVERLAY_IMAGE;
    private final String css = AppConfig.PRODUCT_VIDEO_WEBVIEW_CSS;

    @After
    public void tearDown() {
        AppConfig.PRODUCT_VIDEO_OVERLAY_IMAGE = overlay;
        AppConfig.PRODUCT_VIDEO_WEBVIEW_CSS = css;
    }

    @Test
    public void productVideoOverlayOpensTheEmbedWithTheStoresCss() throws Exception {
        String embed = "<iframe src=\"https://www.youtube.com/embed/abc\"></iframe>";
        assertTrue(ProductVideo.hasVideoEmbed(embed));
        assertFalse(ProductVideo.hasVideoEmbed("<p>No video</p>"));
        assertFalse(ProductVideo.hasVideoEmbed("<video controls></video>"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView overlayIcon = new ImageView(activity);
        overlayIcon.setVisibility(View.GONE);
        Product product = new Product();
        product.setName("Hat");
        ProductVideo.bindProductVideo(new JSONObject("{productVideo:{video_overlay_icon:'file:///android_asset/play.png',video_overlay_css:'<style>iframe{width:100%}</style>'}}"),
                overlayIcon, activity, product, embed);
        assertEquals(View.VISIBLE, overlayIcon.getVisibility());
        assertEquals("file:///android_asset/play.png", AppConfig.PRODUCT_VIDEO_OVERLAY_IMAGE);

        overlayIcon.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HTMLActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Hat", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("html").contains("<style>iframe{width:100%}</style></head><body>" + embed + "</body>"));
    }
}
