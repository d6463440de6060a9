/*
 * Runs the viewer side of a live video sale. It asks the store API for the current live session,
 * joins that session's Agora channel in the audience role to show the host's video, and shows the
 * session's products in a swipeable pager with add-to-cart. Once a session is found, fetchLiveInfo
 * chains setupAgora, the viewer registration in Firebase, listenComments and listenLiveUpdates,
 * all keyed by liveId, so liveId must be set before any of them runs. Firebase listeners push chat
 * messages, viewer counts, the host's current product index and stock changes into the shared
 * products list and pager, and each persistent listener is recorded so a refresh or onDestroy can
 * detach it. The Agora handler fills mStatsData and shows the ended dialog when a remote user goes
 * offline or the channel is left, and a one-second timer shows how long the session has run.
 */
package com.qualaro.integrations.agora.ui.activity;

import app.model.ProductOptionValue;
import app.model.LiveStockVariant;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.core.features.live.stats.LocalStats;
import app.core.features.live.stats.RemoteStatsData;
import app.core.features.live.stats.NetworkStats;
import app.core.features.live.stats.RtcStatsRegistry;
import app.live.adapters.ChatAdapter;
import app.live.adapters.LiveProductPagerAdapter;
import app.model.Product;
import app.model.ProductVariant;
import app.model.AppConfig;
import app.model.Customer;
import app.core.model.FeatureFlags;
import app.model.ChatMessage;
import app.model.ViewerInfo;
import app.model.ProductGroup;
import app.model.ProductOption;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.jayleighs.R;
import com.qualaro.integrations.agora.ui.view.VideoGridContainer;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.ProductJsonParser;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.strings.AlertStrings;
import com.qualaro.utils.AnalyticsUtils;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.AnalyticsHelper;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.FontEditText;
import com.qualaro.widget.other.FontTextView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements AppUtils.RetryListener so the no-network dialog shown by fetchLiveInfo can call
 * onRetryRequested and start the load again.
 */
public class AgoraLiveAudienceActivity extends AppCompatActivity implements AppUtils.RetryListener {

    LinearLayout noLiveLayout, llLiveInfo;
    LiveProductPagerAdapter adapter;
    RecyclerView rvChatList;
    LinearLayoutManager linearLayoutManager;
    FirebaseDatabase database;
    DatabaseHelper cartManager;
    /**
     * Copied from the live info response; showAddToCart also sets addToCartMode, which every pager
     * adapter built later receives.
     */
    boolean showAddToCart, showBuyButton;
    /**
     * Stays false until the first stock snapshot from listenLiveUpdates has been applied;
     * refreshProductAdapter rebuilds the pager only once it is true.
     */
    Boolean variantsLoaded = Boolean.FALSE;
    FontEditText etTextMessage;
    ImageView imgSend;
    /**
     * Filled from the live info response; onDestroy touches the engine only when this is
     * non-empty.
     */
    String agoraAppId = "";
    String campaignId = "";
    Context context;
    RelativeLayout rlChatView;
    FontTextView tvNumberOfViewer, tvLiveVideoTimer;
    ImageView live_room_offline_banner;
    private RtcEngine mRtcEngine;
    VideoGridContainer mVideoGridContainer;

    ImageView live_btn_close, live_btn_refresh, live_btn_chat;
    ViewPager vpProductData;
    private ArrayList<ChatMessage> arrayList = new ArrayList<>();

