/*
 * Runs the host side of a live video sale: it fetches the pending session from the store API,
 * creates an Agora RTC engine in broadcaster role with a local preview, and on Start joins the
 * session's channel, sets a one-user 720x1280 transcoding layout and publishes it to an RTMP
 * address built from two Firebase nodes. Firebase Realtime Database supplies the chat, viewer
 * count, setup flag, stream address, overlay watermark, blocked users and an apiCallVersion
 * counter whose increases trigger a refetch of the current product and its price. Engine callbacks
 * hand UI work to runOnUiThread. A beauty filter panel keeps four seek bars, AppPreferences keys
 * and the engine's BeautyOptions in step, and a draggable product card snaps to the nearer side
 * when released. Leaving the channel finishes the activity, and onDestroy posts the stop status
 * and removes every listener it can reach.
 */
package com.qualaro.integrations.agora.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shop.core.feature.live.VideoProfiles;
import shop.core.feature.live.rtc.RtcEventListener;
import shop.core.feature.live.rtc.StatsConfig;
import app.core.features.live.stats.LocalStats;
import app.core.features.live.stats.NetworkStats;
import app.core.features.live.stats.RemoteStatsData;
import app.core.features.live.stats.RtcStatsRegistry;
import app.live.adapters.ChatAdapter;
import app.agora.util.LogPathHelper;
import app.agora.util.PrefsHelper;
import app.model.AppConfig;
import shop.core.model.BlockedUser;
import app.model.ChatMessage;
import shop.core.model.OverlayImage;
import app.model.Product;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.jayleighs.R;
import com.qualaro.integrations.agora.ui.fragment.LiveVideoBlockUserFragment;
import com.qualaro.integrations.agora.ui.view.VideoGridContainer;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.ProductJsonParser;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.customWidget.animation.WidgetAnimator;
import com.qualaro.robin.kotlin.prefs.AppPreferences;
import com.qualaro.robin.kotlin.strings.AlertStrings;
import com.qualaro.robin.kotlin.strings.LiveVideoStrings;
import com.qualaro.robin.kotlin.dialogs.DebugLog;
import com.qualaro.utils.AnalyticsUtils;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.FontEditText;
import com.qualaro.widget.other.FontTextView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.AgoraImage;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.intercom.android.sdk.Intercom;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgoraLiveBroadcastActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Static, so every instance shares it; onCreate fills it from AppUtils.getUserName() and
     * sendMessage writes it as the author name of each chat message.
     */
    public static String displayName = "";
    /**
     * Holds the video profile index and stats flag read by loadPreferences; loadVideoDimensions
     * uses the index to pick videoDimensions.
     */
    private final StatsConfig statsConfig = new StatsConfig();
    private final RtcEventListener rtcEventListener = new RtcEventListener();
    /**
     * Stats registry keyed by uid, with the local user stored under key 0; every stats callback
     * returns early when it is disabled or has no entry for the uid.
     */
    private final RtcStatsRegistry statsManager = new RtcStatsRegistry();
    private final ArrayList<ChatMessage> messages = new ArrayList<>();
    /**
     * A Boolean object rather than a primitive because Firebase's getValue(Boolean.class) yields
     * null when the node is absent; setupLocalVideoAndStart treats null as not set up.
     */
    public Boolean setupDone = false;
    String streamUrl;
    LiveTranscoding transcoding;
    /**
     * 0 until the first onResume, 1 afterwards, and 2 while the exit dialog is on screen; onResume
     * reads it to show that dialog on every return except the first.
     */
    int exitState = 0;
    private Context context;
    private RtcEngine rtcEngine;
    private VideoEncoderConfiguration.VideoDimensions videoDimensions;
    private Button stopButton, startButton;
    private ImageView muteAudioButton, chatButton;
    private View chatBlinkView;
    private VideoGridContainer videoGridContainer;
    private ProgressBar progressBar;
    private String liveId = "";
    private String agoraAppId = "";
    private String agoraUid = "";
    private ValueEventListener blockedUsersListener;
    private AlertDialog alertDialog;
    private LinearLayoutManager chatLayoutManager;
    private ChatAdapter chatAdapter;
    private RecyclerView chatList;
    private RelativeLayout chatView, liveTopLayout, topLayout, beautyFilterLayout;
    private FontEditText messageInput;
    private FontTextView viewerCountText, networkStatusText, timerText, beautyResetText, priceText, priceTitleText, lighteningValueText, contrastValueText, smoothnessValueText, rednessValueText;
    private AppCompatSeekBar contrastSeekBar, lighteningSeekBar, smoothnessSeekBar, rednessSeekBar;
    private LinearLayout networkStatusLayout;
    private RelativeLayout bottomContainer, dragContainer;
    private ArrayList<ChatMessage> chatMessages = new ArrayList<>();
    private ArrayList<BlockedUser> blockedUsers = new ArrayList<>();
    /**
     * Engine event handler used by the engine that initRtcEngine creates; it updates stats on the
     * engine's thread and posts UI changes to the main thread.
     */
    private final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Kept for updateLiveStatus, which sends it as the agora_uid query parameter on both
            // the start and the stop call.
            agoraUid = String.valueOf(uid);

            // live streaming
            transcoding = new LiveTranscoding();
            // The canvas size, bitrate and frame rate match the encoder settings in
            // setVideoEncoder (1280x720 fixed portrait, 30 fps, 3420 kbps), so the host's frame
            // fills the output.
            transcoding.width = 720;
            transcoding.height = 1280;
            transcoding.videoBitrate = 3420;
            transcoding.videoFramerate = 30;
            // Initial watermark with zero width and height; setWatermark replaces it with the
            // newest overlay image once listenOverlayImages reports one.
            AgoraImage watermark = new AgoraImage();
            watermark.x = 50;
            watermark.y = 50;
            watermark.height = 0;
            watermark.width = 0;
            watermark.url = "";
            transcoding.watermark = watermark;

            // A single transcoding user at (0,0) covering the whole 720x1280 canvas, so the
            // published stream carries only this host's video.
            LiveTranscoding.TranscodingUser transcodingUser = new LiveTranscoding.TranscodingUser();
            transcodingUser.uid = uid;
            transcodingUser.x = 0;
            transcodingUser.audioChannel = 0;
            transcodingUser.y = 0;
            transcodingUser.width = 720;
            transcodingUser.height = 1280;
            transcoding.addUser(transcodingUser);


            // The layout must be set before publishing because publishStream registers the URL
            // with transcoding turned on; publishStream does nothing if no stream URL has arrived
            // from Firebase yet.
            rtcEngine.setLiveTranscoding(transcoding);
            publishStream(streamUrl);


            // Posting the start status leads, on a success reply, to the elapsed-time timer, the
            // overlay listener and the blocked-user listener being started.
            runOnUiThread(() -> notifyStreamStarted());
        }

        @Override
        public void onLocalVideoStateChanged(int state, int error) {
            // Any local video state change hides the spinner; the state and error codes are not
            // inspected.
            runOnUiThread(() -> hideLocalProgress());
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            if (!getStatsManager().isEnabled()) return;

            // The local user's stats live under key 0; width and height come from videoDimensions
            // loaded from the profile preference, only the frame rate comes from the engine stats.
            NetworkStats data = (LocalStats) getStatsManager().getStatsData(0);
            if (data == null) return;

            data.setWidth(videoDimensions.width);
            data.setHeight(videoDimensions.height);
            data.setFramerate(stats.sentFrameRate);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // The network banner is updated even when stats collection is off, so the host always
            // sees bad or lost connectivity.
            runOnUiThread(() -> showNetworkQuality(txQuality, rxQuality));
            if (!statsManager.isEnabled()) return;

            // Stored under the uid the engine reports, which the registry must already hold for
            // the values to be kept.
            NetworkStats data = statsManager.getStatsData(uid);
            if (data == null) return;

            data.setSendQuality(statsManager.getQualityName(txQuality));
            data.setRecvQuality(statsManager.getQualityName(rxQuality));
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // Each remote user who joins gets a renderer added to the video grid on the main
            // thread.
            runOnUiThread(() -> onRemoteVideoJoined(uid));
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // Removes that remote user's renderer from the grid regardless of the reason code.
            runOnUiThread(() -> onRemoteVideoLeft(uid));
        }


        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            runOnUiThread(() -> hideRemoteProgress());
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            if (!statsManager.isEnabled()) return;

            // Remote entries are cast to RemoteStatsData, so a uid stored with another stats type
            // would throw here.
            RemoteStatsData data = (RemoteStatsData) statsManager.getStatsData(stats.uid);
            if (data == null) return;

            data.setAudioNetDelay(stats.networkTransportDelay);
            data.setAudioNetJitter(stats.jitterBufferDelay);
            data.setAudioLoss(stats.audioLossRate);
            data.setAudioQuality(statsManager.getQualityName(stats.quality));
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            if (!statsManager.isEnabled()) return;

            RemoteStatsData data = (RemoteStatsData) statsManager.getStatsData(stats.uid);
            if (data == null) return;

            data.setWidth(stats.width);
            data.setHeight(stats.height);
            data.setFramerate(stats.rendererOutputFrameRate);
            data.setVideoDelay(stats.delay);
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            if (!statsManager.isEnabled()) return;

            // Engine-wide figures such as bitrates, CPU load and packet loss are attributed to the
            // local entry under key 0.
            LocalStats data = (LocalStats) statsManager.getStatsData(0);
            if (data == null) return;

            data.setLastMileDelay(stats.lastmileDelay);
            data.setVideoSendBitrate(stats.txVideoKBitRate);
            data.setVideoRecvBitrate(stats.rxVideoKBitRate);
            data.setAudioSendBitrate(stats.txAudioKBitRate);
            data.setAudioRecvBitrate(stats.rxAudioKBitRate);
            data.setCpuApp(stats.cpuAppUsage);
            data.setCpuTotal(stats.cpuTotalUsage);
            data.setSendLoss(stats.txPacketLossRate);
            data.setRecvLoss(stats.rxPacketLossRate);
        }

        @Override
        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
            super.onStreamMessageError(uid, streamId, error, missed, cached);
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            super.onStreamMessage(uid, streamId, data);
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            super.onRtmpStreamingStateChanged(url, state, errCode);

            try {

                Log.d("Print status.... state", String.valueOf(state));
                Log.d("Print errCode", String.valueOf(errCode));

                // State 4 is handled as a failure: the URL is removed, the transcoding layout
                // reapplied and the URL published again, and the host sees the failure dialog;
                // state 2 shows the success dialog; other states are only logged.
                if (state == 4) {
                    rtcEngine.removePublishStreamUrl(url);
                    rtcEngine.setLiveTranscoding(transcoding);
                    rtcEngine.addPublishStreamUrl(url, true);
                    runOnUiThread(() -> showStreamFailure());
                } else if (state == 2) {
                    runOnUiThread(() -> showStreamSuccess());
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStreamInjectedStatus(String url, int uid, int status) {
            super.onStreamInjectedStatus(url, uid, status);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            // Fires after leaveChannel, which both stopBroadcast and onDestroy call; dropping the
            // RTMP URL and finishing here means stopping the broadcast also closes this screen.
            rtcEngine.removePublishStreamUrl(streamUrl);
            finish();
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            // A lost connection opens the offline dialog only if AppUtils reports no network;
            // otherwise nothing is shown.
            runOnUiThread(() -> recheckInternet());
        }

        private void recheckInternet() {
            checkInternetConnection();
        }

        // Helpers below exist so the lambdas passed to runOnUiThread stay one call long.
        private void notifyStreamStarted() {
            updateLiveStatus("start");
        }

        private void hideLocalProgress() {
            progressBar.setVisibility(View.GONE);
        }

        private void showNetworkQuality(int txQuality, int rxQuality) {
            updateNetworkStatus(txQuality, rxQuality);
        }

        private void hideRemoteProgress() {
            progressBar.setVisibility(View.GONE);
        }

        private void showStreamFailure() {
            showMessageDialog(getString(R.string.str_fb_stream_failure));
        }

        private void showStreamSuccess() {
            showMessageDialog(getString(R.string.str_fb_stream_success));
        }

        private void onRemoteVideoJoined(int uid) {
            addRemoteVideo(uid);
        }

        private void onRemoteVideoLeft(int uid) {
            removeRemoteVideo(uid);
        }
    };
    /**
     * Taken from the application object in initViews; loadChat, sendMessage and every listen
     * method build their references from it.
     */
    private FirebaseDatabase database;
    private DatabaseReference commentsRef, viewerCountRef;
    /**
     * Key of the oldest comment currently loaded; the scroll pager uses it as the endAt anchor
     * when fetching older messages.
     */
    private String lastCommentKey = "";
    /**
     * Guards the older-message pager so only one fetch runs at a time; it is set false when a
     * fetch starts and true again when a page arrives or the read is cancelled.
     */
    private boolean autoScroll = true;
    private ImageView beautyButton;
    private SwitchCompat beautySwitch;
    /**
     * Drag geometry shared between the ACTION_MOVE and ACTION_UP branches of onTouch, so the snap
     * on release uses the last clamped position.
     */
    int dragWidth, dragHeight, parentWidth, parentHeight;
    float dragX, dragY, touchOffsetX, touchOffsetY, touchStartX, touchStartY;
    /**
     * beautyEnabled mirrors the LIVE_VIDEO_BEAUTY_FILTER_ENABLE preference; beautyPanelOpen and
     * chatVisible let the chat and beauty panels close each other.
     */
    boolean beautyEnabled = false, firstTimeBeauty = true, chatVisible = false, beautyPanelOpen = false;
    /**
     * The stream key and base URL arrive through separate Firebase listeners and are joined into
     * streamUrl once both are non-empty.
     */
    String streamKey = "", streamBaseUrl = "";
    /**
     * Highest apiCallVersion seen so far; starting at 0 means any positive value in Firebase
     * triggers one fetchCurrentLive.
     */
    Long apiCallVersion = 0L;
    /**
     * Despite the names, these hold the current lightening, smoothness and redness after
     * readBeautyValues copies them from the seek bars; the initial values equal the reset
     * defaults.
     */
    float defaultLightening = 0.7F, defaultSmoothness = 0.5F, defaultRedness = 0.1F;
    String campaignId = "";
    List<Product> products = new ArrayList<>();
    int currentProductIndex = -1; // -1 while no product is selected
    /**
     * Called by onTouch for a tap on the product card; onTouch skips the call when it is null.
     */
    ViewClickListener clickListener;
    ValueEventListener apiVersionListener;
    Query apiVersionQuery;
    Query commentsQuery, setupQuery, streamUrlQuery, streamKeyQuery, overlayQuery;
    ValueEventListener commentsListener, viewerCountListener, setupListener, streamUrlListener, streamKeyListener, overlayListener;
    /**
     * Fires once a second on its own thread; startTimer replaces it and onDestroy cancels it.
     */
    Timer liveTimer;

    /**
     * Reused for each product; updateProductPrice clears it before filling it with variant prices.
     */
    private ArrayList<Float> sellingPrices = new ArrayList<>();
    private String priceRange;
    private AppCompatImageView productImage;


    /**
     * Linear scan, so the list need not be sorted; an empty list returns 0. For [12.5, 9.0, 20.0]
     * the result is 20.0.
     */
    public static float maxPrice(ArrayList<Float> sortedList) {
        Float maxnum = (float) 0;
        if (sortedList.size() != 0) {
            maxnum = sortedList.get(0);
            try {
                for (int i = 1; i < sortedList.size(); i++) {
                    if (sortedList.get(i) > maxnum) {
                        maxnum = sortedList.get(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return maxnum;
    }

    /**
     * Mirror of maxPrice keeping the smallest value; an empty list returns 0. For [12.5, 9.0,
     * 20.0] the result is 9.0.
     */
    public static float minPrice(ArrayList<Float> sortedList) {
        Float minnum = (float) 0;
        if (sortedList.size() != 0) {
            minnum = sortedList.get(0);
            try {
                for (int i = 1; i < sortedList.size(); i++) {
                    if (sortedList.get(i) < minnum) {
                        minnum = sortedList.get(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return minnum;
    }

    /**
     * Callback shape for a tap on the draggable product card, separate from the drag gesture
     * itself.
     */
    public interface ViewClickListener {
        void onClick(View view);
    }

    @Override
    public void finish() {
        super.finish();
        // Stats are cleared on every finish path, including the one triggered by onLeaveChannel.
        getStatsManager().clearAllData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // agoraAppId is only non-empty after loadLiveSession succeeded, so the engine teardown
            // and the stop status run only when a session was actually loaded.
            if (!agoraAppId.isEmpty()) {
                rtcEngine.leaveChannel();
                RtcEngine.destroy();

                rtcEngine = null;
                AppConfig.ADD_ON_CONFIG = null;
                AppConfig.addonConfigJson = null;
                // Posts the stop status with the current uid and live id; the reply handler
                // returns early because the activity is already destroyed by then.
                updateLiveStatus("stop");

            }

            // Each Firebase listener must be removed explicitly, otherwise it keeps firing into
            // this finished activity.
            if (apiVersionListener != null && apiVersionQuery != null) {
                apiVersionQuery.removeEventListener(apiVersionListener);
            }

            removeBlockedUsersListener();
            removeSessionListeners();
            if (liveTimer != null) {
                liveTimer.cancel();
                liveTimer = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * removeListener skips any pair that was never created, so this works even when the session
     * failed to load.
     */
    private void removeSessionListeners() {
        removeListener(commentsQuery, commentsListener);
        removeListener(viewerCountRef, viewerCountListener);
        removeListener(setupQuery, setupListener);
        removeListener(streamUrlQuery, streamUrlListener);
        removeListener(streamKeyQuery, streamKeyListener);
        removeListener(overlayQuery, overlayListener);
    }

    private void removeListener(Query query, ValueEventListener listener) {
        if (query != null && listener != null) {
            query.removeEventListener(listener);
        }
    }

    /**
     * Back press asks for confirmation instead of closing immediately.
     */
    @Override
    public void onBackPressed() {
        showLeaveDialog();
    }

    public void onClickBeautyFilterClose(View view) {
        try {
            hideBeautyPanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loadLiveSession runs before initViews, but its success callback touches views and the
     * database field, so it relies on the reply arriving after initViews has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora_broadcast);
        // Keeps the display on for the whole broadcast so the camera preview is not interrupted by
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AnalyticsUtils.initialize();
        context = this;
        displayName = AppUtils.getUserName();
        loadLiveSession();
        initViews();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview is stopped while paused and restarted in onResume; the engine is null until
        // a session loads and after onDestroy.
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (rtcEngine != null) {
            rtcEngine.startPreview();
        }
        // Trace: first resume moves 0 to 1 silently; returning from the background with 1 shows
        // the exit dialog and sets 2; pressing OK sets 1 again, so the next return shows it once
        // more.
        try {
            if (exitState != 2) {
                if (exitState == 1) {
                    showExitDialog();
                } else {
                    exitState = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onLeaveClicked(View view) {
        finish();
    }

    /**
     * The button is activated when audio is live: from the initial activated state a click mutes
     * (passes true) and clears activation, the next click unmutes and activates it again.
     */
    public void onMuteAudioClicked(View view) {
        rtcEngine.muteLocalAudioStream(view.isActivated());
        view.setActivated(!view.isActivated());
    }

    public void onStartLiveClicked(View view) {
        setupLocalVideoAndStart();
    }

    public void onStopLiveClicked(View view) {
        showStopDialog();
    }

    public void onSwitchCameraClicked(View view) {
        rtcEngine.switchCamera();
    }

    /**
     * exitState is set to 2 before the dialog shows so another onResume cannot stack a second
     * copy; the non-cancelable dialog only closes through OK, which restores 1.
     */
    private void showExitDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(AgoraLiveBroadcastActivity.this);
            exitState = 2;
            builder.setMessage(Translation.localize(LiveVideoStrings.INSTANCE.getBroadcastExitAlert(), getResources().getString(R.string.str_live_video_broadcast_exit_alert)));
            builder.setPositiveButton(Translation.localize(AlertStrings.INSTANCE.getOk(), getResources().getString(R.string.alert_positive_ok)),
                    this::onExitDismissed);
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds every view, builds the setup dialog once so setSetupDialogVisible shows and dismisses
     * the same instance, and wires the chat controls.
     */
    private void initViews() {


        muteAudioButton = findViewById(R.id.live_btn_mute_audio);
        videoGridContainer = findViewById(R.id.live_video_grid_layout);
        videoGridContainer.setStatsManager(getStatsManager());
        stopButton = findViewById(R.id.live_btn_stop);
        startButton = findViewById(R.id.live_btn_start);
        chatList = findViewById(R.id.rvChatList);
        chatView = findViewById(R.id.rlChatView);
        ImageView closeIcon = findViewById(R.id.imgClose);
        messageInput = findViewById(R.id.etTextMessage);
        ImageView sendIcon = findViewById(R.id.imgSend);
        progressBar = findViewById(R.id.pbBroadCast);
        viewerCountText = findViewById(R.id.live_count);
        networkStatusText = findViewById(R.id.tvBroadcastNetworkStatus);
        networkStatusLayout = findViewById(R.id.llNetworkStatus);
        bottomContainer = findViewById(R.id.bottom_container);
        chatButton = findViewById(R.id.live_btn_chat);
        chatBlinkView = findViewById(R.id.viewChatBlink);
        stopButton.setVisibility(View.GONE);
        ImageView switchCamera = findViewById(R.id.live_btn_switch_camera);
        topLayout = findViewById(R.id.live_room_top_layout);
        liveTopLayout = findViewById(R.id.live_room_top_layout_live);
        database = MyApplicationKt.application.getDatabase();
        timerText=findViewById(R.id.tvLiveVideoTimer);
        beautyFilterLayout=findViewById(R.id.rlBeautyFilter);
        contrastSeekBar=findViewById(R.id.seekbarContrast);
        lighteningSeekBar=findViewById(R.id.seekbarLightening);
        smoothnessSeekBar=findViewById(R.id.seekbarSmoothness);
        rednessSeekBar=findViewById(R.id.seekbarRedness);
        contrastValueText =findViewById(R.id.tvContrastValue);
        lighteningValueText =findViewById(R.id.tvLighteningValue);
        smoothnessValueText =findViewById(R.id.tvSmoothnessValue);
        rednessValueText =findViewById(R.id.tvRednessValue);
        beautySwitch=findViewById(R.id.btnSwitchBeautyEnable);
        beautyResetText=findViewById(R.id.tvBeautyReset);
        beautyButton=findViewById(R.id.live_btn_beauty_filter);
        dragContainer=findViewById(R.id.rlBroadcastDragNDrop);
        priceTitleText=findViewById(R.id.tvBroadcastPriceText);
        priceText=findViewById(R.id.tvBroadcastPrice);
         LinearLayout productInfo=findViewById(R.id.llBroadcastDragNDrop);
        productImage=findViewById(R.id.imgProductBroadcast);
        // The product card is dragged through onTouch in this activity rather than a separate
        // listener.
        dragContainer.setOnTouchListener(this);


        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getResources().getString(R.string.str_setup_product_title));
        adb.setMessage(getResources().getString(R.string.str_live_video_setup_desc));
        adb.setPositiveButton(getResources().getString(R.string.ok_button_title), (dialog, id) -> {

        });
        adb.setCancelable(true);
        alertDialog = adb.create();
        // Stacking from the end keeps the newest chat messages at the bottom of the list.
        chatLayoutManager = new LinearLayoutManager(this);
        chatLayoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(chatLayoutManager);
        // Starts with an empty list; loadChat replaces the adapter on every comments update.
        chatAdapter = new ChatAdapter(messages, this, "", this);
        chatList.setAdapter(chatAdapter);


        sendIcon.setOnClickListener(this::onSendClicked);
        closeIcon.setOnClickListener(this::onCloseClicked);
        chatButton.setOnClickListener(this::toggleChat);

        // Hides the Intercom launcher so it does not sit over the broadcast controls.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);

    }

    private void onSendClicked(View v) {
        Log.d("Re publish... ", "Called...");
        // An empty input only shows a toast; nothing is written to Firebase.
        if (!messageInput.getText().toString().isEmpty()) {
            sendMessage();
        } else {
            AppUtils.showToast(this, getString(R.string.str_toast_type_msg));
        }
    }

    /**
     * Chat toggling works only while the stop button is visible, that is while broadcasting;
     * opening chat closes the beauty panel first.
     */
    private void toggleChat(View v) {
        chatBlinkView.setVisibility(View.GONE);
        if (stopButton.isShown()) {
            if (chatView.isShown()) {
                chatVisible = false;
                chatView.setVisibility(View.GONE);
                chatButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chat));
            } else {
                if (beautyPanelOpen) {
                    hideBeautyPanel();
                }
                chatVisible = true;
                chatView.setVisibility(View.VISIBLE);
                chatButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chat_dis));
            }
        }

    }

    /**
     * Creates and configures the engine for live broadcasting, then loads preferences, sets the
     * encoder and dimensions, starts the local preview and binds the beauty button, in that order.
     */
    private void initAgora() {
        try {
            rtcEngine = RtcEngine.create(getApplicationContext(), agoraAppId, rtcEventListener);
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.enableVideo();
            rtcEngine.setLogFile(LogPathHelper.getLogFilePath(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // These steps run even if engine creation threw above, since the exception is only logged.
        loadPreferences();
        updateVideoEncoder();
        loadVideoDimensions();
        setupLocalVideo();
        bindBeautyButton();
    }

    private void loadPreferences() {
        SharedPreferences preferences = PrefsHelper.getOpenLivePrefs(getApplicationContext());
        // Profile index defaults to 2 and stats default to off when no preference has been saved.
        statsConfig.setProfileIndex(preferences.getInt("pref_profile_index", 2));
        boolean statsEnabled = preferences.getBoolean("pref_enable_stats", false);
        statsConfig.setStatsEnabled(statsEnabled);
        statsManager.enableStats(statsEnabled);
    }

    private void loadVideoDimensions() {
        // The stored index must fall inside VideoProfiles.DIMENSIONS or this lookup throws.
        videoDimensions = VideoProfiles.DIMENSIONS[statsConfig.getProfileIndex()];
    }

    /**
     * Called from loadLiveSession after initAgora, so the field ends up holding the engine created
     * here with rtcHandler; a creation failure becomes a RuntimeException that the callback's try
     * catches, skipping loadChat and the steps after it.
     */
    private void initRtcEngine() {
        try {
            rtcEngine = RtcEngine.create(getBaseContext(), agoraAppId, rtcHandler);
        } catch (Exception e) {
            throw new RuntimeException("Need TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * uid 0 binds the view as the local preview and any other uid as that remote user's view;
     * HIDDEN mode fills the view and crops the overflow.
     */
    private SurfaceView createRendererView(int uid, RtcEngine rtcEngine) {

        SurfaceView renderView = RtcEngine.CreateRendererView(getApplicationContext());
        if (rtcEngine != null && uid == 0) {
            rtcEngine.setupLocalVideo(new VideoCanvas(renderView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        } else if (rtcEngine != null) {
            rtcEngine.setupRemoteVideo(new VideoCanvas(renderView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        return renderView;
    }

    /**
     * Listens to the newest 15 comments and rebuilds the chat from them on every change, pages
     * older comments in when the list is scrolled to the top, and mirrors the viewer count into
     * the header.
     */
    private void loadChat() {
        try {
            lastCommentKey = "";
            DatabaseReference rootRef = database.getReference();
            DatabaseReference commentRef = rootRef.child("live_video_chats")
                    .child(AppConfig.APP_ID)
                    .child(liveId)
                    .child("comments");
            commentsQuery = commentRef.limitToLast(15);
            commentsListener = commentsQuery
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // A fresh list and adapter on every update means older pages fetched
                            // by scrolling are dropped whenever a new comment arrives.
                            chatMessages = new ArrayList<>();
                            lastCommentKey = "";
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                ChatMessage chatMessage = ds.getValue(ChatMessage.class);
                                chatMessages.add(chatMessage);
                                // Runs once per loaded comment while the chat is hidden, starting
                                // the blink animation for each.
                                if (!chatView.isShown()) {
                                    blinkChatButton();
                                }

                                // Children arrive oldest first, so the first key seen is the
                                // oldest loaded comment.
                                if (lastCommentKey.isEmpty()) {
                                    lastCommentKey = ds.getKey();
                                }

                            }
                            // The logged-in email is passed to the adapter along with the
                            // messages.
                            String loggedIn = AppPreferences.INSTANCE.get("EMAIL", "").toString();
                            chatAdapter = new ChatAdapter(chatMessages, AgoraLiveBroadcastActivity.this, loggedIn, AgoraLiveBroadcastActivity.this);
                            chatList.setAdapter(chatAdapter);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            AppUtils.showToast(AgoraLiveBroadcastActivity.this, "Message not send!!");
                        }
                    });

            chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisiblePosition = chatLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // Fires when the first item is fully visible. Example: comments k16 to k30 are
                    // shown with lastCommentKey k16; the query returns k2 to k16, k16 is dropped,
                    // k2 to k15 are prepended and lastCommentKey becomes k2.
                    if (autoScroll && firstVisiblePosition == 0) {
                        autoScroll = false;
                        DatabaseReference commentRef = rootRef.child("live_video_chats")
                                .child(AppConfig.APP_ID)
                                .child(liveId)
                                .child("comments");
                        // endAt is inclusive, which is why the newest item of each page duplicates
                        // the oldest one already shown.
                        commentRef.orderByKey().endAt(lastCommentKey).limitToLast(15)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        lastCommentKey = "";
                                        ArrayList<ChatMessage> items = new ArrayList<>();
                                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                            ChatMessage chatMessage = ds.getValue(ChatMessage.class);
                                            items.add(chatMessage);
                                            if (lastCommentKey.isEmpty()) {
                                                lastCommentKey = ds.getKey();
                                            }
                                        }

                                        // An empty page leaves autoScroll false, so no further
                                        // older pages are requested until the comments listener
                                        // resets the chat.
                                        if (items.size() > 0) {
                                            items.remove(items.size() - 1); // the last item is the oldest message already in the list
                                            chatAdapter.addMessages(items, false);
                                            items.clear();
                                            autoScroll = true;
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        autoScroll = true;
                                        AppUtils.showToast(AgoraLiveBroadcastActivity.this, "Message not send!!");
                                    }
                                });
                    }
                }
            });


            // viewerCountRef is assigned in loadLiveSession just before loadChat is called; a null
            // value in the node leaves the previous count on screen.
            viewerCountListener = viewerCountRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        viewerCountText.setText(dataSnapshot.getValue().toString());
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only blinks while the chat button is visible; the alpha animation repeats forever until
     * toggleChat hides the blink view.
     */
    private void blinkChatButton() {
        if (chatButton.isShown()) {
            chatBlinkView.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(chatBlinkView, "alpha", 0f, 1f);
            objectAnimator.setDuration(1000);
            objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.start();
        }
    }

    /**
     * Puts the engine in broadcaster role, adds the preview to the grid under uid 0, marks audio
     * as live and reapplies the saved beauty state.
     */
    private void setupLocalVideo() {
        // Enable local video preview
        rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        SurfaceView surface = createRendererView(0, rtcEngine);
        videoGridContainer.addUserVideoSurface(0, surface, true);
        rtcEngine.startPreview();
        // Activated means audio is live; onMuteAudioClicked relies on this starting value.
        muteAudioButton.setActivated(true);
        restoreBeautyState();
    }

    private void onExitDismissed(DialogInterface dialogInterface, int i) {
        exitState = 1;
    }

    /**
     * Yes finishes the activity; No only dismisses the dialog.
     */
    private void showLeaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AgoraLiveBroadcastActivity.this);
        builder.setMessage(getResources().getString(R.string.str_ask_exit));
        builder.setPositiveButton("Yes", (dialog, which) -> onExitConfirmed(dialog, which));
        builder.setNegativeButton("No", (dialog, which) -> {

        });

        builder.show();
    }

    private void onExitConfirmed(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * Yes leads to stopBroadcast, whose leaveChannel call ends up finishing the activity through
     * onLeaveChannel.
     */
    private void showStopDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AgoraLiveBroadcastActivity.this);
        builder.setMessage(getResources().getString(R.string.str_stop_live_sale));
        builder.setPositiveButton(getResources().getString(R.string.alert_positive_yes), this::onStopLiveConfirmed);
        builder.setNegativeButton(getResources().getString(R.string.alert_negtive_no), (dialog, which) -> {

        });

        builder.show();
    }

    private void onStopLiveConfirmed(DialogInterface dialog, int which) {
        stopBroadcast();
    }

    private void checkInternetConnection() {
        try {
            // Nothing is shown while the network is available; otherwise a non-cancelable dialog
            // appears whose Retry checks again, reopening the dialog until a connection is found.
            if (!AppUtils.isNetworkAvailable(AgoraLiveBroadcastActivity.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AgoraLiveBroadcastActivity.this);
                builder.setTitle(Translation.localize(AlertStrings.INSTANCE.getNoInternetTitle(), getResources().getString(R.string.no_internet)));
                builder.setMessage(Translation.localize(AlertStrings.INSTANCE.getNoInternetMessage(), getResources().getString(R.string.please_make_sure_you_are_connected_to_an_active)));
                builder.setPositiveButton(Translation.localize(AlertStrings.INSTANCE.getRetry(), getResources().getString(R.string.retry)),
                        this::onRetryInternet);
                builder.setCancelable(false);
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRetryInternet(DialogInterface dialog, int which) {
        checkInternetConnection();
    }

    /**
     * Non-cancelable; its only button finishes the activity, so a session load error ends this
     * screen.
     */
    private void showErrorDialog(String value, String errorTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AgoraLiveBroadcastActivity.this);
        builder.setTitle(errorTitle);
        builder.setMessage(value);
        builder.setPositiveButton(getResources().getString(R.string.ok_button_title),
                this::onRetryInternetOrDismiss);

        builder.setCancelable(false);
        builder.show();

    }

    /**
     * Posted to the main thread because initAgora runs from the network callback.
     */
    private void updateVideoEncoder() {
        runOnUiThread(() -> setVideoEncoder());
    }

    private void setVideoEncoder() {
        // Fixed 1280x720 portrait at 30 fps and 3420 kbps, matching the transcoding canvas set in
        // onJoinChannelSuccess.
        rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_1280x720,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30,
                3420,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));

    }

    /**
     * With setup done, switches the UI to live mode and joins the channel named after liveId;
     * otherwise shows the setup dialog. A null setupDone also skips listenApiVersion.
     */
    private void setupLocalVideoAndStart() {
        if (setupDone != null) {
            if (setupDone) {

                try {
                    topLayout.setVisibility(View.GONE);

                    chatButton.setVisibility(View.VISIBLE);
                    chatButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chat));
                    liveTopLayout.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                    // uid 0 lets the engine assign one, which onJoinChannelSuccess receives and
                    // stores in agoraUid.
                    rtcEngine.joinChannel(null, liveId, "", 0);

                    // Flags AppConfig as live; stopBroadcast and onDestroy set both fields back to
                    // null.
                    JSONObject addonConfig = new JSONObject();
                    addonConfig.put("value", true);
                    AppConfig.ADD_ON_CONFIG = addonConfig;
                    AppConfig.addonConfigJson = addonConfig;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                showSetupDialog();
            }
            // Registers a new apiCallVersion listener on each call made with a non-null setupDone.
            listenApiVersion();
        } else {
            showSetupDialog();
        }

    }

    /**
     * A new dialog each time, separate from the stored alertDialog that setSetupDialogVisible
     * controls.
     */
    private void showSetupDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getResources().getString(R.string.str_setup_product_title));
        adb.setMessage(getResources().getString(R.string.str_live_video_setup_desc));
        adb.setPositiveButton(getResources().getString(R.string.ok_button_title), (dialog, id) -> {

        });
        adb.show();
    }

    /**
     * Requires both the engine and a transcoding layout, which only exists after
     * onJoinChannelSuccess; earlier calls change nothing.
     */
    private void setWatermark(int x, int y, int height, int width, String url) {
        if (rtcEngine != null && transcoding != null) {
            AgoraImage watermark = new AgoraImage();
            watermark.x = x;
            watermark.y = y;
            watermark.height = height;
            watermark.width = width;
            watermark.url = url;
            transcoding.watermark = watermark;
            rtcEngine.setLiveTranscoding(transcoding);
        }
    }

    private void onStartLiveConfirmed(DialogInterface dialog, int which) {
        setupLocalVideoAndStart();
    }

    private void onRetryInternetOrDismiss(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Disabling also resets the sliders and engine to the defaults with beauty off.
     */
    private void setBeautyControlsEnabled(Boolean bool) {
        contrastSeekBar.setEnabled(bool);
        lighteningSeekBar.setEnabled(bool);
        smoothnessSeekBar.setEnabled(bool);
        rednessSeekBar.setEnabled(bool);
        if(!bool){
            resetBeautyDefaults(bool);
        }
    }

    /**
     * Yes starts the broadcast through onStartLiveConfirmed; No only dismisses.
     */
    private void showProductAddDialog() {
        try{
            AlertDialog.Builder adb = new AlertDialog.Builder(AgoraLiveBroadcastActivity.this);
            adb.setTitle(getResources().getString(R.string.str_producted_title));
            adb.setMessage(getResources().getString(R.string.str_product_adding_description));
            adb.setPositiveButton(getResources().getString(R.string.alert_positive_yes), this::onStartLiveConfirmed);
            adb.setNegativeButton(getResources().getString(R.string.alert_negtive_no), (dialog, which) -> {

            });
            adb.setCancelable(true);
            adb.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Local and remote views share the grid; false marks this one as remote.
     */
    private void addRemoteVideo(int uid) {
        SurfaceView surface = createRendererView(uid, rtcEngine);
        videoGridContainer.addUserVideoSurface(uid, surface, false);
    }

    private void removeRemoteVideo(int uid) {

        if (rtcEngine != null) {

            // A null view unbinds the user's video from the engine before its view is removed from
            // the grid.
            rtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }


        videoGridContainer.removeUserVideo(uid, false);
    }

    private void updateNetworkStatus(int txQuality, int rxQuality) {
        try {
            // 5: very bad quality, 6: network down
            if (txQuality != 5 && rxQuality != 5) {
                if (txQuality != 6 && rxQuality != 6) {
                    networkStatusLayout.setVisibility(View.GONE);
                } else {
                    networkStatusLayout.setVisibility(View.VISIBLE);
                    networkStatusText.setText(Translation.localize(LiveVideoStrings.INSTANCE.getNetworkDisconnected(), getResources().getString(R.string.str_network_disconnected)));
                }
            } else {
                networkStatusLayout.setVisibility(View.VISIBLE);
                networkStatusText.setText(Translation.localize(LiveVideoStrings.INSTANCE.getNetworkBad(), getResources().getString(R.string.str_network_bad)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the typed message as a new comment on the session, tagged as coming from the owner;
     * the comments listener in loadChat then shows it like any other.
     */
    private void sendMessage() {
        try {
            String loggedInEmail = AppPreferences.INSTANCE.get("EMAIL", "").toString();
            String appName = AppPreferences.INSTANCE.get("APP NAME", "").toString();
            // Without a saved email the message is not sent and a toast is shown.
            if (!loggedInEmail.isEmpty()) {
                DatabaseReference rootRef = database.getReference();
                ChatMessage chatMessage = new ChatMessage(displayName, loggedInEmail, appName, Objects.requireNonNull(messageInput.getText()).toString(), "Owner", System.currentTimeMillis());
                // push() generates time-ordered keys, which is what lets the chat pager page older
                // comments by key order.
                rootRef.child("live_video_chats")
                        .child(AppConfig.APP_ID)
                        .child(liveId)
                        .child("comments")
                        .push()
                        .setValue(chatMessage);

                // The input is cleared right after the write is queued, without waiting for the
                // server to confirm it.
                messageInput.setText("");
            } else {
                AppUtils.showToast(this, "Invalid credentials!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Message not send!!");
        }

    }

    private void onCloseClicked(View view) {
        showLeaveDialog();
    }

    /**
     * Loads the pending session; on success it stores the ids, sets up the engine, chat
     * references, listeners and setup dialog, on failure it hides the controls and may show the
     * server's error.
     */
    private void loadLiveSession() {
        try {
            StoreApi.fetchJson(AppConfig.BASE_API_URL + "/v1/live_video/current_pending?appid=" + AppConfig.APP_ID,
                    new JsonCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                Log.d("Print API --- >", result.toString());
                                if (result.optString("status").equals("success")) {
                                    JSONObject data = result.getJSONObject("data");
                                    liveId = data.optString("id");


                                    JSONObject liveVideoObj = data.getJSONObject("live_video");
                                    agoraAppId = liveVideoObj.optString("agora_appid");
                                    // initAgora must run before initRtcEngine so that the later
                                    // engine reference is the one kept in the field.
                                    initAgora();

                                    DatabaseReference rootRef = database.getReference();
                                    commentsRef = rootRef.child("live_video_chats")
                                            .child(AppConfig.APP_ID).child(liveId).child("comments");
                                    // Must be set before loadChat, which attaches the viewer count
                                    // listener to it.
                                    viewerCountRef = rootRef.child("live_video_chats")
                                            .child(AppConfig.APP_ID).child(liveId).child("viewer_count");

                                    initRtcEngine();
                                    loadChat();
                                    bottomContainer.setVisibility(View.VISIBLE);
                                    listenLiveInfo();
                                    // When setup_done is present it decides the setup dialog;
                                    // otherwise the dialog shows only if the products array is
                                    // missing or empty.
                                    if (data.has("setup_done")) {
                                        setupDone = data.getBoolean("setup_done");

                                        if (setupDone) {
                                            setSetupDialogVisible(false);

                                        } else {
                                            setSetupDialogVisible(true);

                                        }
                                    } else {
                                        if (data.has("products")) {
                                            JSONArray liveProducts = data.getJSONArray("products");
                                            if (liveProducts.length() == 0) {
                                                setSetupDialogVisible(true);
                                            }
                                        } else {
                                            setSetupDialogVisible(true);
                                        }
                                    }

                                    if (liveVideoObj.has("cdn_stream_url")) {
                                        liveVideoObj.getString("cdn_stream_url");

                                    }


                                } else {
                                    // A failure without error_message shows nothing but still
                                    // hides the bottom controls; error_title falls back to
                                    // "Error!!".
                                    if (result.optString("status").equals("failure")) {
                                        String errorTitle = "Error!!";
                                        if (result.has("error_title")) {
                                            errorTitle = String.valueOf(result.get("error_title"));
                                        }
                                        if (result.has("error_message")) {
                                            showErrorDialog(result.optString("error_message"), errorTitle);
                                        }
                                    }
                                    bottomContainer.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String error) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts start or stop for this session; a successful reply starts the timer for start and
     * attaches the overlay and blocked-user listeners.
     */
    private void updateLiveStatus(String status) {
        try {
            progressBar.setVisibility(View.GONE);
            JSONObject object = new JSONObject();
            DebugLog.Companion.log(">> agora_uid=", agoraUid);
            DebugLog.Companion.log(">> agora_appid=", agoraAppId);
            StoreApi.postJson(AppConfig.BASE_API_URL + "/qualaro/live_video/" + status + "?appid=" + AppConfig.APP_ID
                    + "&agora_uid=" + agoraUid + "&live_id=" + liveId, object, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        if (result.has("status")) {
                            if (result.optString("status").equals("success")) {
                                // Stops a late reply from touching views after the activity is
                                // gone, which covers the stop call made from onDestroy.
                                if (isDestroyed()) return;
                                if (status.equalsIgnoreCase("start")) {
                                    startTimer();
                                }
                                chatButton.setVisibility(View.VISIBLE);
                                listenOverlayImages();
                                listenBlockedUsers();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelable one-button dialog used by the RTMP state callbacks.
     */
    public void showMessageDialog(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.ok_button_title), (dialog, id) -> dialog.dismiss());
            builder.setCancelable(true);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadProductImage() {
        try{
            // Does nothing while no product is selected; an index past the end of products throws
            // inside the try and is only logged.
            if(currentProductIndex!=-1){
                updateProductPrice(currentProductIndex);
                dragContainer.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions().centerCrop()
                        .placeholder(AppUtils.getDefaultImage())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH).dontAnimate().dontTransform();
                // Center-cropped, cached on disk, high priority and drawn with 20-pixel rounded
                // corners, with the default image as placeholder.
                Glide.with(context)
                        .load(products.get(currentProductIndex).getImageUrl())
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .apply(options)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(productImage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * executionValue picks the slider: 1 contrast, 2 lightening, 3 smoothness, 4 redness; each
     * change pushes all four current values to the engine with beauty on.
     */
    private void bindBeautySeekBar(AppCompatSeekBar seekBar, FontTextView tv,int executionValue) {
        try {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Refreshes the three float fields from the seek bars first, so the options
                    // sent below carry the other sliders' current values.
                    readBeautyValues();
                    // Contrast shows the raw progress; the others show the mapped value, e.g.
                    // progress 7 shows 0.7.
                    if (executionValue == 1) {
                        tv.setText(String.valueOf(i));
                    } else {
                        tv.setText(String.valueOf(levelToValue(i)));
                    }

                    if (executionValue == 1) {
                        rtcEngine.setBeautyEffectOptions(true, new BeautyOptions(i, defaultLightening, defaultSmoothness, defaultRedness));
                    } else if (executionValue == 2) {
                        rtcEngine.setBeautyEffectOptions(true, new BeautyOptions(contrastSeekBar.getProgress(), levelToValue(i), defaultSmoothness, defaultRedness));
                    } else if (executionValue == 3) {
                        rtcEngine.setBeautyEffectOptions(true, new BeautyOptions(contrastSeekBar.getProgress(), defaultLightening, levelToValue(i), defaultRedness));
                    } else if (executionValue == 4) {
                        rtcEngine.setBeautyEffectOptions(true, new BeautyOptions(contrastSeekBar.getProgress(), defaultLightening, defaultSmoothness, levelToValue(i)));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Values are persisted only when the finger lifts, not on each progress step.
                    saveBeautySettings();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the lightening, smoothness and redness seek bars to 0.1 to 1.0 through
     * levelToValue.
     */
    private void readBeautyValues() {
        try {
            contrastSeekBar.getProgress();
            defaultLightening = levelToValue(lighteningSeekBar.getProgress());
            defaultSmoothness = levelToValue(smoothnessSeekBar.getProgress());
            defaultRedness = levelToValue(rednessSeekBar.getProgress());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the UI to the pre-live state before leaving the channel; leaveChannel then triggers
     * onLeaveChannel, which finishes the activity.
     */
    private void stopBroadcast(){
        AppConfig.ADD_ON_CONFIG = null;
        AppConfig.addonConfigJson = null;
        topLayout.setVisibility(View.VISIBLE);
        chatButton.setVisibility(View.GONE);
        liveTopLayout.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        chatBlinkView.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
        muteAudioButton.setVisibility(View.GONE);
        muteAudioButton.setActivated(false);
        rtcEngine.leaveChannel();
        setupDone = false;
    }


    public void onOverlayImage(String url, int x, int y, int height, int width) {
        try {
            // Hops to the main thread because the overlay listener calls it from a Firebase
            // callback.
            runOnUiThread(() -> setWatermark(x, y, height, width, url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public RtcStatsRegistry getStatsManager() {
        return statsManager;
    }


    /**
     * Keeps blockedUsers in step with the app's blocked list under blocked_users/live_video, so
     * the block dialog starts from the current entries.
     */
    public void listenBlockedUsers() {
        try {
            DatabaseReference pushKeyRef = database.getReference();

            blockedUsersListener = pushKeyRef.child("blocked_users").child("live_video").child(AppConfig.APP_ID)
                    .child("email_id").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            try {
                                // A new list on every change, so a dialog already opened keeps the
                                // list it was given.
                                blockedUsers = new ArrayList<>();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    BlockedUser bUser = ds.getValue(BlockedUser.class);
                                    blockedUsers.add(bUser);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeBlockedUsersListener() {
        try {
            if (blockedUsersListener != null) {
                // Rebuilds the same path the listener was added on, since only the listener and
                // not the reference is stored.
                database.getReference().child("blocked_users").child("live_video").child(AppConfig.APP_ID)
                        .child("email_id").removeEventListener(blockedUsersListener);
                blockedUsersListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBlockUserDialog(String userId, String name, String email) {
        try {
            // Hands the fragment the current blocked list along with the chosen user's details.
            LiveVideoBlockUserFragment liveVideoBlockUserFragment = new LiveVideoBlockUserFragment(userId, name, email, blockedUsers);
            liveVideoBlockUserFragment.show(getSupportFragmentManager(), liveVideoBlockUserFragment.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void publishStream(String rtmpUrl) {
        // Publishing is skipped while no stream URL has been built yet.
        if (rtmpUrl != null) {
            rtcEngine.addPublishStreamUrl(rtmpUrl, true);
            System.out.println("cdnStreamUrl---> added");
        }
    }

    /**
     * Attaches listeners for the setup flag, the stream base URL and the stream key of this
     * session; the last two together form streamUrl.
     */
    public void listenLiveInfo() {
        try {
            DatabaseReference rootRef = database.getReference();
            setupQuery = rootRef.child("live_video_info")
                    .child(AppConfig.APP_ID)
                    .child(liveId)
                    .child("setup_done");
            streamUrlQuery = rootRef.child("live_video_info")
                    .child(AppConfig.APP_ID)
                    .child(liveId)
                    .child("stream_url");
            streamKeyQuery = rootRef.child("live_video_info")
                    .child(AppConfig.APP_ID)
                    .child(liveId)
                    .child("stream_key");
            setupListener = setupQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    try {

                        // When setup becomes true the stored setup dialog is dismissed and the
                        // product dialog appears, whose Yes starts the broadcast.
                        setupDone = snapshot.getValue(Boolean.class);
                        if(setupDone){
                            setSetupDialogVisible(false);
                            showProductAddDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            streamUrlListener = streamUrlQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    try {

                        streamBaseUrl = snapshot.getValue(String.class);
                        // Either half may arrive first; the URL is rebuilt only when both are
                        // non-empty, e.g. base B and key K give B/K.
                        if (streamBaseUrl != null && streamKey != null && !streamBaseUrl.isEmpty() && !streamKey.isEmpty()) {
                            streamUrl = streamBaseUrl + "/" + streamKey;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            streamKeyListener = streamKeyQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    try {
                        // Same join rule as the base URL listener, so the order of arrival does
                        // not matter.
                        streamKey = snapshot.getValue(String.class);
                        if (streamBaseUrl != null && streamKey != null && !streamBaseUrl.isEmpty() && !streamKey.isEmpty()) {
                            streamUrl = streamBaseUrl + "/" + streamKey;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Listens to only the newest overlay entry by key and applies it as the stream watermark.
     */
    public void listenOverlayImages() {
        try {
            DatabaseReference rootRef = database.getReference();
            Query query = rootRef.child("live_video_info")
                    .child(AppConfig.APP_ID)
                    .child(liveId)
                    .child("overlay_images")
                    .orderByKey()
                    .limitToLast(1);

            // Drops the previous listener first, so repeated start replies do not stack overlay
            // listeners.
            if (overlayListener != null && overlayQuery != null) {
                overlayQuery.removeEventListener(overlayListener);
            }
            overlayQuery = query;
            overlayListener = query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.getValue() != null) {
                        OverlayImage overImage = null;
                        try {
                            // With limitToLast(1) the loop leaves the single newest overlay in
                            // overImage.
                            for (DataSnapshot ds : snapshot.getChildren()) {
                                overImage = ds.getValue(OverlayImage.class);

                            }
                            if (overImage != null) {
                                // Position and size are stored as strings; a non-numeric value
                                // throws here and that overlay is skipped.
                                onOverlayImage(overImage.getImage_url(), Integer.parseInt(overImage.getX()), Integer.parseInt(overImage.getY()),
                                        Integer.parseInt(overImage.getHeight()), Integer.parseInt(overImage.getWidth()));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Watches a counter under the session; each increase beyond the last seen value refetches the
     * current live product.
     */
    public void listenApiVersion() {
        try {
            DatabaseReference rootRef = database.getReference();
            apiVersionQuery = rootRef.child("live_video_info")
                    .child(AppConfig.APP_ID)
                    .child(liveId)
                    .child("apiCallVersion");
            try {
                apiVersionListener = apiVersionQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        try {
                            if (snapshot.getValue() != null) {
                                // Firebase returns whole numbers as Long; any other type throws
                                // here and is only logged.
                                Long currentVersion = (Long) snapshot.getValue();
                                // Example: with apiCallVersion 0, a value of 3 fetches and stores
                                // 3; a second 3 does nothing; 4 fetches again.
                                if (currentVersion > apiCallVersion) {
                                    fetchCurrentLive();
                                    apiCallVersion = currentVersion;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Refetches the current live product list, the selected index and the price format, then
     * redraws the product card; nothing happens when offline.
     */
    public void fetchCurrentLive() {
        try {
            if (AppUtils.isNetworkAvailable(context)) {
                StoreApi.fetchJson(AppConfig.BASE_API_URL + "/v1/live_video/current_live?appid=" + AppConfig.APP_ID,
                        new JsonCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    if (result.optString("status").equals("success")) {
                                        JSONObject data = result.getJSONObject("data");
                                        JSONObject liveVideoObj = data.getJSONObject("live_video");
                                        if (liveVideoObj.has("campaign_id")) {
                                            campaignId = liveVideoObj.optString("campaign_id");
                                        } else {
                                            campaignId = "";
                                        }
                                        // Products are parsed with the campaign id read just
                                        // above, which is empty when the live video has none.
                                        products = ProductJsonParser.parseProductsWithCampaign(data, campaignId);

                                        // Without current_index the previously selected index is
                                        // kept.
                                        if (liveVideoObj.has("current_index")) {
                                            currentProductIndex = liveVideoObj.optInt("current_index");
                                        }


                                        try {
                                            // The four known codes map to string resources; any
                                            // other value is used as the price format directly.
                                            if (data.getString("priceFormat").equals("INR")) {
                                                AppConfig.setPriceFormat(context.getApplicationContext().getResources().getString(R.string.INR));

                                            } else if (data.getString("priceFormat").equals("USD")) {
                                                AppConfig.setPriceFormat(context.getApplicationContext().getResources().getString(R.string.USD));

                                            } else if (data.getString("priceFormat").equals("GBP")) {
                                                AppConfig.setPriceFormat(context.getApplicationContext().getResources().getString(R.string.GBP));

                                            } else if (data.getString("priceFormat").equals("EUR")) {
                                                AppConfig.setPriceFormat(context.getApplicationContext().getResources().getString(R.string.EUR));

                                            } else {
                                                AppConfig.setPriceFormat(data.getString("priceFormat"));
                                            }
                                            if (data.has("currency_decimal_places")) {
                                                // A value of 0 is ignored, so the existing decimal
                                                // setting remains.
                                                if (data.getInt("currency_decimal_places") != 0) {
                                                    AppConfig.currencyDecimalPlaces = data.getInt("currency_decimal_places");
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        loadProductImage();


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one price when all variant prices are equal, a min-max range when they differ, and the
     * product's own price when it has no variants.
     */
    private void updateProductPrice(int currentProductIndex) {
        try {
            sellingPrices.clear();
            Product product = new Product();
            product = products.get(currentProductIndex);

            if (product.variants.size() != 0) {
                // has variants
                for (int pos = 0; pos < product.variants.size(); pos++) {
                    sellingPrices.add(product.variants.get(pos).getSellingPrice());
                }

                Float maxValue = maxPrice(sellingPrices);
                Float minValue = minPrice(sellingPrices);
                // Example: variant prices 10, 15 and 12 give min 10 and max 15, so the range text
                // is the two formatted prices joined by a hyphen.
                priceRange = PriceFormatter.format(minValue) + "-" + PriceFormatter.format(maxValue);
                if (Float.compare(minValue, maxValue) == 0) {
                    if (PriceFormatter.format(minValue) != null) {
                        priceTitleText.setText(Translation.localize(LiveVideoStrings.INSTANCE.getPrice(), getResources().getString(R.string.str_price)));
                        // Any literal "null" in the formatted price is stripped before display.
                        priceText.setText(PriceFormatter.format(minValue).replace("null", ""));
                    }
                } else if (PriceFormatter.format(minValue) != null && PriceFormatter.format(maxValue) != null) {

                    priceTitleText.setText(Translation.localize(LiveVideoStrings.INSTANCE.getPriceRange(), getResources().getString(R.string.price_range)));
                    priceText.setText(priceRange.replace("null", ""));
                }
            } else {
                // does not have variants
                priceTitleText.setText(R.string.str_price);
                priceText.setText(PriceFormatter.format(product.sellingPrice).replace("null", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the single dialog built in initViews, so show and dismiss always target the same
     * instance.
     */
    private void setSetupDialogVisible(boolean isVisible) {
        if (isVisible) {
            alertDialog.show();
        } else {
            alertDialog.dismiss();
        }
    }

    /**
     * Records the start time and, every second from now, shows minutes and seconds, or hours,
     * minutes and seconds once an hour has passed.
     */
    private void startTimer() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            final Date start = calendar.getTime();
            timerText.setVisibility(View.VISIBLE);
            if (liveTimer != null) {
                liveTimer.cancel();
            }
            liveTimer = new Timer();
            liveTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // updates the elapsed broadcast time every second
                    try {
                        Timestamp newtime = new Timestamp(System.currentTimeMillis());
                        Date startDate = new Date(newtime.getTime());
                        // Example: a difference of 3,725,000 ms gives 1 hour, 2 minutes and 5
                        // seconds, so the three-part text is used; 125,000 ms gives 2 minutes and
                        // 5 seconds in the two-part text.
                        long diff = startDate.getTime() - start.getTime();

                        long days = diff / (24 * 60 * 60 * 1000);
                        long hours = (diff % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                        long min = (diff % (60 * 60 * 1000)) / (60 * 1000);
                        long sec = (diff % (60 * 1000)) / 1000;
                        if(hours>0){

                            // TimerTask runs off the main thread, so the text update is posted
                            // with runOnUiThread.
                            runOnUiThread(() -> setTimerText(hours,min,sec));
                        }else{
                            runOnUiThread(() -> setTimerText(min,sec));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void setTimerText(long minutes, long seconds) {
                    timerText.setText(AppUtils.getTimeFormat().format(minutes) + " : " + AppUtils.getTimeFormat().format(seconds));
                }
                private void setTimerText(long hours,long minutes, long seconds) {
                    timerText.setText(AppUtils.getTimeFormat().format(hours)+" : "+AppUtils.getTimeFormat().format(minutes) + " : " + AppUtils.getTimeFormat().format(seconds));
                }
            }, 0, 1 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved values (0 when missing), moves the seek bars and labels to them and sends
     * them to the engine with the given on or off flag.
     */
    private void applyBeautyOptions(Boolean bool) {
        try {
            int ed_progress = AppPreferences.INSTANCE.getPreferences().getInt("LIVE_VIDEO_BEAUTY_FILTER_CONTRAST", 0);
            Float ed_lightening = AppPreferences.INSTANCE.getPreferences().getFloat("LIVE_VIDEO_BEAUTY_FILTER_LIGHTENING", 0);
            Float ed_smoothness = AppPreferences.INSTANCE.getPreferences().getFloat("LIVE_VIDEO_BEAUTY_FILTER_SMOOTHNESS", 0);
            Float ed_redness = AppPreferences.INSTANCE.getPreferences().getFloat("LIVE_VIDEO_BEAUTY_FILTER_REDNESS", 0);
            contrastSeekBar.setProgress(ed_progress);
            // The same float-to-level mapping serves all three float settings, e.g. a saved 0.5
            // smoothness puts its bar at 5.
            lighteningSeekBar.setProgress(lighteningToLevel(ed_lightening));
            smoothnessSeekBar.setProgress(lighteningToLevel(ed_smoothness));
            rednessSeekBar.setProgress(lighteningToLevel(ed_redness));

            contrastValueText.setText(String.valueOf(ed_progress));
            lighteningValueText.setText(ed_lightening.toString());
            smoothnessValueText.setText(ed_smoothness.toString());
            rednessValueText.setText(ed_redness.toString());

            rtcEngine.setBeautyEffectOptions(bool, new BeautyOptions(ed_progress, ed_lightening, ed_smoothness, ed_redness));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetBeautyDefaults(Boolean bool) {
        try {
            // Defaults of contrast 1, lightening 0.7, smoothness 0.5 and redness 0.1; bar
            // positions 7, 5 and 1 map back to those floats through levelToValue.
            rtcEngine.setBeautyEffectOptions(bool, new BeautyOptions(1, 0.7F, 0.5F, 0.1F));
            contrastSeekBar.setProgress(1);
            lighteningSeekBar.setProgress(7);
            smoothnessSeekBar.setProgress(5);
            rednessSeekBar.setProgress(1);

            contrastValueText.setText("1");
            lighteningValueText.setText("0.7");
            smoothnessValueText.setText("0.5");
            rednessValueText.setText("0.1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saving also marks beauty as enabled, both in preferences and in beautyEnabled.
     */
    private void saveBeautySettings() {
        try {
            AppPreferences.INSTANCE.put("LIVE_VIDEO_BEAUTY_FILTER_ENABLE", true);
            beautyEnabled = true;
            AppPreferences.INSTANCE.put("LIVE_VIDEO_BEAUTY_FILTER_CONTRAST", contrastSeekBar.getProgress());
            AppPreferences.INSTANCE.put("LIVE_VIDEO_BEAUTY_FILTER_LIGHTENING", levelToValue(lighteningSeekBar.getProgress()));
            AppPreferences.INSTANCE.put("LIVE_VIDEO_BEAUTY_FILTER_SMOOTHNESS", levelToValue(smoothnessSeekBar.getProgress()));
            AppPreferences.INSTANCE.put("LIVE_VIDEO_BEAUTY_FILTER_REDNESS", levelToValue(rednessSeekBar.getProgress()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switching on saves and applies the current values; switching off records the disabled state,
     * locks the sliders and, when values were saved before, reapplies them with beauty off.
     */
    public void bindBeautySwitch() {
        try {
            beautySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        saveBeautySettings();
                        beautySwitch.setText(R.string.label_enabled);
                        beautySwitch.setChecked(true);
                        beautyResetText.setVisibility(View.VISIBLE);
                        setBeautyControlsEnabled(true);
                        if (beautyEnabled) {
                            applyBeautyOptions(true);
                        } else {
                            resetBeautyDefaults(true);
                        }
                    } else {
                        beautySwitch.setChecked(false);
                        beautySwitch.setText(R.string.label_disabled);
                        beautyResetText.setVisibility(View.GONE);
                        AppPreferences.INSTANCE.put("LIVE_VIDEO_BEAUTY_FILTER_ENABLE", false);
                        beautyEnabled = false;
                        contrastSeekBar.setEnabled(false);
                        lighteningSeekBar.setEnabled(false);
                        smoothnessSeekBar.setEnabled(false);
                        rednessSeekBar.setEnabled(false);
                        // -1 is the sentinel for no saved lightening value, meaning settings were
                        // never stored.
                        Float lighteningPrevValue = AppPreferences.INSTANCE.getPreferences().getFloat("LIVE_VIDEO_BEAUTY_FILTER_LIGHTENING", -1.0F);
                        if (lighteningPrevValue != -1.0) {
                            applyBeautyOptions(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opening the panel closes chat; the very first open on the device loads and saves the
     * defaults, later opens restore saved values; a visible panel is closed instead.
     */
    public void bindBeautyButton() {
        try {
            beautyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chatVisible) {
                        chatVisible = false;
                        chatView.setVisibility(View.GONE);
                        chatButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chat));
                    }
                    if (beautyFilterLayout.getVisibility() == View.GONE) {
                        beautyPanelOpen = true;
                        // The first-time flag lives in preferences, so the default setup runs once
                        // per installation rather than once per session.
                        firstTimeBeauty = (Boolean) AppPreferences.INSTANCE.get("LIVE_VIDEO_BEAUTY_FILTER_ENABLE_FIRST_TIME", true);
                        if (firstTimeBeauty) {
                            AppPreferences.INSTANCE.put("LIVE_VIDEO_BEAUTY_FILTER_ENABLE_FIRST_TIME", false);
                            firstTimeBeauty = false;
                            WidgetAnimator.expand(beautyFilterLayout);
                            beautyFilterLayout.setVisibility(View.VISIBLE);
                            // Listeners are rebound on every open; each setter replaces the
                            // previous listener, so they do not accumulate.
                            bindBeautySeekBar(contrastSeekBar, contrastValueText, 1);
                            bindBeautySeekBar(lighteningSeekBar, lighteningValueText, 2);
                            bindBeautySeekBar(smoothnessSeekBar, smoothnessValueText, 3);
                            bindBeautySeekBar(rednessSeekBar, rednessValueText, 4);
                            beautySwitch.setChecked(true);
                            beautyResetText.setVisibility(View.VISIBLE);
                            beautySwitch.setText(R.string.label_enabled);
                            resetBeautyDefaults(true);
                            setBeautyControlsEnabled(true);
                            saveBeautySettings();
                            bindBeautySwitch();
                            bindBeautyReset();
                        } else {
                            WidgetAnimator.expand(beautyFilterLayout);
                            beautyFilterLayout.setVisibility(View.VISIBLE);
                            bindBeautySeekBar(contrastSeekBar, contrastValueText, 1);
                            bindBeautySeekBar(lighteningSeekBar, lighteningValueText, 2);
                            bindBeautySeekBar(smoothnessSeekBar, smoothnessValueText, 3);
                            bindBeautySeekBar(rednessSeekBar, rednessValueText, 4);
                            restoreBeautyPanel();
                            bindBeautySwitch();
                            bindBeautyReset();
                        }
                    } else if (beautyFilterLayout.getVisibility() == View.VISIBLE) {
                        hideBeautyPanel();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reset restores the defaults with beauty on and saves them at once.
     */
    public void bindBeautyReset() {
        try {
            beautyResetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBeautyDefaults(true);
                    saveBeautySettings();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Run at preview start so the engine and panel reflect the last saved enable state before the
     * panel is opened.
     */
    private void restoreBeautyState() {
        try {
            beautyEnabled = (Boolean) AppPreferences.INSTANCE.get("LIVE_VIDEO_BEAUTY_FILTER_ENABLE", false);
            if (beautyEnabled) {
                applyBeautyOptions(true);
                setBeautyControlsEnabled(true);
                beautySwitch.setChecked(true);
                beautySwitch.setText(R.string.label_enabled);
            } else {
                setBeautyControlsEnabled(false);
                beautySwitch.setChecked(false);
                beautySwitch.setText(R.string.label_disabled);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabled restores saved values with beauty on; disabled applies saved values with beauty off,
     * or the defaults when nothing was saved.
     */
    private void restoreBeautyPanel() {
        try {
            Float lighteningPrevValue = AppPreferences.INSTANCE.getPreferences().getFloat("LIVE_VIDEO_BEAUTY_FILTER_LIGHTENING", -1.0F);

            if (beautyEnabled) {
                applyBeautyOptions(true);
                beautySwitch.setChecked(true);
                beautyResetText.setVisibility(View.VISIBLE);
                beautySwitch.setText(R.string.label_enabled);

            } else {
                if (lighteningPrevValue != -1) {
                    applyBeautyOptions(false);
                    beautySwitch.setChecked(false);
                    beautyResetText.setVisibility(View.GONE);
                    beautySwitch.setText(R.string.label_disabled);
                } else {
                    resetBeautyDefaults(false);
                    beautySwitch.setChecked(false);
                    beautyResetText.setVisibility(View.GONE);
                    beautySwitch.setText(R.string.label_disabled);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collapses the panel and reapplies the effect using the same enabled, saved and default cases
     * as restoreBeautyPanel.
     */
    private void hideBeautyPanel() {
        try {
            beautyPanelOpen = false;
            WidgetAnimator.collapse(beautyFilterLayout);
            beautyFilterLayout.setVisibility(View.GONE);
            Float lighteningPrevValue = AppPreferences.INSTANCE.getPreferences().getFloat("LIVE_VIDEO_BEAUTY_FILTER_LIGHTENING", -1.0F);
            if (beautyEnabled) {
                applyBeautyOptions(true);
            } else {
                if (lighteningPrevValue != -1) {
                    applyBeautyOptions(false);
                } else {
                    resetBeautyDefaults(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps seek bar levels 1 to 10 to 0.1 to 1.0; any other level, including 0, gives 0.
     */
    public float levelToValue(int level) {
        float v = 0;
        switch (level) {
            case 1:
                v = 0.1F;
                break;
            case 2:
                v = 0.2F;
                break;
            case 3:
                v = 0.3F;
                break;
            case 4:
                v = 0.4F;
                break;
            case 5:
                v = 0.5F;
                break;
            case 6:
                v = 0.6F;
                break;
            case 7:
                v = 0.7F;
                break;
            case 8:
                v = 0.8F;
                break;
            case 9:
                v = 0.9F;
                break;
            case 10:
                v = 1.0F;
                break;
        }
        return v;

    }

    /**
     * Inverse of levelToValue using exact float equality, which matches because saved values come
     * from the same literals; values outside the ten steps give 0.
     */
    public int lighteningToLevel(Float lightening) {
        int prog = 0;
        if (lightening == 0.1F) {
            prog = 1;
        } else if (lightening == 0.2F) {
            prog = 2;
        } else if (lightening == 0.3F) {
            prog = 3;
        } else if (lightening == 0.4F) {
            prog = 4;
        } else if (lightening == 0.5F) {
            prog = 5;
        } else if (lightening == 0.6F) {
            prog = 6;
        } else if (lightening == 0.7F) {
            prog = 7;
        } else if (lightening == 0.8F) {
            prog = 8;
        } else if (lightening == 0.9F) {
            prog = 9;
        } else if (lightening == 1.0F) {
            prog = 10;
        }

        return prog;

    }

    /**
     * Drags the product card within its parent's margins, snaps it to the nearer side on release,
     * and treats a release close to the press point as a tap.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = motionEvent.getRawX();
                touchStartY = motionEvent.getRawY();
                // The offset between the view's corner and the finger keeps the grab point under
                // the finger while moving.
                touchOffsetX = view.getX() - touchStartX;
                touchOffsetY = view.getY() - touchStartY;
                break;
            case MotionEvent.ACTION_MOVE:
                dragWidth = view.getWidth();
                dragHeight = view.getHeight();
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                parentWidth = viewGroup.getWidth();
                parentHeight = viewGroup.getHeight();
                dragX = motionEvent.getRawX() + touchOffsetX;
                // Example: parent 1080 wide, card 300 wide, margins 16 each, so x is clamped to
                // the range 16 to 764.
                dragX = Math.max(vlp.leftMargin, dragX);
                dragX = Math.min(parentWidth - dragWidth - vlp.rightMargin, dragX);
                dragY = motionEvent.getRawY() + touchOffsetY;
                dragY = Math.max(vlp.topMargin, dragY);
                dragY = Math.min(parentHeight - dragHeight - vlp.bottomMargin, dragY);
                view.animate().x(dragX).y(dragY).setDuration(0).start();
                return true;
            case MotionEvent.ACTION_UP:
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    float endX = motionEvent.getRawX();
                    float endY = motionEvent.getRawY();
                    float deltaX = endX - touchStartX;
                    float deltaY = endY - touchStartY;

                    // snap to the nearer side of the parent
                    if (dragX > (parentWidth - dragWidth - vlp.rightMargin) / 2) {
                        dragX = parentWidth - dragWidth - vlp.rightMargin;
                    } else {
                        dragX = vlp.leftMargin;
                    }

                    // With the same numbers the halfway mark is 764 / 2 = 382: dragX 500 snaps to
                    // 764, dragX 200 snaps to 16; the overshoot animation lasts 300 ms.
                    view.animate().x(dragX).y(dragY).setInterpolator(new OvershootInterpolator()).setDuration(300).start();

                    // Movement under 10 pixels on both axes counts as a tap and is passed to
                    // clickListener.
                    if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        }
                    }
                    break;
                }
                return super.onTouchEvent(motionEvent);
            default:
                return false;
        }
        return false;
    }

}
