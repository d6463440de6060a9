/*
 * Checks that a home page configured with a single video addon renders through VideoRecyclerView
 * and starts playing, and that leaving home releases the player. The test swaps in its own pages
 * JSON through AppConfig before building HomeActivity. The oldPages field captures the previous
 * pages when the test instance is created, so tearDown can restore them. tearDown also clears the
 * static HomeActivity.headerView.
 */
package com.qualaro.robin.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.model.AppConfig;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jayleighs.R;
import com.qualaro.widget.video.VideoRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityVideoBannerTest {
    private final JSONObject oldPages = AppConfig.getPagesJSONObject();

    @After
    public void tearDown() {
        AppConfig.setPagesJSONObject(oldPages);
        HomeActivity.headerView = null;
    }

    @Test
    public void homeShowsVideoBannerPlayingItsVideo() throws Exception {
        // The single data entry points at a local file URL and sets aspectRatio to 0.5.
        AppConfig.setPagesJSONObject(new JSONObject("{\"home\":{\"title\":\"My Shop\",\"bgColor\":\"#FFFFFF\",\"toolbar\":{},\"addons\":[{\"type\":\"video\",\"name\":\"Intro\",\"show\":true,"
                + "\"title\":{\"showTitle\":false},\"config\":{\"padding\":0,\"showTopBottomPadding\":false,\"overlay_template\":\"\"},"
                + "\"data\":[{\"name\":\"Intro\",\"type\":\"none\",\"value\":\"\",\"videoUrl\":\"file:///intro.mp4\",\"aspectRatio\":0.5}]}]}}"));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = home.get();

        LinearLayout container = activity.findViewById(R.id.home_container);
        // The video list is expected to be the last child added to the home container.
        VideoRecyclerView videos = (VideoRecyclerView) container.getChildAt(container.getChildCount() - 1);
        // An exact width of 1000 and a height of at most 2000 give the list a real size, so its
        // item is bound and laid out.
        videos.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        videos.layout(0, 0, 1000, videos.getMeasuredHeight());
        assertEquals(1, videos.getAdapter().getItemCount());
        // the item plays its video (the first preload item is started) in a 1000x500 frame
        PlayerView player = videos.getChildAt(0).findViewById(R.id.player_view);
        assertEquals(1, player.getPlayer().getMediaItemCount());
        assertTrue(player.getPlayer().getPlayWhenReady());
        // The frame height is width × aspectRatio: 1000 × 0.5 = 500.
        assertEquals(500, videos.getChildAt(0).findViewById(R.id.aspectratiolayout).getHeight());
        // leaving home releases the player and its playback thread
        Thread playback = ((ExoPlayer) player.getPlayer()).getPlaybackLooper().getThread();
        home.pause().stop().destroy();
        playback.join(5000);
        assertFalse(playback.isAlive());
    }
}