    ChatAdapter chatAdapter;
    /**
     * Card heights collected in onPageScrolled, appended on every scroll callback;
     * updateChatMargin reads it by position in its bottomValue mode.
     */
    ArrayList<Integer> heightArr = new ArrayList<>();
    /**
     * Tallest height in heightArr, used by updateChatMargin in its fixedValue mode.
     */
    int calculuatedMaxValue;
    /**
     * Sender key for chat messages, read from AppUtils.getChatUserKey() in onCreate; being static
     * and public, it is shared across instances.
     */
    public static String chatUserkey = "";
    View viewChatBlink;
    /**
     * Per-uid stats: uid 0 holds LocalStats and remote uids hold RemoteStatsData; the video grid
     * is handed this same registry in onCreate.
     */
    private RtcStatsRegistry mStatsData = new RtcStatsRegistry();
    private final Handler mainHandler = new Handler();
    /**
     * Agora callbacks. Callbacks that change views post the work with runOnUiThread, while the
     * stats callbacks only write into mStatsData and return early when stats are disabled or no
     * entry exists for the uid.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onLeaveChannel(RtcStats stats) {
            // Fires after this client leaves the channel, which includes the leaveChannel call
            // made in onDestroy.
            AgoraLiveAudienceActivity.this.showEndedDialog();
        }

        @Override
        public void onNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
            if (!mStatsData.isEnabled()) return;

            NetworkStats data = mStatsData.getStatsData(uid);
            if (data == null) return;

            data.setSendQuality(mStatsData.getQualityName(txQuality));
            data.setRecvQuality(mStatsData.getQualityName(rxQuality));
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            if (!mStatsData.isEnabled()) return;

            // Entries looked up by a remote uid are cast to RemoteStatsData; an entry of another
            // type would throw ClassCastException here.
            RemoteStatsData data = (RemoteStatsData) mStatsData.getStatsData(stats.uid);
            if (data == null) return;

            data.setWidth(stats.width);
            data.setHeight(stats.height);
            data.setFramerate(stats.rendererOutputFrameRate);
            data.setVideoDelay(stats.delay);
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            if (!mStatsData.isEnabled()) return;

            RemoteStatsData data = (RemoteStatsData) mStatsData.getStatsData(stats.uid);
            if (data == null) return;

            data.setAudioNetDelay(stats.networkTransportDelay);
            data.setAudioNetJitter(stats.jitterBufferDelay);
            data.setAudioLoss(stats.audioLossRate);
            data.setAudioQuality(mStatsData.getQualityName(stats.quality));
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            if (!mStatsData.isEnabled()) return;

            // Local stats are stored under uid 0, apart from the per-remote-uid entries.
            LocalStats data = (LocalStats) mStatsData.getStatsData(0);
            if (data == null) return;

            data.setLastMileDelay(stats.lastmileDelay);
            data.setVideoSendBitrate(stats.txVideoKBitRate);
            data.setVideoRecvBitrate(stats.rxVideoKBitRate);
            data.setAudioSendBitrate(stats.txAudioKBitRate);
            data.setAudioRecvBitrate(stats.rxAudioKBitRate);
            data.setCpuAppUsage(stats.cpuAppUsage);
            data.setCpuUsage(stats.cpuTotalUsage);
            data.setSendLoss(stats.txPacketLossRate);
            data.setRecvLoss(stats.rxPacketLossRate);
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            // Visibility changes must happen on the UI thread, so the mute handling is posted
            // there.
            runOnUiThread(() -> setRemoteVideoMuted(uid, muted));
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);

            // The remote surface is created only when the first frame has been decoded, so no view
            // is added for a user who has not sent video.
            runOnUiThread(() -> setupRemoteView(uid));

        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // Any remote uid going offline, not a particular host uid, removes that video and ends
            // the session for this viewer.
            runOnUiThread(() -> onUserOfflineUi(uid));
        }

        @Override
        public void onRemoteVideoStateChanged(final int uid, int state, int reason, int elapsed) {
            // Any remote video state change, whatever the state or reason, hides the loading
            // spinner.
            runOnUiThread(AgoraLiveAudienceActivity.this::hideLoadingBar);
        }
    };
    ProgressBar pbAudience;
    /**
     * Option picked on a product card; addProductToCart stores it so buildOptionParams can put it
     * first in the option parameters.
     */
    ProductOption selectedOption = null;
    List<Product> products = new ArrayList<>();
    private ArrayList<ChatMessage> messages = new ArrayList<>();
    String liveId = "";
    /**
     * Mirrors showAddToCart and is passed to every LiveProductPagerAdapter this activity builds.
     */
    boolean addToCartMode = false;
    FontTextView tvCount;

    ArrayList<ChatMessage> liveChatMessages = new ArrayList<>();

