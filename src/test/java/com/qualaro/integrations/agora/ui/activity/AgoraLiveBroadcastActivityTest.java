/*
 * Drives AgoraLiveBroadcastActivity under Robolectric, with the Agora engine replaced by the
 * AgoraNetwork shadow, the backend by a MockWebServer dispatcher, and live data held in the app's
 * Firebase database. setUp installs a dispatcher that logs every request as method plus path into
 * calls and answers the pending-live and current-live paths. It then writes the stream URL, stream
 * key and setup flag for live-9 into Firebase. Tests open the screen with open, click through its
 * controls, and then poll calls or Firebase to see the effects. tearDown removes the Firebase tree
 * and resets the shadow so that state does not carry over between tests.
 */
package com.qualaro.integrations.agora.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.TestBackendRule;
import app.model.AppConfig;
import app.model.ChatMessage;

import com.google.firebase.database.DatabaseReference;
import com.jayleighs.R;
import com.qualaro.integrations.agora.ui.fragment.LiveVideoBlockUserFragment;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.prefs.AppPreferences;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.qualaro.integrations.agora.ui.activity.AgoraLiveAudienceActivityTest.AgoraNetwork;
import static com.qualaro.integrations.agora.ui.activity.AgoraLiveAudienceActivityTest.idleFor;
import static com.qualaro.integrations.agora.ui.activity.AgoraLiveAudienceActivityTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

