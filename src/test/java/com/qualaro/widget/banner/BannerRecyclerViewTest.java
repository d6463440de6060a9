/*
 * Checks that a banner carrying an overlay gets its HTML template filled from the banner's own
 * values and loaded into the overlay WebView. The view is given data, attached to an activity,
 * measured and laid out at a fixed size. The main looper is then idled, so the RecyclerView has
 * bound its first item before the loaded HTML is read.
 */
package com.qualaro.widget.banner;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.DeepLinkMapping;

import com.jayleighs.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerRecyclerViewTest {
    @Test
    public void bannerOverlayLoadsTemplateFilledWithItsValues() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DeepLinkMapping banner = new DeepLinkMapping();
        banner.setImageUrl("https://example.com/banner.png");
        banner.setAspectRatio(2.0);
        // The overlay values are a JSON array of single-key objects whose keys match the template
        // placeholders.
        banner.setOverlayString(new JSONArray()
                .put(new JSONObject().put("title", "Summer Sale"))
                .put(new JSONObject().put("subtitle", "Up to 50% off")));
        BannerRecyclerView banners = new BannerRecyclerView(activity);
        // Padding is zero and top and bottom padding are off. The template has one placeholder
        // with no matching value.
        banners.setData(Collections.singletonList(banner), new JSONObject()
                .put("padding", 0).put("showTopBottomPadding", false)
                .put("overlay_template", "<h1>{{title}}</h1><p>{{subtitle}}</p><i>{{missing}}</i>"), 1);
        activity.setContentView(banners);
        // An exact 480 by 800 size gives the RecyclerView room to lay out and bind the banner.
        banners.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        banners.layout(0, 0, 480, 800);
        // Runs posted work so the item is bound before its holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The holder at position 0 exists only because the layout above bound it.
        WebView overlay = banners.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.webviewBanner);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // {{title}} and {{subtitle}} are replaced, while {{missing}} has no value and stays as
        // written.
        assertEquals("<h1>Summer Sale</h1><p>Up to 50% off</p><i>{{missing}}</i>",
                shadowOf(overlay).getLastLoadDataWithBaseURL().data);
    }
}