    /**
     * Paging state for older chat. morecomments blocks overlapping page loads and stops paging
     * once a page comes back empty; oldestCommentkey is the key of the oldest message shown.
     */
    boolean morecomments = true;
    String oldestCommentkey = "";
    /**
     * Product index the host is showing, -1 until the server or Firebase supplies one; ViewPager
     * clamps a negative current item to 0.
     */
    int currentIndex = -1;
    /**
     * Session start in seconds since the epoch, because startElapsedTimer multiplies it by 1000.
     */
    long started_at;
    Timer elapsedTimer;
    /**
     * Parallel lists: entry i of listenedQueries pairs with entry i of queryListeners, and
     * removeFirebaseListeners relies on this to detach each listener from its own query.
     */
    ArrayList<Query> listenedQueries = new ArrayList<>();
    ArrayList<ValueEventListener> queryListeners = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // A back press asks for confirmation instead of finishing, so leaving this way goes
        // through removeViewerAndFinish.
        showExitDialog();
    }

    public void showExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getResources().getString(R.string.str_ask_exit));

        dialogBuilder.setPositiveButton("Yes", (dialog, which) -> removeViewerAndFinish(dialog, which));

        // No does nothing more; the dialog dismisses itself when a button is pressed.
        dialogBuilder.setNegativeButton("No", (dialog, which) -> {
        });

        dialogBuilder.show();
    }

    private void removeViewerAndFinish(DialogInterface dialog, int which) {
        try {
            DatabaseReference reference = database.getReference();
            // Only the real-time viewer entry is removed on exit; with the flag off, the entry
            // that fetchLiveInfo wrote under viewers stays.
            if (FeatureFlags.liveVideoRealTimeViewerCountEnabled) {
                reference.child("live_video_chats").child(AppConfig.APP_ID).child(liveId).child("real_time_viewers").child(AppUtils.toFirebaseKey(Customer.getCurrentUser().id)).removeValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish runs even when the Firebase removal throws, since that exception is caught above;
        // the removal itself is not awaited.
        finish();
    }

    /**
     * Order matters: the engine must exist before video is configured, and the channel is joined
     * last with that configuration.
     */
    private void setupAgora() {
        createRtcEngine();
        configureVideo();
        joinChannel();
    }

    private void createRtcEngine() {
        try {
            mRtcEngine = RtcEngine.create(getBaseContext(), agoraAppId, mRtcEventHandler);
        } catch (Exception e) {
            // Any creation failure becomes a RuntimeException; because fetchLiveInfo calls this
            // inside its try block, the exception is caught there and the no-live layout is shown.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n");
        }
    }

    private void joinChannel() {
        // Joins with no token, the live id as the channel name and uid 0, which lets the SDK
        // assign the uid.
        mRtcEngine.joinChannel(null, liveId, " ", 0);
    }

    private void leaveChannel() {
        mRtcEngine.leaveChannel();

    }

    private void onUserOfflineUi(int uid) {
        // Removes the departed uid's video before the ended dialog appears.
        mVideoGridContainer.removeUserVideo(uid, false);
        showEndedDialog();
    }

    private void setRemoteVideoMuted(int uid, boolean muted) {
        ViewGroup parent = mVideoGridContainer;

        // Only the grid's first child is inspected; its tag is the uid set in setupRemoteView, and
        // mute events for other uids are ignored.
        View item = parent.getChildAt(0);
        if (item == null) return;
        // The cast holds because setupRemoteView adds only SurfaceViews to the grid.
        SurfaceView s = (SurfaceView) item;

        final Object tag = s.getTag();
        if (tag != null) {
            int uidFromTag = (int) tag;

            if (uidFromTag != uid) {
                return;
            }

            // GONE hides the surface while muted, and VISIBLE restores it on unmute.
            s.setVisibility(muted ? View.GONE : View.VISIBLE);
        }
    }


    private void configureVideo() {
        mRtcEngine.enableVideo();
        // Live broadcasting profile; setupRemoteView later sets this client to the audience role.
        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        // 640x480 at 30 fps with fixed portrait orientation, applied to the engine's encoder.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x480, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        mRtcEngine.setVideoEncoderConfiguration(configuration);
    }

    private void setupRemoteView(int uid) {
        // createVideoView already binds the surface to this uid in hidden mode; the call below
        // binds it again in fit mode.
        SurfaceView surface = createVideoView(uid, false, mRtcEngine);
        mVideoGridContainer.addUserVideoSurface(uid, surface, false);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_FIT, uid));
        mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);

        // The uid tag lets setRemoteVideoMuted match a mute event to this surface.
        surface.setTag(uid);
    }

    private void hideLoadingBar() {
        pbAudience.setVisibility(View.GONE);
    }

    /**
     * Loads the current session; it is also called by refresh and retry. Without network it shows
     * the no-network dialog, with this activity as the retry listener, instead of calling the API.
     */
    private void fetchLiveInfo() {
        if (AppUtils.isNetworkAvailable(context)) {
            String url = AppConfig.BASE_API_URL + "/v1/live_video/current_live?appid=" + AppConfig.APP_ID;
            StoreApi.fetchJson(url, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        String status = response.optString("status");
                        // optString returns an empty string for a missing status, so a missing
                        // status takes the not-available branch just like any other non-success
                        // value.
                        if (status.equals("success")) {
                            noLiveLayout.setVisibility(View.GONE);
                            JSONObject jsonObject = response.getJSONObject("data");
                            JSONObject liveVideoObj = jsonObject.getJSONObject("live_video");
                            // campaign_id is optional; when it is absent, the parser and every
                            // pager adapter receive an empty campaign id.
                            if (liveVideoObj.has("campaign_id")) {
                                campaignId = liveVideoObj.optString("campaign_id");
                            } else {
                                campaignId = "";
                            }

                            products = ProductJsonParser.parseProductsWithCampaign(jsonObject, campaignId);
                            liveId = jsonObject.optString("id");

                            showAddToCart = jsonObject.optBoolean("show_add_cart");
                            showBuyButton = jsonObject.optBoolean("show_buy_button");
                            agoraAppId = liveVideoObj.optString("agora_appid");
                            if (liveVideoObj.has("started_at")) {
                                // The timer starts only when started_at is present, so otherwise
                                // the label stays hidden; startElapsedTimer cancels any earlier
                                // timer first.
                                started_at = liveVideoObj.optLong("started_at");
                                startElapsedTimer();
                            }
                            liveVideoObj.getString("resource_uri");

                            liveVideoObj.has("products");

                            if (products.size() > 0) {
                                // Keeping every product page alive lets onPageScrolled and
                                // updateChatMargin read the card heights of all pages, not only
                                // the visible neighbours.
                                vpProductData.setOffscreenPageLimit(products.size());
                            }

                            if (showAddToCart) {
                                addToCartMode = true;
                            } else {
                                addToCartMode = false;
                            }

                            // Without current_index the previous value is kept, which is -1 on the
                            // first load.
                            if (liveVideoObj.has("current_index")) {
                                currentIndex = liveVideoObj.optInt("current_index");
                            }

                            // The pager receives the freshly parsed list, and later Firebase stock
                            // updates modify that same list in place.
                            adapter = new LiveProductPagerAdapter(AgoraLiveAudienceActivity.this, products, currentIndex, cartManager, addToCartMode, campaignId);

                            vpProductData.setAdapter(adapter);
                            vpProductData.setCurrentItem(currentIndex);

                            // Agora starts only after liveId and agoraAppId are set above, because
                            // the engine and the channel use them.
                            setupAgora();

                            if (products.size() <= 0) {
                                vpProductData.setVisibility(View.GONE);
                            } else {
                                vpProductData.setVisibility(View.VISIBLE);
                            }
                            try {
                                DatabaseReference reference = database.getReference();
                                ViewerInfo newViewer = new ViewerInfo();
                                newViewer.setEmail(Customer.getCurrentUser().email);
                                newViewer.setName(Customer.getCurrentUser().name);
                                // The flag chooses between the real_time_viewers and viewers
                                // nodes, each keyed by the user id passed through
                                // AppUtils.toFirebaseKey; listenComments uses the same flag to
                                // pick which count node to follow.
                                if (FeatureFlags.liveVideoRealTimeViewerCountEnabled) {
                                    reference.child("live_video_chats").child(AppConfig.APP_ID).child(liveId).child("real_time_viewers").child(AppUtils.toFirebaseKey(Customer.getCurrentUser().id)).setValue(newViewer);
                                } else {
                                    reference.child("live_video_chats").child(AppConfig.APP_ID).child(liveId).child("viewers").child(AppUtils.toFirebaseKey(Customer.getCurrentUser().id)).setValue(newViewer);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Old listeners are detached before new ones are attached, so a
                            // refresh or retry leaves no duplicate listeners on the same nodes.
                            removeFirebaseListeners();
                            listenComments();

                            listenLiveUpdates();

                        } else {
                            noLiveLayout.setVisibility(View.VISIBLE);
                            vpProductData.setVisibility(View.GONE);
                            showNotAvailableDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error, or a failure creating the engine, lands here and shows
                        // the no-live layout without the dialog.
                        noLiveLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            AppUtils.showNoNetworkDialog(AgoraLiveAudienceActivity.this, this, "");
        }
    }

    public void showNotAvailableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.str_live_vide_sale_not_available_title));
        builder.setMessage(getResources().getString(R.string.str_live_vide_sale_not_available));
        // The dialog cannot be cancelled, so OK is the only way out, and it finishes the activity.
        builder.setPositiveButton("Ok", (dialog, which) -> onErrorDismissed(dialog, which));
        builder.setCancelable(false);
        builder.show();
    }

    public void showEndedDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.str_live_video_ended_title));
            builder.setMessage(getResources().getString(R.string.str_live_video_ended));
            // OK keeps the activity open and switches to the offline banner instead of finishing.
            builder.setPositiveButton("Ok", (dialog, which) -> onEndedDismissed(dialog, which));
            builder.setCancelable(false);
            builder.show();

        } catch (Exception e) {
            // Failures building or showing the dialog are only logged.
            e.printStackTrace();
        }
    }

    private void onErrorDismissed(DialogInterface dialog, int which) {
        finish();
    }

    private void onEndedDismissed(DialogInterface dialog, int which) {
        showOfflineState();
    }

    public void listenLiveUpdates() {
        try {
            DatabaseReference reference = database.getReference();
            // Both queries sit under live_video_info/APP_ID/liveId, a separate tree from the
            // live_video_chats tree used for chat and viewers.
            Query current_index_query = reference.child("live_video_info").child(AppConfig.APP_ID).child(liveId).child("current_index");
            Query product_set_query = reference.child("live_video_info").child(AppConfig.APP_ID).child(liveId).child("products");
            trackListener(current_index_query, current_index_query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    try {
                        if (snapshot.getValue() != null) {
                            // The Integer is unboxed; a non-numeric value throws and is caught
                            // below.
                            int index = snapshot.getValue(Integer.class);

                            // The pager is rebuilt only when the index differs, so a repeated
                            // identical value leaves the user's scroll position alone.
                            if (index != currentIndex) {
                                currentIndex = index;
                                adapter = new LiveProductPagerAdapter(AgoraLiveAudienceActivity.this, products, index, cartManager, addToCartMode, campaignId);
                                vpProductData.setAdapter(adapter);
                                vpProductData.setCurrentItem(currentIndex);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            }));

            trackListener(product_set_query, product_set_query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    try {
                        ArrayList<ProductGroup> updatedGroups = new ArrayList<>();
                        // Each child is one product: an id plus a variants list decoded into
                        // LiveStockVariant objects.
                        for (DataSnapshot child : snapshot.getChildren()) {
                            ArrayList<LiveStockVariant> variants = new ArrayList<>();
                            ProductGroup group = new ProductGroup();
                            // String.valueOf accepts numeric ids and turns a missing id into the
                            // text null.
                            group.setId(String.valueOf(child.child("id").getValue()));

                            for (DataSnapshot variant : child.child("variants").getChildren()) {
                                variants.add(variant.getValue(LiveStockVariant.class));
                            }
                            group.setFirebaseVariants(variants);
                            updatedGroups.add(group);
                        }

                        // Matching on product id ignores case; products without a matching group
                        // keep their current stock.
                        for (int j = 0; j < products.size(); j++) {
                            for (ProductGroup item : updatedGroups) {
                                if (item.getId().equalsIgnoreCase(products.get(j).getProductID())) {
                                    Product product = products.get(j);
                                    ProductJsonParser.applyInventory(product, item.getFirebaseVariants());
                                    products.set(j, product);
                                }
                            }
                        }

                        // On the first snapshot variantsLoaded is still false, so
                        // refreshProductAdapter skips the rebuild and only the in-place stock
                        // changes apply; later snapshots rebuild the pager.
                        refreshProductAdapter();
                        variantsLoaded = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a query and its listener at matching indices of the two parallel lists.
     */
    private void trackListener(Query query, ValueEventListener listener) {
        listenedQueries.add(query);
        queryListeners.add(listener);
    }

    /**
     * Detaches every tracked listener and empties both lists; with nothing tracked it does
     * nothing.
     */
    private void removeFirebaseListeners() {
        for (int i = 0; i < listenedQueries.size(); i++) {
            listenedQueries.get(i).removeEventListener(queryListeners.get(i));
        }
        listenedQueries.clear();
        queryListeners.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora_audience);

        // Keeps the screen on while the stream plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        cartManager = new DatabaseHelper(this);

        AnalyticsUtils.initialize();
        context = this;

        mVideoGridContainer = findViewById(R.id.live_video_grid_layout_1);

        live_room_offline_banner = findViewById(R.id.live_room_offline_banner);
        vpProductData = findViewById(R.id.vpProductData);
        live_btn_close = findViewById(R.id.live_btn_close);
        llLiveInfo = findViewById(R.id.llLiveInfo);
        live_btn_refresh = findViewById(R.id.live_btn_refresh);
        noLiveLayout = findViewById(R.id.llNoLive);
        rvChatList = findViewById(R.id.rvChatList);
        live_btn_chat = findViewById(R.id.live_btn_chat);
        etTextMessage = findViewById(R.id.etTextMessage);
        viewChatBlink = findViewById(R.id.viewChatBlink);
        pbAudience = findViewById(R.id.pbAudience);
        imgSend = findViewById(R.id.imgSend);
        rlChatView = findViewById(R.id.rlChatView);
        tvCount = findViewById(R.id.live_count);
        tvLiveVideoTimer = findViewById(R.id.tvLiveVideoTimer);

        // The grid receives the same registry that the event handler writes stats into.
        mVideoGridContainer.setStatsManager(mStatsData);

        live_btn_refresh.setOnClickListener((view) -> onRefreshClicked(view));

        live_btn_close.setOnClickListener((view) -> onEndCallClicked(view));


        try {
            linearLayoutManager = new LinearLayoutManager(this);
            // Stacking from the end keeps the newest chat messages at the bottom and in view.
            linearLayoutManager.setStackFromEnd(true);
            rvChatList.setLayoutManager(linearLayoutManager);
            chatAdapter = new ChatAdapter(arrayList, this, "", this);
            rvChatList.setAdapter(chatAdapter);
            database = MyApplicationKt.Companion.getFirebaseDatabase();
            // Without a signed-in customer nothing is fetched, since fetchLiveInfo reads the
            // customer's id, email and name.
            if (Customer.getCurrentUser() != null) {
                fetchLiveInfo();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        imgSend.setOnClickListener((i) -> onSendClicked(i));

        live_btn_chat.setOnClickListener((v) -> onChatToggleClicked(v));

        vpProductData.setClipToPadding(false);
        // Side padding with clipping turned off lets neighbouring cards show beside the current
        // one; the values are in pixels.
        vpProductData.setPadding(40, -10, 40, -10);
        chatUserkey = AppUtils.getChatUserKey();
        vpProductData.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Measures every attached card and keeps the tallest height; with the offscreen
                // limit equal to the product count, all cards are attached.
                runOnUiThread(() ->
                {

                    for (int i = 0; i < vpProductData.getChildCount(); i++) {
                        View v = vpProductData.getChildAt(i);
                        View productCardLayout = v.findViewById(R.id.cvProductCard);
                        heightArr.add(productCardLayout.getHeight());
                    }
                    calculuatedMaxValue = Collections.max(heightArr);
                    updateChatMargin(position, false, false);
                });

            }

            @Override
            public void onPageSelected(int position) {
                // The selected product's image becomes the banner that showOfflineState reveals
                // when the session ends.
                Glide.with(context).load(products.get(position).getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(live_room_offline_banner);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void onSendClicked(View i) {
        // Empty input only shows a toast; whitespace-only text is still sent.
        if (!etTextMessage.getText().toString().isEmpty()) {
            sendMessage();
        } else {
            AppUtils.showToast(AgoraLiveAudienceActivity.this, "Type your message!");
        }
    }

    private void onRefreshClicked(View view) {
        fetchLiveInfo();
    }

    private void onChatToggleClicked(View v) {
        try {
            viewChatBlink.setVisibility(View.GONE);
            // isShown also requires every ancestor to be visible, so the chat counts as hidden
            // when its parent is hidden.
            if (rlChatView.isShown()) {
                hideKeyboard(this);
                rlChatView.setVisibility(View.GONE);
                live_btn_chat.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chat));
            } else {
                // Before chat is shown, its bottom margin is set to the current card's height so
                // it sits above the card.
                updateChatMargin(vpProductData.getCurrentItem(), false, false);
                rlChatView.setVisibility(View.VISIBLE);
                live_btn_chat.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chat_dis));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Finds the first variant whose title matches, ignoring case, and copies its id, stock, codes,
     * message and first image onto the product; if nothing matches, the product is unchanged.
     */
    private void applyVariant(String variantTitle, Product product) {
        for (ProductVariant variant : product.getVariants()) {
            if (variant.getVariantTitle().toLowerCase().equalsIgnoreCase(variantTitle.toLowerCase())) {
                product.optionString = variant.variantId;
                product.optionTitle = variantTitle;
                product.isStockAvailable = variant.isStockAvailable();
                product.availableQuantity = variant.availableQuantity;
                product.sku = variant.sku;
                product.barcode = variant.barcode;
                product.variantBasedMessage = variant.variantBasedMessage;
                if (variant.imagesArray.size() > 0) {
                    try {
                        product.setImageUrl(variant.imagesArray.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Called from the pager cards. Builds the option data for the store platform, then opens the
     * cart if this item is already in it, or else adds it.
     */
    public void addProductToCart(Product product, ProductOption selectedOption, int position) {
        try {
            this.selectedOption = selectedOption;
            if (AppConfig.STORE_PLATFORM.equals("Shopify")) {
                // A product with an empty options list is left as it is; a null list clears the
                // option id and title.
                if (product.getOptions() != null) {
                    if (product.getOptions().size() > 0) {
                        buildShopifyOptions(product);
                    }
                } else {
                    product.setOptionString("");
                    product.setOptionTitle("");
                }
            } else if (AppConfig.STORE_PLATFORM.equals("KartRocket") || AppConfig.STORE_PLATFORM.equals("Opencart")) {

                product.setOptionString(buildOptionParams(product));

            }
            // An item already in the cart opens CartActivity with the live-sale flag set;
            // onDestroy resets that flag.
            if (CartDatabase.hasCartItem(product, cartManager)) {
                AppConfig.IS_LIVE_VIDEO_SALE = true;
                Intent cartIntent = new Intent(this, CartActivity.class);
                startActivity(cartIntent);
            } else {
                boolean isProductAdded = CartDatabase.addToCart(product, cartManager, this);
                if (isProductAdded) {
                    AppUtils.showToast(AgoraLiveAudienceActivity.this, Translation.translate(AlertStrings.Companion.getToastCartProductAdded(), getResources().getString(R.string.toast_cart_product_added)));
                    // After a successful add, the pager is reattached with the card at position
                    // expanded.
                    runOnUiThread(() -> showProductAt(position));
                }
            }
            //Analytics Add to cart
            JSONObject properties = new JSONObject();
            try {
                properties.put("Name", product.getName());
                properties.put("App Name", AppConfig.APP_NAME);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            AnalyticsHelper.trackAddToCart(product, "", this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showProductAt(int position) {
        adapter.setExpandedPosition(position);
        // Setting the adapter again makes the pager recreate its pages, so the new expanded
        // position is drawn.
        vpProductData.setAdapter(adapter);
        vpProductData.setCurrentItem(position);
        updateChatMargin(vpProductData.getCurrentItem(), false, false);
    }

    private void buildShopifyOptions(Product product) {
        // Nothing is applied until every option has a selection.
        if (product.isAllOptionsSelected()) {
            String selectedOptions = "";
            for (ProductOption option : product.getOptions()) {
                if (!option.isCustomOption()) {
                    //Custom options are not added
                    String value = option.getSelectedOptionValue().getName();
                    // With quantity breaks on and quantity above 1, the quantity and a plus sign
                    // are appended; for example, Red with quantity 3 becomes Red 3+.
                    if (FeatureFlags.quantityBreaksEnabled && product.quantity > 1) {
                        value = value + " " + product.quantity + "+";
                    }
                    selectedOptions += " " + value + " /"; //Test1 / Test2 /
                }
            }
            if (selectedOptions.length() > 0 && AppConfig.STORE_PLATFORM.equals("Shopify")) {
                // Strips the leading space and the trailing space and slash: options Red and L
                // build " Red / L /", and substring(1, length - 2) gives Red / L, the title that
                // applyVariant looks up.
                applyVariant(selectedOptions.substring(1, selectedOptions.length() - 2).trim(), product);
            }

        }
    }

    /**
     * Builds the option parameters as quoted id pairs joined by ^,^ and sets a readable option
     * title on the product; the returned string drops the final separator.
     */
    private String buildOptionParams(Product product) {
        String optionValue = "";
        if (product.getOptions().size() == 0) {
            product.setOptionTitle(optionValue);
            return optionValue;
        }
        StringBuilder params = new StringBuilder();
        if (selectedOption != null && selectedOption.getSelectedOptionValue() != null) {
            // The option passed to addProductToCart goes first, as its option id paired with its
            // value id.
            params.append(String.format("\"%s\":\"%s\"^,^", selectedOption.getProductOptionId(), selectedOption.getSelectedOptionValue().getProductOptionValueId()));
        }
        String selectString = "";
        for (ProductOption option : product.getOptions()) {
            if (option.getOptionType().equals(ProductOption.OptionType.CHECK_BOX) && option.getSelectedOptionValues() != null) {
                if (option.getSelectedOptionValues().size() != 0) {
                    // Checkbox values become a list: option 7 with values 3 and 4 gives
                    // "7":["3"^,^"4"]^,^, because setLength removes the separator after the last
                    // value before the bracket is added.
                    params.append(String.format("\"%s\":[", option.getProductOptionId()));
                    for (ProductOptionValue value : option.getSelectedOptionValues()) {
                        params.append(String.format("\"%s\"^,^", value.getProductOptionValueId()));
                    }
                    params.setLength(params.length() - 3);
                    params.append("]^,^");
                    // optionValue is taken from all params gathered so far, minus the trailing
                    // separator.
                    optionValue = params.substring(0, params.length() - 3).trim();
                } else {
                    continue;
                }
            } else if (option.getSelectedOptionValue() != null) {
                // Other options add Name: value to the title and an id pair to the params; option
                // 5 named Size with value 12 named L adds Size: L and "5":"12".
                selectString += option.getName() + ": " + option.getSelectedOptionValue().getName() + "^,^";
                params.append(String.format("\"%s\":\"%s\"^,^", option.getProductOptionId(), option.getSelectedOptionValue().getProductOptionValueId()));
                optionValue = params.substring(0, params.length() - 3).trim();
            }
        }
        // The title drops the trailing ^,^, so Size: L^,^ becomes Size: L; checkbox options never
        // appear in the title.
        if (selectString.length() > 0) {
            product.setOptionTitle(selectString.substring(0, selectString.length() - 3).trim());
        } else {
            product.setOptionTitle("");
        }
        return optionValue;
    }

    public void showOfflineState() {
        // Shows the banner and hides the live info and chat controls; the video grid itself is
        // left as it is.
        live_room_offline_banner.setVisibility(View.VISIBLE);
        llLiveInfo.setVisibility(View.GONE);
        live_btn_chat.setVisibility(View.GONE);
        viewChatBlink.setVisibility(View.GONE);
        rlChatView.setVisibility(View.GONE);
    }

    /**
     * Creates a renderer surface and binds it to the local preview or to the remote uid in hidden
     * mode; a null engine yields an unbound surface.
     */
    protected SurfaceView createVideoView(int uid, boolean local, RtcEngine rtcEngine) {
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        if (local) {
            if (rtcEngine != null)
                rtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        } else {
            if (rtcEngine != null)
                rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        return surface;
    }


    /**
     * The flags choose a mode: bottomValue uses the height stored in heightArr at currentItem,
     * fixedValue uses the tallest card, and otherwise the current page's card is measured
     * directly. Any failure, such as a missing page or index, is logged and the margin stays as it
     * was.
     */
    public void updateChatMargin(int currentItem, boolean bottomValue, boolean fixedValue) {
        try {
            RelativeLayout.LayoutParams relativeParam = (RelativeLayout.LayoutParams) rlChatView.getLayoutParams();
            if (bottomValue) {
                relativeParam.setMargins(0, 0, 0, heightArr.get(currentItem));
                rlChatView.setLayoutParams(relativeParam);
            } else if (fixedValue) {
                relativeParam.setMargins(0, 0, 0, calculuatedMaxValue);
                rlChatView.setLayoutParams(relativeParam);
            } else {
                ViewGroup productCard = vpProductData.getChildAt(vpProductData.getCurrentItem()).findViewById(R.id.cvProductCard);
                int value = productCard.getHeight();
                relativeParam.setMargins(0, 0, 0, value);
                rlChatView.setLayoutParams(relativeParam);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void sendMessage() {
        try {
            if (Customer.getCurrentUser() != null) {
                DatabaseReference myRef = database.getReference();
                // The message carries the chat user key, the customer's email and name, the text,
                // the type User and the send time in milliseconds.
                ChatMessage msgObj = new ChatMessage(chatUserkey, Customer.getCurrentUser().email, Customer.getCurrentUser().name, etTextMessage.getText().toString(), "User", System.currentTimeMillis());
                // push() creates a unique, time-ordered key, so the comments node sorts in sending
                // order.
                myRef.child("live_video_chats").child(AppConfig.APP_ID).child(liveId).child("comments").push().setValue(msgObj);
                // The field is cleared as soon as the write is issued, without waiting for it to
                // finish.
                etTextMessage.setText("");
            } else {
                AppUtils.showToast(this, "Invalid credentials!");
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Message not send!!");
        }
    }

    /**
     * Follows the newest 15 comments, loads older ones when the list is scrolled to the top, and
     * follows the viewer count; resetting the paging state first lets a reload start paging from
     * scratch.
     */
    public void listenComments() {
        try {
            morecomments = true;
            oldestCommentkey = "";
            DatabaseReference myRef = database.getReference();
            Query query = myRef.child("live_video_chats").child(AppConfig.APP_ID).child(liveId).child("comments").limitToLast(15);

            trackListener(query, query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Each change replaces the list with the newest 15, so older pages loaded by
                    // scrolling disappear when a new message arrives.
                    liveChatMessages = new ArrayList<>();
                    oldestCommentkey = "";

                    for (DataSnapshot ds : snapshot.getChildren()) {
                        ChatMessage msg_obj = ds.getValue(ChatMessage.class);
                        liveChatMessages.add(msg_obj);
                        // While chat is hidden, a badge blink is started for each message in the
                        // snapshot.
                        if (!rlChatView.isShown()) {
                            blinkChatBadge();
                        }
                        // Children arrive in key order, so the first key is the oldest message
                        // shown and the starting point for the next older page.
                        if (oldestCommentkey.isEmpty()) {
                            oldestCommentkey = ds.getKey();
                        }
                    }

                    chatAdapter = new ChatAdapter(liveChatMessages, AgoraLiveAudienceActivity.this, Customer.getCurrentUser().email, AgoraLiveAudienceActivity.this);
                    rvChatList.setAdapter(chatAdapter);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    AppUtils.showToast(AgoraLiveAudienceActivity.this, "Message not send!!");
                }
            }));

            rvChatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // Load older comments when scrolled to the top
                    if (morecomments && firstVisibleItem == 0) {
                        // Cleared before the query so further scroll events do not start a second
                        // load; it is set back only when a non-empty page arrives or the query
                        // fails.
                        morecomments = false;
                        // endAt includes the oldest shown key itself, so a page of up to 15 holds
                        // up to 14 older messages plus that one.
                        Query scrollquery = myRef.child("live_video_chats").child(AppConfig.APP_ID).child(liveId).child("comments").orderByKey().endAt(oldestCommentkey).limitToLast(15);

                        scrollquery.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                oldestCommentkey = "";
                                ArrayList<ChatMessage> oldercomments = new ArrayList<>();

                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    ChatMessage msg_obj = ds.getValue(ChatMessage.class);
                                    oldercomments.add(msg_obj);
                                    if (oldestCommentkey.isEmpty()) {
                                        oldestCommentkey = ds.getKey();
                                    }
                                }
                                if (oldercomments.size() > 0) {
                                    // Drops the last entry, the boundary message already listed,
                                    // so 15 results add 14 messages; an empty result leaves
                                    // morecomments false and paging stops.
                                    oldercomments.remove(oldercomments.size() - 1);
                                    chatAdapter.addMessages(oldercomments, false);
                                    oldercomments.clear();
                                    morecomments = true;
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                morecomments = true;
                                AppUtils.showToast(AgoraLiveAudienceActivity.this, "Message not send!!");
                            }
                        });

                    }
                }
            });
            // The count node follows the registration mode chosen in fetchLiveInfo:
            // real_time_viewer_count when the flag is on, viewer_count otherwise.
            if (FeatureFlags.liveVideoRealTimeViewerCountEnabled) {
                try {
                    DatabaseReference viewer_query = myRef.child("live_video_chats").child(AppConfig.APP_ID).child(liveId).child("real_time_viewer_count");
                    trackListener(viewer_query, viewer_query.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.getValue() != null) {
                                // The raw value is shown as text, whatever its stored type.
                                tvCount.setText(snapshot.getValue().toString());
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Query comment_count_query = myRef.child("live_video_chats").child(AppConfig.APP_ID).child(liveId).child("viewer_count");
                trackListener(comment_count_query, comment_count_query.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.getValue() != null) {
                            tvCount.setText(snapshot.getValue().toString());
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void blinkChatBadge() {
        viewChatBlink.setVisibility(View.VISIBLE);
        // Fades the badge from transparent to opaque over 800 ms and back, repeating without end;
        // each call starts another animator on the same view.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(viewChatBlink, "alpha", 0f, 1f);
        alpha.setDuration(800);
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setRepeatCount(Animation.INFINITE);
        alpha.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the live-sale flag that addProductToCart sets before opening the cart.
        AppConfig.IS_LIVE_VIDEO_SALE = false;
        // Detaches all tracked Firebase listeners so their callbacks stop updating this activity's
        // views.
        removeFirebaseListeners();
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
        }

        try {
            // The engine is touched only when an app id was received; leaving triggers
            // onLeaveChannel, and any error here is only logged.
            if (!agoraAppId.isEmpty()) {

                leaveChannel();
                RtcEngine.destroy();
                mRtcEngine = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEndCallClicked(View view) {
        showExitDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A non-null adapter means a session was loaded; the pager is then rebuilt on every
            // resume, such as after returning from CartActivity, and the chat margin is reset.
            if (adapter != null && products != null) {
                LiveProductPagerAdapter pagerAdapter = new LiveProductPagerAdapter(this, products, currentIndex, cartManager, addToCartMode, campaignId);
                vpProductData.invalidate();
                vpProductData.setAdapter(pagerAdapter);
                vpProductData.setCurrentItem(currentIndex);
                updateChatMargin(vpProductData.getCurrentItem(), false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the engine from setupAgora; before that, mRtcEngine is null.
     */
    public void onSwitchCameraClicked(View view) {
        mRtcEngine.switchCamera();
    }

    public void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Uses the content view's window token, so the keyboard is hidden whichever view
                // has focus.
                View currentFocusedView = activity.findViewById(android.R.id.content);
                imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
            }
        }
    }

    public void refreshProductAdapter() {
        // The new adapter receives currentIndex, but the pager stays on the page the user is
        // viewing.
        if (variantsLoaded) {
            int index = vpProductData.getCurrentItem();
            LiveProductPagerAdapter pagerAdapter = new LiveProductPagerAdapter(AgoraLiveAudienceActivity.this, products, currentIndex, cartManager, addToCartMode, campaignId);
            vpProductData.setAdapter(pagerAdapter);
            vpProductData.setCurrentItem(index);
        }

    }

    @Override
    public void onRetryRequested(String error) {
        fetchLiveInfo();
    }

    private void startElapsedTimer() {
        try {
            Calendar cal = Calendar.getInstance();
            // started_at is in seconds, so it is scaled to milliseconds.
            cal.setTimeInMillis(started_at * 1000);
            Date startedDate = cal.getTime();
            tvLiveVideoTimer.setVisibility(View.VISIBLE);
            // Cancelling an earlier timer stops a refresh from leaving two timers writing the same
            // label.
            if (elapsedTimer != null) {
                elapsedTimer.cancel();
            }
            elapsedTimer = new Timer();
            // Ticks every second starting now; the task runs on the Timer's background thread, so
            // the label is set through runOnUiThread.
            elapsedTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {

                    try {
                        Timestamp stamp = new Timestamp(System.currentTimeMillis());
                        Date date = new Date(stamp.getTime());
                        long timeDifference = date.getTime() - startedDate.getTime();
                        long daysInMillis = 1000 * 60 * 60 * 24;
                        long hoursInMillis = 1000 * 60 * 60;
                        long minutesInMillis = 1000 * 60;

                        // Splits the difference by repeated division and remainder: 3,725,000 ms
                        // gives 0 days, 1 hour, 2 minutes and 5 seconds.
                        long elapsedDays = timeDifference / daysInMillis;
                        timeDifference = timeDifference % daysInMillis;

                        long elapsedHours = timeDifference / hoursInMillis;
                        timeDifference = timeDifference % hoursInMillis;

                        long elapsedMinutes = timeDifference / minutesInMillis;
                        timeDifference = timeDifference % minutesInMillis;

                        long elapsedSeconds = timeDifference / 1000;

                        // Hours are shown only when at least one full hour remains after whole
                        // days are removed; otherwise only minutes and seconds are shown.
                        if (elapsedHours > 0) {
                            runOnUiThread(() -> showTimeWithHours(elapsedHours, elapsedMinutes, elapsedSeconds));
                        } else {
                            runOnUiThread(() -> showTimeMinutes(elapsedMinutes, elapsedSeconds));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                private void showTimeWithHours(long elapsedHours, long elapsedMinutes, long elapsedSeconds) {
                    // Each part is formatted with AppUtils.getNumberFormat(), and the parts are
                    // joined with space-colon-space separators.
                    String hours = AppUtils.getNumberFormat().format(elapsedHours) + " : ";
                    String mintues = AppUtils.getNumberFormat().format(elapsedMinutes) + " : ";
                    String seconds = AppUtils.getNumberFormat().format(elapsedSeconds);
                    tvLiveVideoTimer.setText(hours + mintues + seconds);
                }

                private void showTimeMinutes(long elapsedMinutes, long elapsedSeconds) {
                    String mintues = AppUtils.getNumberFormat().format(elapsedMinutes) + " : ";
                    String seconds = AppUtils.getNumberFormat().format(elapsedSeconds);
                    tvLiveVideoTimer.setText(mintues + seconds);
                }
            }, 0, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