/** The merchant's broadcast screen: pending live from the backend, Agora broadcaster, RTMP publish, start/stop calls, chat. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AgoraNetwork.class, instrumentedPackages = "io.agora.rtc")
public class AgoraLiveBroadcastActivityTest {
    @Rule public final TestBackendRule backend = new TestBackendRule();
    /**
     * A copy-on-write list, because the dispatcher appends from MockWebServer's threads while the
     * test iterates the list on its own thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private DatabaseReference root;

    @Before
    public void setUp() throws Exception {
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Logged before matching, so every request shows in calls, including those that
                // fall through to the default reply.
                calls.add(request.getMethod() + " " + request.getPath());
                try {
                    if (request.getPath().startsWith("/v1/live_video/current_pending")) {
                        // The pending live id live-9 is the key used for the Firebase paths in
                        // setUp and is checked in the start call.
                        return new MockResponse().setBody("{\"status\":\"success\",\"data\":{\"id\":\"live-9\",\"setup_done\":true,"
                                + "\"live_video\":{\"agora_appid\":\"agora-2\"}}}");
                    }
                    if (request.getPath().startsWith("/v1/live_video/current_live")) {
                        return new MockResponse().setBody(AgoraLiveAudienceActivityTest.currentLive());
                    }
                } catch (Exception e) {
                    // currentLive throws a checked exception, which dispatch cannot declare, so it
                    // is wrapped here.
                    throw new RuntimeException(e);
                }
                // Any other path, such as the start and stop posts, gets a bare success.
                return new MockResponse().setBody("{\"status\":\"success\"}");
            }
        });
        // This email becomes the owner's customer_email on chat messages sent from the screen.
        AppPreferences.INSTANCE.put("EMAIL", "owner@example.com");
        AppPreferences.INSTANCE.put("APP NAME", "Jayleighs");
        root = MyApplicationKt.Companion.getFirebaseDatabase().getReference();
        root.child("live_video_info/app-1/live-9/stream_url").setValue("rtmp://push.example/live");
        root.child("live_video_info/app-1/live-9/stream_key").setValue("key-1");
        root.child("live_video_info/app-1/live-9/setup_done").setValue(true);
    }

    @After
    public void tearDown() throws Exception {
        root.removeValue();
        AgoraNetwork.reset();
        AppConfig.ADD_ON_CONFIG = null;
    }

    /** The screen with the pending live applied (its bottom bar shows). */
    private ActivityController<AgoraLiveBroadcastActivity> open() throws InterruptedException {
        ActivityController<AgoraLiveBroadcastActivity> c = Robolectric.buildActivity(AgoraLiveBroadcastActivity.class).setup();
        // Polls up to 300 times until the bottom bar turns visible, which marks the pending live
        // as applied. It then idles once more for work queued after that point.
        for (int i = 0; i < 300 && c.get().findViewById(R.id.bottom_container).getVisibility() != View.VISIBLE; i++) idleFor(10);
        idleFor(30);
        return c;
    }

    /**
     * Scans the logged calls for one that starts with prefix, up to 300 times. On failure it puts
     * the whole call list in the error so the message shows what was sent.
     */
    private void waitForCall(String prefix) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (String call : calls) if (call.startsWith(prefix)) return;
            idleFor(10);
        }
        throw new AssertionError("no call " + prefix + " in " + calls);
    }

    @Test
    public void broadcastSessionPreviewsTheCameraPublishesToRtmpAndReportsStartAndStop() throws Exception {
        ActivityController<AgoraLiveBroadcastActivity> controller = open();
        AgoraLiveBroadcastActivity activity = controller.get();
        assertTrue(calls.contains("GET /v1/live_video/current_pending?appid=app-1"));
        // the camera previews on the merchant's own view: the engine reports capturing, the progress goes
        assertEquals(View.GONE, activity.findViewById(R.id.pbBroadCast).getVisibility());

        activity.findViewById(R.id.live_btn_start).performClick();
        // The prefix stops at agora_uid because that value is only known at run time. The live id
        // is then looked for anywhere in the log.
        waitForCall("POST /qualaro/live_video/start?appid=app-1&agora_uid=");
        assertTrue(calls.toString(), calls.toString().contains("&live_id=live-9"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.str_fb_stream_success), message.getText().toString());

        // the last overlay image set from the dashboard becomes the stream's watermark
        root.child("live_video_info/app-1/live-9/overlay_images").push().setValue(
                java.util.Map.of("image_url", "http://img/logo.png", "x", "10", "y", "20", "height", "100", "width", "200"));
        idleFor(30);
        // The overlay is pushed with all-string fields, yet exactly two setLiveTranscoding calls
        // must carry its url and the width as the number 200 in the watermark.
        verify(AgoraNetwork.engine, times(2)).setLiveTranscoding(argThat(t -> t.watermark.url.equals("http://img/logo.png") && t.watermark.width == 200));

        // a failed RTMP push is published again
        AgoraNetwork.handler.onRtmpStreamingStateChanged("rtmp://push.example/live/key-1", 4, 3);
        idleFor(20);
        // Two publishes of the joined URL are expected: the one made at start, and a second one
        // after the failure state reported above.
        verify(AgoraNetwork.engine, times(2)).addPublishStreamUrl("rtmp://push.example/live/key-1", true);

        activity.findViewById(R.id.live_btn_mute_audio).performClick();
        verify(AgoraNetwork.engine).muteLocalAudioStream(true);

        // Stop asks for confirmation, and pressing the positive button is what finishes the
        // activity.
        activity.findViewById(R.id.live_btn_stop).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(20);
        assertTrue(activity.isFinishing());

        // The stop post is looked for after the lifecycle is torn down. waitForCall fails if it
        // never shows in the log.
        controller.pause().stop().destroy();
        waitForCall("POST /qualaro/live_video/stop?appid=app-1");
    }

    @Test
    public void ownerChatMessagesGoToTheLiveChatAndViewersShowInTheList() throws Exception {
        AgoraLiveBroadcastActivity activity = open().get();
        DatabaseReference chat = root.child("live_video_chats/app-1/live-9");
        // A viewer's message pushed into the live's comments node shows up as one chat row.
        chat.child("comments").push().setValue(new ChatMessage("#112233", "bob@example.com", "Bob", "hello", "User", 1L));
        idleFor(30);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvChatList)).getAdapter().getItemCount());

        ((TextView) activity.findViewById(R.id.etTextMessage)).setText("Welcome!");
        activity.findViewById(R.id.imgSend).performClick();
        idleFor(30);
        // read gives the node as a map keyed by push id. Firebase push ids sort by creation time,
        // so the TreeMap's last entry is the message just sent.
        java.util.Map<?, ?> comments = (java.util.Map<?, ?>) read(chat.child("comments"));
        java.util.Map<?, ?> sent = (java.util.Map<?, ?>) new java.util.TreeMap<>(comments).lastEntry().getValue();
        assertEquals("Welcome!", sent.get("message"));
        assertEquals("Owner", sent.get("role"));
        assertEquals("owner@example.com", sent.get("customer_email"));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvChatList)).getAdapter().getItemCount());

        // moderation: a long press on a viewer's message blocks the viewer in the live chat
        activity.listenBlockedUsers();
        RecyclerView list = activity.findViewById(R.id.rvChatList);
        // Measuring and laying out the list in a 1000 by 1000 box creates the row's view holder
        // that the long click needs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idleFor(20);
        ((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        idleFor(20);
        // The block entry's key replaces the dot in the email with an underscore, because Firebase
        // keys may not contain dots. The stored email field keeps the original address.
        java.util.Map<?, ?> blocked = (java.util.Map<?, ?>) read(root.child("blocked_users/live_video/app-1/email_id/bob@example_com"));
        assertEquals("bob@example.com", blocked.get("email"));
    }

    @Test
    public void blockDialogOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() throws Exception {
        ActivityController<AgoraLiveBroadcastActivity> controller = open();
        root.child("live_video_chats/app-1/live-9/comments").push().setValue(new ChatMessage("#112233", "bob@example.com", "Bob", "hello", "User", 1L));
        idleFor(30);
        RecyclerView list = controller.get().findViewById(R.id.rvChatList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idleFor(20);
        // recreate destroys and rebuilds the activity while the block dialog from the long press
        // is showing. The new instance must hold no LiveVideoBlockUserFragment.
        AgoraLiveBroadcastActivity activity = controller.recreate().get();
        idleFor(20);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LiveVideoBlockUserFragment));
        controller.pause().stop().destroy();
    }

    @Test
    public void aBeautySliderShowsItsValueBesideIt() throws Exception {
        AgoraLiveBroadcastActivity activity = open().get();
        activity.findViewById(R.id.live_btn_beauty_filter).performClick();
        ((android.widget.SeekBar) activity.findViewById(R.id.seekbarSmoothness)).setProgress(3);
        assertEquals("0.3", ((TextView) activity.findViewById(R.id.tvSmoothnessValue)).getText().toString());
    }
}
