/*
 * Drives ProductImagesAdapter inside a real ViewPager under Robolectric. It checks that an image
 * page opens a zoom dialog that can be closed. It also checks that a video page plays in place and
 * reports its PlayerView to the player listener, keyed by page position, and that the video pauses
 * when the current position moves away. ProductDetailsActivity.productImageHeight is static state
 * shared with other tests, so the test sets it and tearDown puts back the value captured earlier.
 */
package com.qualaro.robin.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.model.Product;

import com.google.android.exoplayer2.ui.PlayerView;
import com.jayleighs.R;
import com.qualaro.robin.activity.ProductDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductImagesAdapterTest {
    /**
     * Captured when JUnit creates the test instance, before the test body overwrites the static,
     * so tearDown can restore whatever value was there before.
     */
    private final float oldHeight = ProductDetailsActivity.productImageHeight;

    @After
    public void tearDown() {
        ProductDetailsActivity.productImageHeight = oldHeight;
    }

    @Test
    public void galleryPagesZoomImagesAndPlayVideos() {
        ProductDetailsActivity.productImageHeight = 800;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Product product = new Product();
        product.setImageUrl("http://img/1.jpg");
        Product.ProductImage video = new Product.ProductImage("http://img/2.jpg");
        video.video_src = "file:///clip.mp4";
        // The first extra image repeats the main image URL and the second carries a video source,
        // giving two pages: position 0 is an image and position 1 is a video.
        product.extraImages = new ArrayList<>(List.of(new Product.ProductImage("http://img/1.jpg"), video));
        ProductImagesAdapter adapter = new ProductImagesAdapter(activity, product, product.extraImages, null);
        List<HashMap<Integer, PlayerView>> players = new ArrayList<>();
        // Each notification is copied into a new HashMap, so every call leaves its own snapshot
        // and the last entry shows the map as it was most recently reported.
        adapter.setPlayerListener(map -> players.add(new HashMap<>(map)));
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        // Runs pending main-thread work so the pager has created both pages before its children
        // are counted and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getCount());
        assertEquals(2, pager.getChildCount());

        // an image opens full screen and closes
        pager.getChildAt(0).findViewById(R.id.product_image).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertNotNull(zoom.findViewById(R.id.selected_image));
        zoom.findViewById(R.id.close_img).performClick();
        assertFalse(zoom.isShowing());

        // the video page plays muted in place; turning the page pauses it
        adapter.setCurrentPosition(1);
        View page = pager.getChildAt(1);
        page.findViewById(R.id.video_overlay_image).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.aspectratiolayout).getVisibility());
        PlayerView playerView = page.findViewById(R.id.player_view);
        assertTrue(playerView.getPlayer().getPlayWhenReady());
        // Key 1 is the video page's position, so the latest snapshot must map it to this page's
        // PlayerView.
        assertEquals(playerView, players.get(players.size() - 1).get(1));
        adapter.setCurrentPosition(0);
        assertFalse(playerView.getPlayer().getPlayWhenReady());
    }
}
