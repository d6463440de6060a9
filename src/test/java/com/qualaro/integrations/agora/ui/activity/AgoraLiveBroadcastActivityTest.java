package com.qualaro.integrations.agora.ui.activity;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;
import app.model.ChatMessage;

import com.google.firebase.database.DatabaseReference;
import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.prefs.AppPreferences;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.intercom.android.sdk.Intercom;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.qualaro.integrations.agora.ui.activity.AgoraLiveAudienceActivityTest.idleFor;
import static com.qualaro.integrations.agora.ui.activity.AgoraLiveAudienceActivityTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The merchant's broadcast screen: pending live from the backend, Agora broadcaster, RTMP publish, start/stop calls, chat. */
@RunWith(RobolectricTestRunner.class)
public class AgoraLiveBroadcastActivityTest {
    private final String originalUrl = AppConfig.BASE_API_URL;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private DatabaseReference root;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                calls.add(request.getMethod() + " " + request.getPath());
                try {
                    if (request.getPath().startsWith("/v1/live_video/current_pending")) {
                        JSONObject data = new JSONObject().put("id", "live-9").put("setup_done", true)
                                .put("live_video", new JSONObject().put("agora_appid", "agora-2"));
                        return new MockResponse().setBody(new JSONObject().put("status", "success").put("data", data).toString());
                    }
                    if (request.getPath().startsWith("/v1/live_video/current_live")) {
                        return new MockResponse().setBody(AgoraLiveAudienceActivityTest.currentLive());
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return new MockResponse().setBody("{\"status\":\"success\"}");
            }
        });
        server.start();
        String url = server.url("/").toString();
        AppConfig.BASE_API_URL = url.substring(0, url.length() - 1);
        AppConfig.APP_ID = "app-1";
        Intercom.initialize(RuntimeEnvironment.getApplication(), "intercom-key", "intercom-app");
        AppPreferences.INSTANCE.put("EMAIL", "owner@example.com");
        AppPreferences.INSTANCE.put("APP NAME", "Jayleighs");
        root = MyApplicationKt.Companion.getFirebaseDatabase().getReference();
        root.child("live_video_info/app-1/live-9/stream_url").setValue("rtmp://push.example/live");
        root.child("live_video_info/app-1/live-9/stream_key").setValue("key-1");
        root.child("live_video_info/app-1/live-9/setup_done").setValue(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        root.removeValue();
        RtcEngine.destroy();
        AppConfig.BASE_API_URL = originalUrl;
        AppConfig.APP_ID = null;
        AppConfig.ADD_ON_CONFIG = null;
    }

    private void waitForCall(String prefix) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (String call : calls) if (call.startsWith(prefix)) return;
            idleFor(10);
        }
        throw new AssertionError("no call " + prefix + " in " + calls);
    }

    @Test
    public void broadcastSessionPublishesToRtmpAndReportsStartAndStop() throws Exception {
        ActivityController<AgoraLiveBroadcastActivity> controller = Robolectric.buildActivity(AgoraLiveBroadcastActivity.class).setup();
        AgoraLiveBroadcastActivity activity = controller.get();
        waitForCall("GET /v1/live_video/current_pending?appid=app-1");
        for (int i = 0; i < 300 && RtcEngine.current() == null; i++) idleFor(10);
        idleFor(50);
        RtcEngine engine = RtcEngine.current();
        assertEquals("agora-2", engine.appId);
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, engine.clientRole);
        assertTrue(engine.previewing);

        activity.findViewById(R.id.live_btn_start).performClick();
        idleFor(30);
        assertEquals("live-9", engine.channel);
        assertEquals(720, engine.transcoding.width);
        assertEquals(1280, engine.transcoding.height);
        assertEquals("rtmp://push.example/live/key-1", engine.publishUrls.get(0));
        waitForCall("POST /qualaro/live_video/start?appid=app-1&agora_uid=");
        assertTrue(calls.toString(), calls.toString().contains("&live_id=live-9"));

        // the last overlay image set from the dashboard becomes the stream's watermark
        java.util.Map<String, Object> overlay = new java.util.HashMap<>();
        overlay.put("image_url", "http://img/logo.png");
        overlay.put("x", "10");
        overlay.put("y", "20");
        overlay.put("height", "100");
        overlay.put("width", "200");
        root.child("live_video_info/app-1/live-9/overlay_images").push().setValue(overlay);
        idleFor(30);
        assertEquals("http://img/logo.png", engine.transcoding.watermark.url);
        assertEquals(200, engine.transcoding.watermark.width);

        // a failed RTMP push is published again
        engine.handler.onRtmpStreamingStateChanged("rtmp://push.example/live/key-1", 4, 1);
        idleFor(20);
        assertEquals(1, engine.publishUrls.size());

        activity.findViewById(R.id.live_btn_mute_audio).performClick();
        assertTrue(engine.localAudioMuted);

        activity.findViewById(R.id.live_btn_stop).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(20);
        assertNull(engine.channel);

        controller.pause().stop().destroy();
        waitForCall("POST /qualaro/live_video/stop?appid=app-1");
        assertNull(RtcEngine.current());
    }

    @Test
    public void ownerChatMessagesGoToTheLiveChatAndViewersShowInTheList() throws Exception {
        AgoraLiveBroadcastActivity activity = Robolectric.buildActivity(AgoraLiveBroadcastActivity.class).setup().get();
        waitForCall("GET /v1/live_video/current_pending");
        for (int i = 0; i < 300 && RtcEngine.current() == null; i++) idleFor(10);
        DatabaseReference chat = root.child("live_video_chats/app-1/live-9");
        chat.child("comments").push().setValue(new ChatMessage("#112233", "bob@example.com", "Bob", "hello", "User", 1L));
        idleFor(30);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvChatList)).getAdapter().getItemCount());

        ((TextView) activity.findViewById(R.id.etTextMessage)).setText("Welcome!");
        activity.findViewById(R.id.imgSend).performClick();
        idleFor(30);
        java.util.Map<?, ?> comments = (java.util.Map<?, ?>) read(chat.child("comments"));
        java.util.Map<?, ?> sent = (java.util.Map<?, ?>) new java.util.TreeMap<>(comments).lastEntry().getValue();
        assertEquals("Welcome!", sent.get("message"));
        assertEquals("Owner", sent.get("role"));
        assertEquals("owner@example.com", sent.get("customer_email"));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvChatList)).getAdapter().getItemCount());

        // moderation: a long press on a viewer's message blocks the viewer in the live chat
        activity.listenBlockedUsers();
        RecyclerView list = activity.findViewById(R.id.rvChatList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idleFor(20);
        ((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        idleFor(20);
        java.util.Map<?, ?> blocked = (java.util.Map<?, ?>) read(root.child("blocked_users/live_video/app-1/email_id/bob@example_com"));
        assertEquals("bob@example.com", blocked.get("email"));
    }

    @Test
    public void beautySlidersSetTheEngineBeautyOptions() throws Exception {
        AgoraLiveBroadcastActivity activity = Robolectric.buildActivity(AgoraLiveBroadcastActivity.class).setup().get();
        waitForCall("GET /v1/live_video/current_pending");
        for (int i = 0; i < 300 && RtcEngine.current() == null; i++) idleFor(10);
        idleFor(30);
        ((android.widget.SeekBar) activity.findViewById(R.id.seekbarSmoothness)).setProgress(5);
        assertEquals(0.5f, RtcEngine.current().beautyOptions.smoothnessLevel, 0.001f);
        assertEquals("0.5", ((TextView) activity.findViewById(R.id.tvSmoothnessValue)).getText().toString());
    }
}
