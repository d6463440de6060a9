/*
 * Runs the audience side of a live video sale. It loads the sale data, plays the broadcaster's
 * stream through an RtcEngine in the audience role, and lays the chat, cart and product panels
 * over the video. initWindowAndViews, called from onViewCreated, starts loadLiveVideoFallback.
 * That calls onLiveVideoLoaded, which stores the ids, starts the view model observers, builds the
 * engine and wires every click. Later bumps in the observed API version reload the data through
 * loadLiveVideo, which only rewires the panels. currentProductIndex is shared by all of these: -1
 * means no product is live. The companion's static flowState decides, on each resume, whether the
 * exit alert appears. onDestroy resets it.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.model.AppConfig
import app.model.ChatMessage
import app.model.Product
import app.model.Customer as User

import com.jayleighs.R
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.cart.DatabaseHelper
import com.qualaro.robin.cart.CartDatabase as QualaroTableHelper
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.customWidget.animation.AnimationUtils
import com.qualaro.robin.kotlin.dialogs.KeyboardUtils
import com.qualaro.robin.kotlin.dialogs.SwipeTouchListener
import com.qualaro.robin.kotlin.dialogs.UiHelper
import com.qualaro.robin.kotlin.analytics.live.LiveAnalytics
import com.qualaro.robin.kotlin.adapter.ChatMessageAdapter
import com.qualaro.robin.kotlin.adapter.LiveProductAdapter
import com.qualaro.robin.kotlin.adapter.LiveVideoCartAdapter
import com.qualaro.robin.kotlin.viewmodel.BlynkViewModelFactory
import com.qualaro.robin.kotlin.viewmodel.LiveVideoViewModelFactory
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsMakePaymentProducts
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse
import com.qualaro.robin.kotlin.livevideo.ProductsItem
import com.qualaro.robin.kotlin.viewmodel2.BlynkAnalyticsViewModel
import com.qualaro.robin.kotlin.viewmodel2.LiveVideoViewModel
import com.qualaro.robin.kotlin.strings.AlertStrings
import com.qualaro.robin.kotlin.strings.LiveVideoStrings
import com.qualaro.utils.PriceFormatter
import com.qualaro.utils.Translation

import io.agora.rtc.Constants
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_audience_live_video.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Registers itself with its own lifecycle in onCreate. All panel switching is driven by
 * currentProductIndex, chatVisible and isPanelClosed, which several methods read and write.
 */
public class AudienceLiveVideoFragment : Fragment(), LifecycleObserver {
    /**
     * Created in initAgoraEngine and set back to null in onDestroy after the engine is destroyed.
     * The callbacks and JoinChannelCoroutine reach it through the fragment.
     */
    internal var rtcEngine: RtcEngine? = null
    /**
     * Empty until onLiveVideoLoaded fills it. onDestroy uses a non-empty value as the sign that
     * the engine was built and has to be torn down.
     */
    private var agoraAppId: String = ""
    /**
     * Key for every chat, viewer and product observer, and for the bottom sheets. It is set once
     * in onLiveVideoLoaded before any of those start.
     */
    var liveVideoId: String = ""
        private set
    /**
     * Written into the campaign_id custom attribute that every cart query and analytics event
     * filters on, so only this sale's cart rows are counted.
     */
    var campaignId: String = ""
        private set
    /**
     * Holds the highest API call version seen so far, not a count of viewers. observeViewerCount
     * reloads the data only when a larger version arrives.
     */
    private var viewerCount: Int? = 0
    /**
     * Created in initWindowAndViews. Cart queries made before that receive null.
     */
    private var dbHelper: DatabaseHelper? = null
    /**
     * The most recent cart query result from loadCartItems. Its emptiness decides between the
     * checkout and close buttons.
     */
    private var cartItems: List<Product> = ArrayList()
    /**
     * Lets the swipe-chat hint play only the first time the chat panel is opened.
     */
    private  var swipeHintPending = true
    /**
     * The latest successful response. loadLiveVideo replaces it, and loadLiveProducts updates its
     * product list in place.
     */
    private  var liveVideoData: LiveVideoResponse? = null
    /**
     * -1 means no product is live; 0 and above index into the products list. It is nullable, but
     * the shown code only ever stores non-null values, which is why the `!!` calls work.
     */
    internal var currentProductIndex: Int? = -1
    /**
     * Remembers the index that was last animated in, so initVisibleHangingButton runs only when
     * the live product changes.
     */
    private var lastProductIndex: Int? = -1
    /**
     * Starts at -1, so the first positive count always blinks the cart bag.
     */
    private var lastCartCount: Int? = -1
    /**
     * True from initSwipeChat until hideChat. Several layout paths skip their work while it is
     * set.
     */
    var chatVisible: Boolean = false
        private set
    /**
     * Set true by observeChatVisibility when the user is reported blocked. While it is true,
     * initSwipeChat and initVisibleHangingButton leave the chat input box hidden.
     */
    private var chatEnabled = false
    /**
     * Cleared on first use, so the sale-ended dialog appears at most once even if the offline
     * callback fires more than once.
     */
    private var shouldShowEndDialog = true
    /**
     * Exists only after initOfflineLiveVideo. Until then, loadCartItems updates nothing through
     * it.
     */
    private var productListAdapter: LiveVideoCartAdapter? = null
    /**
     * The countdown coroutine. It runs in GlobalScope, so only the cancel in onDestroy stops it.
     */
    private var timerJob: Job? = null
    /**
     * Scratch list that computePriceRange clears and refills on every call.
     */
    private val priceList = ArrayList<Float>()
    private fun initBuyAndViewCart() {
        if (llLiveVideoBuyAndViewCart != null) {
            // Only the background is styled here. Visibility of the bar is handled by the layout
            // methods.
            liveViewModel.applyRoundedBackground(llLiveVideoBuyAndViewCart)
        }
    }
    /**
     * Lazy, and it calls requireContext on first access, so it must not be touched before the
     * fragment is attached. The model is scoped to this fragment through ViewModelProvider(this).
     */
    internal val liveViewModel: LiveVideoViewModel by lazy {val context = requireContext()
        ViewModelProvider(this, LiveVideoViewModelFactory(context))[LiveVideoViewModel::class.java]
    }
    /**
     * Same lazy pattern. It carries the analytics events and is handed to the product list
     * adapter.
     */
    internal val cartViewModel: BlynkAnalyticsViewModel by lazy {val context = requireContext()
        ViewModelProvider(this, BlynkViewModelFactory(context))[BlynkAnalyticsViewModel::class.java]
    }


    /**
     * True while the side panels sit in place. initSwipeChat sets it false when it slides them
     * away, and updateLayoutForIndex sets it back to true when it slides them in. The two calls
     * therefore act as a pair and ignore repeats.
     */
    private var isPanelClosed = true
    /**
     * Slides the side panels back in after the chat closes. It does nothing unless initSwipeChat
     * opened the chat first. Index -1 shows only comments; 0 shows cart and comments and leaves
     * llProducts as it was; any other index shows all three.
     */
    private fun updateLayoutForIndex(currentIndex: Int) {
        try {
            if (!isPanelClosed) {
                isPanelClosed = true
                when (currentIndex) {
                    -1 -> {
                        llCart.visibility = View.GONE
                        llProducts.visibility = View.GONE
                        llComments.visibility = View.VISIBLE

                        AnimationUtils.slideIn(llComments)
                    }
                    0 -> {
                        // Show Cart and Comment Layout
                        llCart.visibility = View.VISIBLE
                        llComments.visibility = View.VISIBLE
                        AnimationUtils.slideIn(llCart)
                        AnimationUtils.slideIn(llComments)
                    }
                    else -> {
                        llCart.visibility = View.VISIBLE
                        llProducts.visibility = View.VISIBLE
                        llComments.visibility = View.VISIBLE

                        AnimationUtils.slideIn(llCart)
                        AnimationUtils.slideIn(llProducts)
                        AnimationUtils.slideIn(llComments)
                    }
                }
            }
        } catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)
        }
    }

    private var minPrice: Float? = null
    private var maxPrice: Float? = null
    private var priceRange: String? = null
    /**
     * Chooses direction from the default locale's language code. Only "ar" turns on right-to-left,
     * the mirrored panel background and the static rtlLayout flag. Every other language gets
     * left-to-right and the one-side-curved background.
     */
    private fun applyRtlLayout(view: View) {
        try {
            val currentLocale = Locale.getDefault()
            val languageCode = currentLocale.language
            if (languageCode == "ar") {
                view.layoutDirection = View.LAYOUT_DIRECTION_RTL
                // Static, so other screens can read it through isRtlLayout until onDestroy resets
                // it.
                rtlLayout = true
                val drawableRes = R.drawable.blynk_right_side_curved_bg

                llCart.setBackgroundResource(drawableRes)
                llProducts.setBackgroundResource(drawableRes)
                llComments.setBackgroundResource(drawableRes)

            } else {
                // default LTR behavior
                view.layoutDirection = View.LAYOUT_DIRECTION_LTR

                val ltrDrawable = R.drawable.one_side_curved_bg

                llCart.setBackgroundResource(ltrDrawable)
                llProducts.setBackgroundResource(ltrDrawable)
                llComments.setBackgroundResource(ltrDrawable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplicationKt.errorHandler.handleException(e, true)
        }
    }


    private var minPriceText: String? = null
    private var maxPriceText: String? = null
    /**
     * Counts automatic retries in loadLiveVideo. It is reset on success and when the user taps
     * retry.
     */
    private var retryCount = 0
    /**
     * Fed from the engine's connection state callback on the main thread. Only the pair (2, 6)
     * hides the reconnecting label and only (0, 5) shows it; every other pair leaves it alone.
     */
    private fun updateReconnectingView(state: Int, reason: Int) {
        try {
            if (state == 2 && reason == 6) {
                if (tvReconnecting.isShown) {
                    tvReconnecting.visibility = View.GONE
                }
            } else if (state == 0 && reason == 5) {
                if (!tvReconnecting.isShown) {
                    tvReconnecting.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needs agoraAppId, so it must run after onLiveVideoLoaded has set it. The event handler's
     * callbacks can arrive off the main thread, so each one that touches views first moves to
     * Dispatchers.Main through a new CoroutineScope. Failures during setup are passed to the error
     * handler and the engine stays unset.
     */
    private fun initAgoraEngine() {
        try {
            if (context != null) {
                rtcEngine = RtcEngine.create(
                    requireContext(),
                    agoraAppId,
                    liveViewModel.createRtcEventHandler(
                        { uid ->
                            CoroutineScope(Dispatchers.Main).launch {

                                // The uid is stored as the view's tag below, so the mute callback
                                // can tell whether the first child belongs to the same user.
                                val videoView: SurfaceView = liveViewModel.createVideoView(uid, false, rtcEngine)!!
                                vgAudienceLayout.addUserVideoSurface(uid, videoView, false)
                                // Fit mode keeps the whole remote frame visible inside the
                                // surface. The audience role is set after the view is bound.
                                rtcEngine!!.setupRemoteVideo(VideoCanvas(videoView, VideoCanvas.RENDER_MODE_FIT, uid))
                                rtcEngine!!.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
                                videoView.tag = uid
                                // Once the first remote video arrives, the label switches from the
                                // connecting text set in initWindowAndViews to the reconnecting
                                // text and is hidden. Later callbacks only toggle its visibility.
                                tvReconnecting.text = Translation.fetchTranslation(
                                    LiveVideoStrings.liveSalePageLabelReconnecting, getString(
                                    R.string.str_network_reconnecting
                                )
                                )
                                tvReconnecting.visibility = View.GONE
                            }
                        },
                        { uid, reason ->
                            when (reason) {
                                // Reason 0 switches the screen to the ended-sale layout and
                                // removes that uid's surface. Reason 1 only shows the reconnecting
                                // label. Other reasons are ignored.
                                0 -> {
                                    initOfflineLiveVideo()
                                    CoroutineScope(Dispatchers.Main).launch {
                                        vgAudienceLayout.removeUserVideo(uid, false)
                                    }
                                }

                                1 -> { CoroutineScope(Dispatchers.Main).launch { tvReconnecting.visibility = View.VISIBLE }

                                }
                            }
                        },
                        { _ -> },
                        { uid, muted ->
                            CoroutineScope(Dispatchers.Main).launch {
                                // Only the first child of the layout is checked. A mute for any
                                // other uid leaves every view as it is.
                                val surfaceV = vgAudienceLayout.getChildAt(0) as SurfaceView
                                val tag = surfaceV.tag
                                if (tag != null && tag as Int == uid) {
                                    surfaceV.visibility =
                                        if (muted) View.GONE else View.VISIBLE
                                }
                            }
                        },
                        { _, _ -> },
                        { txQuality, rxQuality ->
                            CoroutineScope(Dispatchers.Main).launch {
                                updateNetworkStatus(txQuality, rxQuality)
                            }
                        },
                        { s, r ->

                            CoroutineScope(Dispatchers.Main).launch {
                                updateReconnectingView(s, r)
                            }
                        }
                    )
                )
                // Gives the video layout the view model's stats registry, so the surfaces added
                // later can be matched with their stats.
                vgAudienceLayout.setStatsManager(liveViewModel.statsRegistry)

                // Live broadcasting profile and a fixed portrait 640x480 at 30 fps configuration
                // are applied before the join is launched.
                rtcEngine!!.enableVideo()
                rtcEngine!!.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
                rtcEngine!!.setVideoEncoderConfiguration(
                    VideoEncoderConfiguration(

                        VideoEncoderConfiguration.VD_640x480, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30, 0,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                    )
                )
                // Launched last, so the join runs only after the engine is fully configured. The
                // coroutine receives this fragment.
                CoroutineScope(Dispatchers.Main).launch(block = JoinChannelCoroutine(this))
            }
        } catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)
        }
    }



    /**
     * Sets flowState to 2 before showing the dialog, so the next onResume sees 2 and does not
     * repeat the alert. The dialog cannot be cancelled, and its OK action does nothing else.
     */
    private fun showExitAlert() {
        try {
            flowState = 2
            UiHelper.showTitledDialog(requireActivity(),
                Translation.fetchTranslation(
                    LiveVideoStrings.liveSaleAlertTitleResumingVideoFromBackground,
                    resources.getString(R.string.str_live_video_sale_title_exit_alert)
                ),
                Translation.fetchTranslation(
                    LiveVideoStrings.liveSaleAlertMsgResumingVideoFromBackground,
                    resources.getString(R.string.str_live_video_sale_msg_exit_alert)
                ),
                Translation.fetchTranslation(
                    AlertStrings.buttonPositive,
                    resources.getString(R.string.alert_positive_ok)
                ),
                isIsCancelable = false){
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * stackFromEnd keeps the newest messages at the bottom. The first fetch replaces the adapter's
     * list and scrolls to the end after the next layout pass. Reaching the top of the list fetches
     * older messages. The emoji buttons are wired outside the try block, so they still work if
     * list setup fails.
     */
    private fun initChatComments() {
        try {
            //Initialize chat
            val layoutManager = LinearLayoutManager(requireContext())
            layoutManager.stackFromEnd = true
            rvLiveVideoChat.layoutManager = layoutManager
            val adapter = ChatMessageAdapter(requireContext(), User.getCurrentUser().email)
            rvLiveVideoChat.adapter = adapter
            liveViewModel.fetchChatMessages(liveVideoId) { messageList ->
                adapter.setMessages(messageList)
                rvLiveVideoChat.post {
                    // post waits until the new items are laid out before scrolling. The null-safe
                    // call covers a view that disappears before the post runs.
                    try { rvLiveVideoChat?.smoothScrollToPosition(adapter.itemCount)
                    } catch (e: Exception) { MyApplicationKt.errorHandler.handleException(e, true) }
                }
            }

           rvLiveVideoChat?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The check runs on every scroll event, so more older messages are fetched
                    // each time the first item is fully visible again.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        liveViewModel.fetchOlderChatMessages(liveVideoId) { olderMessages ->
                            adapter.addMessages(olderMessages)
                        }
                    }
                }

            })

        } catch (e: Exception) { MyApplicationKt.errorHandler.handleException(e, true) }
        // Each emoji is sent as an ordinary chat message through sendMessage, which also clears
        // the text box.
        imgEmojiGrin?.setOnClickListener { sendMessage("😁") }
        imgEmojiHeart?.setOnClickListener { sendMessage("❤️") }
        imgEmojiSmile?.setOnClickListener { sendMessage("🙂") }
        imgEmojiThumbsUp?.setOnClickListener { sendMessage("👍") }
        imgEmojiHeartEyes?.setOnClickListener { sendMessage("😍") }
        imgEmojiMonocle?.setOnClickListener { sendMessage("🧐") }
        imgEmojiNeutral?.setOnClickListener { sendMessage("😐") }

    }

    /**
     * Shows only the chat comments section.
     */
    private fun showCommentsOnly() {
        try {
            // Runs when either the comments container is hidden or the chat flag is off. It hides
            // the price badge and purchase bar so that only the comments tab remains.
            if (!clComments.isShown || !chatVisible) {
                clPrice?.visibility = View.GONE
                llLiveVideoBuyAndViewCart?.visibility = View.GONE
                llCart?.visibility = View.GONE
                llProducts?.visibility = View.GONE
                llComments?.visibility = View.VISIBLE
                AnimationUtils.slideIn(llComments)

            }
        } catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)
        }

    }

    /**
     * First-load path, called only from loadLiveVideoFallback. The ids are stored first because
     * the viewer, chat, product and engine setup that follows all read liveVideoId, campaignId and
     * agoraAppId. Any missing field in the `!!` chain throws, and the rest of the setup is skipped
     * and reported.
     */
    private fun onLiveVideoLoaded(liveVideoResponse: LiveVideoResponse) {
        try {
            // Static copy that other screens read through getCachedLiveVideo. onDestroy clears it.
            cachedLiveVideo = liveVideoResponse
            liveVideoData = liveVideoResponse

            agoraAppId = liveVideoResponse.data!!.liveVideo!!.agoraAppid!!
            liveVideoId = liveVideoResponse.data.id!!
            currentProductIndex = liveVideoResponse.data.liveVideo!!.currentIndex!!
            campaignId = liveVideoResponse.data.liveVideo.campaignId!!
            liveViewModel.addViewer(liveVideoId)
            initBuyAndViewCart()
            updateButtonLabels()
            fetchChatCount()
            fetchRealTimeViewCount()
            initAgoraEngine()
            setupClickListeners(liveVideoResponse)
            updateCartCount()
            observeChatVisibility()

            // startedAt is in seconds. When it is missing, the timer area only shows the start
            // label and no countdown job is created.
            if (liveVideoResponse.data.liveVideo.startedAt != null) {
                startCountdownTimer(liveVideoResponse.data.liveVideo.startedAt)
                llTimer?.visibility = View.VISIBLE
            } else {
                tvTimer!!.text =
                    getString(R.string.str_live_video_start_timmer)

            }

            // With no live product the swipe listener is installed again on the video layout, with
            // index -1.
            if (currentProductIndex == -1) {
                setupTouchSwipe(vgAudienceLayout, currentProductIndex!!)
            }

        }
        catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)
        }
    }

    /**
     * Initializes the offline live video section.
     * Shows the cart and product lists after the video has ended.
     */
    private fun initOfflineLiveVideo() {
        try {
            CoroutineScope(Dispatchers.Main).launch {
                if (shouldShowEndDialog) {
                    shouldShowEndDialog = false
                    UiHelper.showTitledDialog(requireActivity(),
                        Translation.fetchTranslation(LiveVideoStrings.alertTitleSaleEnded, resources.getString(R.string.str_live_video_ended_title)),
                        Translation.fetchTranslation(LiveVideoStrings.alertMsgSaleEnded, resources.getString(R.string.str_live_video_ended)),
                        resources.getString(R.string.ok_button_title),
                        isIsCancelable = true
                    ) {
                        if (this@AudienceLiveVideoFragment.currentProductIndex == -1) {
                            llOfflineVideo?.visibility = View.GONE
                            requireActivity().finish()
                        }
                    }

                }
                setFlowState(2)

                llOfflineVideo?.visibility = View.VISIBLE

                //initialize product
                rvCartProducts?.layoutManager = LinearLayoutManager(requireContext())
                // The cart adapter's item callback goes to addProductToCart, which takes the row
                // out of the local cart and refreshes this list.
                productListAdapter = LiveVideoCartAdapter(
                        requireContext(), true
                    ) { product -> addProductToCart(product) }
                rvCartProducts?.adapter = productListAdapter
                loadCartItems()
                rvProducts?.layoutManager = LinearLayoutManager(requireContext())
                // Tapping a product opens the bottom sheet at that index. When the sheet reports
                // back, the cart list below is reloaded.
                rvProducts?.adapter = LiveProductAdapter(
                        liveVideoData!!.data!!.products!!,
                        requireContext(),
                        currentProductIndex!!,
                        true,
                        cartViewModel,
                        liveVideoData!!,
                        campaignId
                    ) { index ->
                        val bottomSheet = ProductBottomSheetFragment(
                            liveVideoData!!.data!!.products!!,
                            index,
                            true,
                            campaignId,
                            liveVideoId,
                            false,
                            computePriceRange(liveVideoData!!), liveVideoData!!){
                            loadCartItems()
                        }
                        bottomSheet.show(requireActivity().supportFragmentManager, bottomSheet.tag)
                    }
            }
        } catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)

        }

    }

    /**
     * Used when the live product has exactly one variant. It builds selectedProduct for that
     * variant's title and lets the view model choose the purchase label. In the last callback the
     * first true flag wins: price, then sold out, then the view-cart state. With no flag set, the
     * labels stay as they are.
     */
    internal fun initProduct(variantType: String?, product: ProductsItem?) {
        try {
            if (activity != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    selectedProduct = liveViewModel.buildCartItem(variantType!!, product!!, campaignId, {id->},
                    { p, optionText, name ->

                    }, { showPrice, soldOut, buyNow, _ ->
                        when {
                            showPrice -> showPriceLayout()
                            soldOut -> showSoldOutLabel()
                            buyNow -> showBuyNowLabel()
                        }
                    })

                }
            }
        } catch (e: Exception) {
                MyApplicationKt.errorHandler.handleException(e, true)
        }

    }

    /**
     * Opens the chat. The isPanelClosed guard makes a second call while the chat is open do
     * nothing. The side panels for the given index slide out, and after 500 ms all three are set
     * to GONE so they no longer take touches. The input box is shown only while chatEnabled is
     * false.
     */
    private fun initSwipeChat(productIndex: Int) {
        initChatTextWatcher()
        if (isPanelClosed) {
            chatVisible = true
            isPanelClosed = false
            imgBack?.visibility = View.GONE
            llLiveVideoBuyAndViewCart?.visibility = View.GONE
            clComments?.visibility = View.VISIBLE
            rvLiveVideoChat?.visibility = View.VISIBLE

            if (!chatEnabled) {
                llChatBox?.visibility = View.VISIBLE
            }
            AnimationUtils.show(clComments)
            CoroutineScope(Dispatchers.Main).launch {
                when (productIndex) {
                    -1 -> {
                        llCart?.visibility = View.GONE
                        llProducts?.visibility = View.GONE
                        llComments?.visibility = View.VISIBLE
                        AnimationUtils.slideOut(llComments)
                    }
                    0 -> {
                        llProducts?.visibility = View.GONE
                        llCart?.visibility = View.VISIBLE
                        llComments?.visibility = View.VISIBLE
                        AnimationUtils.slideOut(llCart)
                        AnimationUtils.slideOut(llComments)
                    }
                    else -> {
                        llCart?.visibility = View.VISIBLE
                        llProducts?.visibility = View.VISIBLE
                        llComments?.visibility = View.VISIBLE
                        AnimationUtils.slideOut(llCart)
                        AnimationUtils.slideOut(llProducts)
                        AnimationUtils.slideOut(llComments)
                    }
                }
                // The wait gives the slide-out animations time to play before the panels are
                // removed from view.
                delay(500)
                llCart?.visibility = View.GONE

                llProducts?.visibility = View.GONE

                llComments?.visibility = View.GONE


            }
            // The three-second swipe hint plays only on the first opening of the chat.
            if (swipeHintPending) {
                swipeHintPending = false
                swipeChatAnimationVisible()
            }
        }
    }

    /**
     * Every label takes its translated text when one exists and the bundled string resource
     * otherwise. A missing view is skipped through the null-safe calls.
     */
    private fun updateButtonLabels() {

        try {


            tvBuyProduct?.text = Translation.fetchTranslation(
                LiveVideoStrings.buttonBuyNow, resources.getString(R.string.str_buy_now)
            )

            // View Cart
            tvViewInCart?.text = Translation.fetchTranslation(
                LiveVideoStrings.buttonViewCart, resources.getString(R.string.str_live_video_view_cart)
            )

            // Out Of Stock
            tvSoldProduct?.text = Translation.fetchTranslation(
                LiveVideoStrings.buttonOutOfStock, resources.getString(R.string.str_live_video_soldout)
            )
            tvSwipeToBuy?.text = Translation.fetchTranslation(
                LiveVideoStrings.toastMsgSwipeLeft,
                resources.getString(R.string.label_live_video_swipe_right_to_buy)
            )

            // Labels
            tvProductInCart?.text = Translation.fetchTranslation(
                LiveVideoStrings.labelCartTitle, resources.getString(R.string.label_live_video_product_in_cart)
            )

            tvProductsWentLive?.text = Translation.fetchTranslation(
                LiveVideoStrings.labelProductListTitle,
                resources.getString(R.string.str_live_video_product_s_that_went_live_today)
            )

            // Buttons
            tvClose?.text = Translation.fetchTranslation(
                LiveVideoStrings.buttonClose, resources.getString(R.string.intercom_close)
            )

            tvCheckout?.text = Translation.fetchTranslation(
                LiveVideoStrings.buttonCheckoutOnLiveEnd,
                resources.getString(R.string.str_live_video_checkout)
            )

        }catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)

        }
    }

    /**
     * Called on first load and again after each reload with the new response. Every listener is
     * replaced and captures that response. Chat setup runs only while neither the comments panel
     * nor the chat is showing. The layout branch either falls back to comments only, for index -1
     * with all panels hidden, or animates the new product in when the index has changed.
     */
    private fun setupClickListeners(response: LiveVideoResponse) {
        try {
            observeViewerCount()
            updateProductViews(response)
            loadLiveProducts(response)

            // Initialize chat if comments are not shown and chat is not visible
            if (llComments != null) {
                if (!llComments.isShown && !chatVisible) {
                    initChatComments()
                }
            }

            // Handle layout if product index is -1 and cart elements are GONE
            if (currentProductIndex == -1 && llCart != null) {
                if (llCart?.visibility == View.GONE && llProducts?.visibility ==
                    View.GONE && llComments?.visibility ==
                    View.GONE) {
                    showCommentsOnly()
                }

            }else if (this@AudienceLiveVideoFragment.currentProductIndex!! != lastProductIndex!!) {
                lastProductIndex = this@AudienceLiveVideoFragment.currentProductIndex
                initVisibleHangingButton()
            }


            // Buy Now click
            tvBuyProduct?.setOnClickListener(
                BuyButtonClickListener(
                        this,response)
            )

            // Products click
            llProducts?.setOnClickListener {
                try {
                    // Index 0 never opens the product sheet here. Only a positive index does.
                    if (currentProductIndex!! > 0) {
                        showProductSheet(response.data!!.products!!, false, campaignId, false, computePriceRange(response))
                    }
                } catch (e: Exception) {
                    MyApplicationKt.errorHandler.handleException(e, true)
                }
            }

            // View in cart click
            tvViewInCart?.setOnClickListener(
                CartSheetClickListener(
                        this,response)
            )

            // Checkout live end
            tvCheckout?.setOnClickListener {
                // Flow state 2 stops the exit alert when the user comes back from the cart screen.
                // The cart analytics event is sent before the activity starts.
                setFlowState(2)
                syncCartToServer()
                requireContext().startActivity(Intent(requireContext(), CartActivity::class.java))

            }

            // Close button
            tvClose?.setOnClickListener {
                requireActivity().onBackPressed()
            }

            // View cart click
            llCart?.setOnClickListener(
                CartButtonClickListener(
                    this,
                    response
                )
            )

            // Show comments
            llComments?.setOnClickListener {
                initSwipeChat(currentProductIndex!!)
            }

            // Toggle chat input
            imgEmoji?.setOnClickListener {
                 KeyboardUtils.hideKeyboard(requireActivity())

                llMessageInput?.visibility = View.GONE
                llEmojiPanel?.visibility = View.VISIBLE
            }
            imgKeyboard?.setOnClickListener {

                llEmojiPanel?.visibility = View.GONE
                llMessageInput?.visibility = View.VISIBLE
            }

            // Send message
            imgSendMessage?.setOnClickListener {
                try {
                    sendMessage(edChatComment?.text.toString())
                } catch (e: Exception) {
                    MyApplicationKt.errorHandler.handleException(e, true)
                }
            }

            // Add to cart
            llAddToCart?.setOnClickListener {

                try {
                    // A product with a single variant opens the sheet with showSingleVarient set,
                    // so no variant needs to be picked. Index -1 or several variants open the
                    // normal sheet.
                    if (this.currentProductIndex != -1 && response.data!!.products!![this.currentProductIndex!!]!!.variants!!.size == 1) {
                        showProductSheet(response.data.products!!, true, campaignId, true, computePriceRange(response))
                    } else {
                        showProductSheet(response.data!!.products!!, true, campaignId, false, computePriceRange(response))
                    }
                } catch (e: Exception) {
                    MyApplicationKt.errorHandler.handleException(e, true)
                }

            }

        } catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)

        }
    }

    /**
     * Either direction reporting QUALITY_DOWN shows the disconnected banner. Any other pair of
     * values hides it.
     */
    fun updateNetworkStatus(txQuality: Int, rxQuality: Int) {
        try {
            clNetwork?.let { networkStatusLayout ->
                if (txQuality == Constants.QUALITY_DOWN || rxQuality == Constants.QUALITY_DOWN) {
                    networkStatusLayout.visibility = View.VISIBLE
                    tvNetworkStatus.text = Translation.fetchTranslation(
                        LiveVideoStrings.liveSalePageLabelNetworkStatusDisconnected, getString(
                        R.string.str_network_disconnected
                    )
                    )
                } else {
                    networkStatusLayout.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the chat view and related UI elements.
     */
    fun hideChat() {

        try {
            // The flag is cleared at once, so layout paths that check it stop treating the chat as
            // open while the 500 ms hide animation plays.
            chatVisible = false
            AnimationUtils.hide(clComments)
            CoroutineScope(Dispatchers.Main).launch {
                delay(500)
                viewCommentBlink?.visibility = View.GONE
                clComments?.visibility = View.GONE
                rvLiveVideoChat?.visibility = View.GONE
                llChatBox?.visibility = View.GONE
                imgBack?.visibility = View.VISIBLE

                // The purchase bar comes back only when a product is live. updateLayoutForIndex
                // then slides the side panels back in and resets isPanelClosed.
                if (currentProductIndex == -1) {
                    llLiveVideoBuyAndViewCart?.visibility = View.GONE
                } else {
                    llLiveVideoBuyAndViewCart?.visibility = View.VISIBLE
                }
                updateLayoutForIndex(currentProductIndex!!)
            }
        } catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)

        }
    }


    /**
     * Initializes the window settings and views.
     */
    fun initWindowAndViews() {
        // Also serves as the retry action of the no-internet dialogs, so a failed start repeats
        // the whole setup. It keeps the screen on and draws the content under a transparent status
        // bar. dbHelper is created before the load, because cart queries need it. The label shows
        // the connecting text until the first remote video arrives.
        try {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            requireActivity().window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                statusBarColor = android.graphics.Color.TRANSPARENT
            }
            dbHelper = DatabaseHelper(requireContext())
            imgBack.setOnClickListener {
                requireActivity().onBackPressed()
            }
            liveViewModel.attachFragment(this)
            tvReconnecting.text = Translation.fetchTranslation(
                LiveVideoStrings.liveSalePageLabelConnecting, getString(R.string.str_network_connecting)
            )
            loadLiveVideoFallback()
        } catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)

        }
    }


    /**
     * Updates the cart item count displayed on the UI.
     */
    internal fun updateCartCount() {
        // The count comes from the local cart rows tagged with this campaign's id. It is written
        // to the badge and then parsed back from the text.
        val jsonObject = JSONObject()
        jsonObject.put("campaign_id", campaignId)
        val customAttrString = QualaroTableHelper.encodeCustomAttributes(jsonObject)
        if (tvLiveVideoCartCount != null) {
            tvLiveVideoCartCount.text = QualaroTableHelper.getCartCountByAttributes(dbHelper, customAttrString).toString()

            val cartNumber = Integer.parseInt(tvLiveVideoCartCount.text.toString())
            // The bag blinks only for a positive count that differs from the last blinked value.
            // Counts 0, 2, 2 and 3 blink at 2 and 3 only.
            if (cartNumber > 0 && cartNumber != lastCartCount!!) {
                lastCartCount = cartNumber
                AnimationUtils.blink(imgCartBag)
            }
        }
    }

    /**
     * Shows the "Buy Now" button and hides the other purchase options.
     */
    private fun showPriceLayout() {
        tvBuyProduct?.visibility = View.VISIBLE

        tvViewInCart?.visibility = View.GONE

        tvSoldProduct?.visibility = View.GONE


    }


    /**
     * Shows product selection sheet.
     */

    internal fun showProductSheet(
        productsList: List<ProductsItem>?,
        showSingleProduct: Boolean,
        campaignId: String,
        showSingleVarient: Boolean,
        productPrice: String
    ) {
        // The sheet always opens at currentProductIndex. When it reports back, the cart badge is
        // refreshed, and its listener switches the purchase bar to the view-cart state.
        val bottomSheet = ProductBottomSheetFragment(
            productsList!!,
            currentProductIndex!!,
            showSingleProduct,
            campaignId,
            liveVideoId,
            showSingleVarient,
            productPrice,
            liveVideoData!!
        ) {
            try {
                updateCartCount()
            } catch (e: Exception) {
                MyApplicationKt.errorHandler.handleException(e, true)
            }

        }
        bottomSheet.show(requireActivity().supportFragmentManager, bottomSheet.tag)
        bottomSheet.setListener {
            showBuyNowLabel()

        }
    }

    /**
     * Displays "Sold Out" state in purchase options.
     */
    private fun showSoldOutLabel() {
        tvViewInCart?.visibility = View.GONE
        tvBuyProduct?.visibility = View.GONE
        tvSoldProduct?.visibility = View.VISIBLE

    }

    /**
     * Displays "View Cart" state in purchase options.
     */
    internal fun showBuyNowLabel() {
        tvViewInCart?.visibility = View.VISIBLE
        tvBuyProduct?.visibility = View.GONE
        tvSoldProduct?.visibility = View.GONE
    }

    /**
     * Shows the swipe hint for three seconds and then hides it.
     */
    private fun swipeChatAnimationVisible() {
        llSwipeChat?.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.Main).launch {
            try {
                delay(3000)
                llSwipeChat?.visibility = View.GONE
            } catch (e: Exception) { MyApplicationKt.errorHandler.handleException(e, true) }
        }
    }

    /**
     * Each update replaces the product list inside the same response object. Later reads of that
     * response, including liveVideoData when it is the same instance, see the new list. When the
     * live product has a single variant, the purchase state is worked out again through
     * initProduct.
     */
    private fun loadLiveProducts(response: LiveVideoResponse) {
        try { if (response.data != null && response.data.products != null) {
                liveViewModel.observeLiveProducts(liveVideoId, response.data.products!!) { updatedProducts ->
                    response.data.products = updatedProducts
                    if (this.currentProductIndex != -1 && response.data.products!![this.currentProductIndex!!]!!.variants!!.size == 1) {
                        initProduct(response.data.products!![currentProductIndex!!]!!.variants!![0]!!.title, response.data.products!![currentProductIndex!!]!!)
                    }
                }
            }
        }
        catch (e: Exception) { MyApplicationKt.errorHandler.handleException(e, true) }
    }

    /**
     * Despite its name, this observes the API call version. Versions 1, 1 and 2 trigger reloads at
     * 1 and 2 only, because the stored value starts at 0 and must be exceeded.
     */
    private fun observeViewerCount() {
        try{
            liveViewModel.observeApiCallVersion(liveVideoId) { version ->
                if (version > viewerCount!!) {
                    viewerCount = version
                    loadLiveVideo()
                }
            }
        }
        catch (e: Exception) { MyApplicationKt.errorHandler.handleException(e, true) }
    }

    /**
     * When the user is reported blocked, the keyboard is hidden, the input box is removed if
     * visible, and chatEnabled is set to true. Otherwise the box comes back, and chatEnabled is
     * set to false, only while the comments container is on screen and the box is hidden. With the
     * comments container hidden, chatEnabled is simply set to false.
     */
    private fun observeChatVisibility() {
        try {
            liveViewModel.observeBlockedUsers { isBlocked ->
                if (isBlocked) {
                    if (llChatBox != null && llChatBox.isShown) {
                        try {
                            KeyboardUtils.hideKeyboard(requireActivity())
                            llChatBox.visibility = View.GONE
                            chatEnabled = true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return@observeBlockedUsers
                    }
                    chatEnabled = true
                } else {
                    if (clComments != null && clComments.isShown) {
                        try {
                            if (llChatBox != null && !llChatBox.isShown) {
                                llChatBox.visibility = View.VISIBLE
                                chatEnabled = false
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return@observeBlockedUsers
                    }
                    chatEnabled = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reload path used after a version bump. A successful response updates liveVideoData and the
     * index and rewires the panels, but does not rebuild the engine. A status other than success
     * shows the no-sale dialog, whose OK closes the activity.
     */
    private fun loadLiveVideo() {
        if (MyApplicationKt.errorHandler.isConnected) {
            liveViewModel.loadLiveVideo({ response ->
                try {
                    if (response.status.equals("success")) {
                        retryCount = 0
                        liveVideoData = response
                        this.currentProductIndex = liveVideoData!!.data!!.liveVideo!!.currentIndex!!
                        setupClickListeners(liveVideoData!!)
                    }
                    else
                    {
                        UiHelper.showTitledDialog(requireActivity(),
                            Translation.fetchTranslation(LiveVideoStrings.alertTitleNoLive, resources.getString(R.string.str_live_vide_sale_not_available_title)),
                            Translation.fetchTranslation(LiveVideoStrings.alertMsgNoLive, resources.getString(R.string.str_live_vide_sale_not_available)),
                            resources.getString(R.string.ok_button_title),isIsCancelable=true){
                            requireActivity().finish()
                        }
                    }
                } catch (e: Exception) {
                    MyApplicationKt.errorHandler.handleException(e, true)
                }
            }, {
                try {
                    // Up to three failures are retried at once. With retryCount at 0, failures one
                    // to three each retry, and the fourth shows the retry dialog. Tapping retry
                    // there starts again from zero.
                    if (retryCount < 3) {
                        retryCount++
                        loadLiveVideo()
                    } else {
                        UiHelper.showRetryDialog(requireActivity(),
                            resources.getString(R.string.intercom_something_went_wrong_try_again),
                            resources.getString(R.string.retry),
                            resources.getString(R.string.ok_button_title),
                            {
                                retryCount = 0
                                loadLiveVideo()
                            },
                            { requireActivity().finish() })
                    }
                } catch (e: Exception) {
                    MyApplicationKt.errorHandler.handleException(e, true)
                }
            })
        } else {
            // Without a connection, the dialog's action reruns the full window and view setup
            // rather than this reload.
            UiHelper.showNoInternetDialog(requireActivity()) {
                initWindowAndViews()
            }
        }
    }
    /**
     * First-load path. Unlike loadLiveVideo it has no automatic retries: each failure goes
     * straight to the retry dialog, whose retry calls this method again and whose other button
     * closes the activity.
     */
    private fun loadLiveVideoFallback() {
        if (MyApplicationKt.errorHandler.isConnected) {
            liveViewModel.loadLiveVideo({ response ->
                try {
                    if (response.status.equals("success")) {
                        onLiveVideoLoaded(response)
                    } else {
                        UiHelper.showTitledDialog(requireActivity(),
                            Translation.fetchTranslation(LiveVideoStrings.alertTitleNoLive, resources.getString(R.string.str_live_vide_sale_not_available_title)),
                            Translation.fetchTranslation(LiveVideoStrings.alertMsgNoLive, resources.getString(R.string.str_live_vide_sale_not_available)),
                            resources.getString(R.string.ok_button_title),isIsCancelable=true){
                            requireActivity().finish()
                        }
                    }
                } catch (e: Exception) {
                    MyApplicationKt.errorHandler.handleException(e, true)
                }
            }, {
                UiHelper.showRetryDialog(requireActivity(),
                    resources.getString(R.string.intercom_something_went_wrong_try_again),
                    resources.getString(R.string.retry),
                    resources.getString(R.string.ok_button_title),
                    { loadLiveVideoFallback() },
                    { requireActivity().finish() })
            })
        } else {
            UiHelper.showNoInternetDialog(requireActivity()) { initWindowAndViews() }
        }
    }
    /**
     * Initializes the TextWatcher for the chat input field.
     * Shows the send button only while the input holds non-blank text.
     */
    private fun initChatTextWatcher() {
        try {
            val watcher  = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Toggle visibility of the send button
                    if (edChatComment?.text!!.isNotEmpty() && !edChatComment?.text.isNullOrBlank()) {
                        imgEmoji?.visibility = View.GONE
                        imgSendMessage?.visibility = View.VISIBLE
                    } else {
                        imgSendMessage?.visibility = View.GONE
                        imgEmoji?.visibility = View.VISIBLE
                    }
                }
                override fun afterTextChanged(s: Editable?) {
                }
            }
            edChatComment?.addTextChangedListener(watcher)
        } catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)
        }
    }

    /**
     * The start timestamp is in seconds, so it is multiplied by 1000; 90 becomes 90000 ms. The
     * countdown coroutine gets the start date, this fragment, and the 0 and 1000 values passed
     * below.
     */
    private fun startCountdownTimer(liveVideoTimeStamp: Long) {
        try {
            val liveVideoStartTime = Calendar.getInstance()
            liveVideoStartTime.timeInMillis = 1000 * liveVideoTimeStamp
            val startDate = liveVideoStartTime.time

            timerJob = GlobalScope.launch(block = CountdownTimerCoroutine(0L, 1000L, this, startDate))
            timerJob!!.start()
        } catch (e: Exception)  { MyApplicationKt.errorHandler.handleException(e, true) }
    }

    /**
     * Messages go out only while connected; otherwise a toast appears and the text box keeps its
     * contents. Each message carries the current user's email and name, a fixed colour string, the
     * "User" field and the send time in milliseconds.
     */
    private fun sendMessage(message: String) {
        try {
            if (MyApplicationKt.errorHandler.isConnected) {
                val chatMessage = ChatMessage(
                    "#e31dbb",
                    User.getCurrentUser().email,
                    User.getCurrentUser().name,
                    message,
                    "User",
                    System.currentTimeMillis()
                )
                liveViewModel.sendChatMessage(liveVideoId, chatMessage)
                // Clear input
                edChatComment.setText("")
            } else {
                Toast.makeText(requireContext(), R.string.no_internet, Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)
        }
    }

    /**
     * Removes the row from the local cart, refreshes the offline cart list, and then sends the
     * payment analytics event for that product.
     */
    private fun addProductToCart(selectedProduct: Product) {
        try {
            QualaroTableHelper.removeFromCart(selectedProduct)
            loadCartItems()

            LiveAnalytics.sendPaymentEvent(cartViewModel, selectedProduct, campaignId)
        }
        catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)
        }
    }

    private fun fetchChatCount() {
        try {
                liveViewModel.observeChatCount(liveVideoId) { count ->
                    CoroutineScope(Dispatchers.Main).launch {
                        // The count callback can arrive after the fragment is detached. Without
                        // this check, getString would throw.
                        if (this@AudienceLiveVideoFragment.context == null) return@launch

                        try {
                            // Counts below 100 are shown as digits. From 100 up, the 99-plus
                            // string is shown.
                            tvCommentCount?.text =
                                if (count < 100) count.toString() else getString(R.string.str_99_plus)

                            val isCommentBoxShown = clComments.isShown
                            // The blinking dot marks unread activity only while the comments
                            // container is hidden and there is at least one message.
                            if (!isCommentBoxShown && count > 0) {

                                liveViewModel.startBlinkAnimation(viewCommentBlink)
                                viewCommentBlink?.visibility = View.VISIBLE

                            }
                        } catch (e: Exception) { MyApplicationKt.errorHandler.handleException(e, true) }
                    }
                }
        } catch (e: Exception) { MyApplicationKt.errorHandler.handleException(e, true) }
    }

    /**
     * Reinstalls the swipe listener, so it captures the current index. With a product live it
     * shows the buy button. Multi-variant products keep it; a single-variant product hands the
     * label choice to initProduct. The price labels and product image are then updated. A response
     * with no product list falls back to the comments tab alone.
     */
    private fun updateProductViews(liveVideoResponse: LiveVideoResponse) {

        //Gesture on live video
        vgAudienceLayout?.let { setupTouchSwipe(it, currentProductIndex!!) }
        //Set product in list

        if (liveVideoResponse.data!!.products != null && context !=null) {

            try {
                val isProductAvailable = liveVideoResponse.data.products?.isNotEmpty()!!

                if (isProductAvailable) {
                    if ((currentProductIndex != -1)) {

                        tvBuyProduct.visibility =
                            View.VISIBLE
                        tvViewInCart.visibility =
                            View.GONE
                        tvSoldProduct.visibility =
                            View.GONE
                       if(liveVideoResponse.data.products!![this.currentProductIndex!!]!!.variants!!.size != 1) {

                            tvBuyProduct.visibility =
                                View.VISIBLE
                            tvViewInCart.visibility =
                                View.GONE

                        } else {
                            initProduct(
                                variantType = liveVideoResponse.data.products!![this.currentProductIndex!!]!!.variants!![0]!!.title,
                                product = liveVideoResponse.data.products!![this.currentProductIndex!!]!!
                            )

                        }
                        try {
                            if (liveVideoResponse.data.products?.isNotEmpty()!!) {
                                // Called for its side effect of filling the price labels; the
                                // returned text is not used here.
                                computePriceRange(liveVideoResponse)
                                UiHelper.loadRoundedImage(
                                    imgProductIcon,
                                    liveVideoResponse.data.products!![this.currentProductIndex!!]!!.image!!.src!!,
                                    requireContext()
                                )

                            }
                        } catch (e: Exception) {
                            MyApplicationKt.errorHandler.handleException(e, true)
                        }

                    }

                }

                // While the comments container is on screen, the purchase bar stays hidden even
                // when a product is live.
                if (clComments.isShown) {
                    llLiveVideoBuyAndViewCart.visibility = View.GONE
                }
            } catch (e: Exception) {
                MyApplicationKt.errorHandler.handleException(e, true)
            }

        }
        else {
            llCart?.visibility = View.GONE
            llProducts?.visibility =
                View.GONE
            llComments?.visibility = View.VISIBLE
            if (llComments != null) {
                AnimationUtils.slideIn(llComments)
            }
        }

    }

    private fun fetchRealTimeViewCount() {
        try {
            liveViewModel.observeViewerCount(liveVideoId) { count ->
                CoroutineScope(Dispatchers.Main).launch {
                    // The count arrives as text and is shown as it is.
                    tvCount?.text = count
                }
            }
        } catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)
        }
    }

    /**
     * productIndex is captured when the listener is made, so updateProductViews installs a new one
     * each time the data changes. The checks run in order: the top flag while comments are shown
     * closes the chat. The bottom flag opens it, either while the purchase bar is shown or while
     * only the comments tab is visible.
     */
    private fun setupTouchSwipe(view: View, productIndex: Int) {
        try {
            SwipeTouchListener(requireActivity()) { left , right, top, bottom ->

                if (clComments != null && clComments.isShown && top) {
                    KeyboardUtils.hideKeyboard(requireActivity())
                    hideChat()
                } else if (llLiveVideoBuyAndViewCart.isShown && bottom) {
                    initSwipeChat(productIndex)
                } else if (bottom && llComments.isShown && !llProducts.isShown && !llCart.isShown) {
                    initSwipeChat(productIndex)
                }
            }.also { listener -> view.setOnTouchListener(listener) }
        } catch (e: Exception) { MyApplicationKt.errorHandler.handleException(e, true) }
    }

    /**
     * Public wrapper. It also rewrites the price labels as a side effect.
     */
    fun getPriceRangeText(response: LiveVideoResponse) = computePriceRange(response)

    /**
     * Collects the live product's variant prices and formats the lowest and highest. Prices 10, 25
     * and 10 give a range of the two formatted values under the range label at 14sp. Prices 12 and
     * 12 show one price under the price label at 16sp. With index -1 the lookup throws, and the
     * return falls back to the values left from the previous call, or an empty string.
     */
    private fun computePriceRange(response: LiveVideoResponse): String {
        try {
            priceList.clear()
            for (variant in response.data!!.products!![this.currentProductIndex!!]!!.variants!!) {
                val price = variant!!.price!!.toFloat()
                priceList.add(price)

                // The minimum and maximum are updated inside the loop. A product with no variants
                // never enters it, so the previous call's values remain.
                minPrice = priceList.minOrNull()
                maxPrice = priceList.maxOrNull()
            }

            // Format prices
            minPriceText = PriceFormatter.format(minPrice)
            maxPriceText = PriceFormatter.format(maxPrice)

            priceRange = "$minPriceText - $maxPriceText"

            if (minPrice == maxPrice) {
                tvPriceLabel?.textSize = 16f
                tvPriceLabel?.text =
                    Translation.fetchTranslation(
                        LiveVideoStrings.labelPrice, resources.getString(R.string.str_price)
                    )
                tvProductPrice?.text = PriceFormatter.format(minPrice)
            } else {
                tvPriceLabel?.textSize = 14f
                tvPriceLabel?.text =
                    Translation.fetchTranslation(
                        LiveVideoStrings.labelPriceRange, resources.getString(R.string.price_range)
                    )
                tvProductPrice?.text = priceRange
            }

        } catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)

        }

        // Equal prices return only the single formatted price; otherwise the full range text is
        // returned.
        return if (minPrice != null && maxPrice != null && minPrice == maxPrice) minPriceText!! else priceRange ?: ""

    }

    private fun leaveAgoraChannel() {

        try { rtcEngine!!.leaveChannel() }
        catch (e: Exception) { MyApplicationKt.errorHandler.handleException(e, true) }

    }

    /**
     * Reads this campaign's cart rows and copies each row's product id and name into a payment
     * payload, in the same order. It then sends them as a make-payment-clicked event from the live
     * source.
     */
    private fun syncCartToServer() {
        try {
            val jsonObject = JSONObject().apply {
                put("campaign_id", campaignId)
            }
            val customAttrString = QualaroTableHelper.encodeCustomAttributes(jsonObject)
            val response = QualaroTableHelper.getCartProductsByAttributes(dbHelper, customAttrString)
            val products = Array(response.size) { BlynkAnalyticsMakePaymentProducts("", "") }
            for (index in products.indices) {
                products[index].productid = response[index].productID
                products[index].title = response[index].name
            }
            LiveAnalytics.sendCartEvent(
                cartViewModel,
                products,
                campaignId,
                LiveAnalytics.getMakePaymentClickedEvent(),
                LiveAnalytics.getLiveSource()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * After a 100 ms delay it shows the price badge with the index number. Unless the chat is
     * open, it then animates in the panels for the index. Index 0 gets the purchase bar, cart and
     * comments. Any other index also gets products and the chat list, and the input box unless
     * chatEnabled is set.
     */
    private fun initVisibleHangingButton() {
        try {
          CoroutineScope(Dispatchers.Main).launch {
                // Returns early when the fragment is detached, because the coroutine may run after
                // the view is gone.
                if (this@AudienceLiveVideoFragment.context==null)
                    return@launch
                delay(100)
              clPrice?.visibility = View.VISIBLE
              AnimationUtils.show(clPrice)

              tvProductIndex?.text = currentProductIndex.toString()
                if (!clComments.isShown || !this@AudienceLiveVideoFragment.chatVisible) {

                    if (this@AudienceLiveVideoFragment.currentProductIndex!! == 0
                    ) {
                        llProducts?.visibility = View.GONE
                        llLiveVideoBuyAndViewCart?.visibility = View.VISIBLE
                        AnimationUtils.show(llLiveVideoBuyAndViewCart)
                        llCart?.visibility = View.VISIBLE
                        AnimationUtils.slideIn(llCart)
                        llComments?.visibility = View.VISIBLE
                        AnimationUtils.slideIn(llComments)
                    } else {

                        llLiveVideoBuyAndViewCart?.visibility = View.VISIBLE
                        AnimationUtils.show(llLiveVideoBuyAndViewCart)

                        llCart?.visibility = View.VISIBLE
                        AnimationUtils.slideIn(llCart)
                        llProducts?.visibility = View.VISIBLE
                        AnimationUtils.slideIn(llProducts)

                        llComments?.visibility = View.VISIBLE
                        rvLiveVideoChat?.visibility = View.VISIBLE
                        if (!chatEnabled) llChatBox?.visibility = View.VISIBLE
                        AnimationUtils.slideIn(llComments)
                    }
                }
            }
        } catch (e: Exception) { MyApplicationKt.errorHandler.handleException(e, true) }
    }

    /**
     * Holds the cart item that initProduct builds for a single-variant live product. It starts as
     * an empty Product.
     */
    var selectedProduct: Product = Product()

    /**
     * Static, so the values outlive a single fragment instance until onDestroy resets them.
     * flowState is 0 when fresh, 1 after the first resume, and 2 once the user has left on purpose
     * or seen the exit alert.
     */
    companion object {
        private var flowState = 0
        private var cachedLiveVideo: LiveVideoResponse? = null
        private var rtlLayout = false

        fun getCachedLiveVideo(): LiveVideoResponse? {
            return cachedLiveVideo
        }

        fun isRtlLayout(): Boolean {
            return rtlLayout
        }

        // Other screens and the checkout path set 2 here, so the next resume does not show the
        // exit alert.
        fun setFlowState(state: Int) { flowState = state }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycle.addObserver(this)

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_audience_live_video, container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // The static state is reset first, so a new instance starts with flowState 0, no
            // cached data and left-to-right layout.
            flowState = 0

            cachedLiveVideo = null

            rtlLayout = false

            // The engine is torn down only if the sale data loaded. The channel is left before the
            // engine is destroyed, and the countdown is cancelled in the same branch.
            if (agoraAppId.isNotEmpty()) {
                leaveAgoraChannel()
                RtcEngine.destroy()
                rtcEngine = null

                timerJob?.cancel()
            }
            if(AppConfig.liveVideoRealTimeViewerCountEnabled){
                liveViewModel.removeRealTimeViewer(liveVideoId)
            }
            liveViewModel.removeBlockedUsersListener()
        } catch (e: Exception) { MyApplicationKt.errorHandler.handleException(e, true) }

    }


    override fun onPause() {
        try {
            super.onPause()
            // Audio is turned off while the screen is in the background. onResume turns it back
            // on.
            rtcEngine?.disableAudio()
        } catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            //Resume Audio
            rtcEngine?.enableAudio()
            if (liveVideoData !=null) {
                // For a single-variant live product, the purchase state is rebuilt. With the chat
                // open, all side panels stay hidden. Otherwise the buy button is shown.
                if (this.currentProductIndex != -1) {

                    if(liveVideoData!!.data!!.products!![this.currentProductIndex!!]!!.variants!!.size == 1)
                        initProduct(liveVideoData!!.data!!.products!![this.currentProductIndex!!]!!.variants!![0]!!.title, liveVideoData!!.data!!.products!![this.currentProductIndex!!]!!)

                    else if (chatVisible) {
                        llLiveVideoBuyAndViewCart?.visibility = View.GONE
                        llCart?.visibility = View.GONE
                        llProducts?.visibility = View.GONE
                        llComments?.visibility = View.GONE
                        } else {
                        tvBuyProduct?.visibility = View.VISIBLE
                        tvViewInCart?.visibility = View.GONE
                    }
                }
            }
            // The first resume only moves flowState from 0 to 1. A later resume at 1 means the
            // user came back from elsewhere, so the exit alert is shown and sets 2. At 2 nothing
            // happens.
            if (flowState != 2) {
                if (flowState == 1) {
                    showExitAlert()
                } else {
                    flowState = 1
                }
            }
            // The cart may have changed on another screen, so the badge and the offline list are
            // refreshed on every resume.
            updateCartCount()
            loadCartItems()
        } catch (e: Exception) {
            MyApplicationKt.errorHandler.handleException(e, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The load starts here, but its results come back through callbacks after the direction
        // and panel backgrounds below are already set.
        initWindowAndViews()
        applyRtlLayout(view)


    }


    /**
     * Loads cart items and updates the adapter.
     */
    private fun loadCartItems() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("campaign_id", campaignId)
            val customAttrString = QualaroTableHelper.encodeCustomAttributes(jsonObject)
            val list = QualaroTableHelper.getCartProductsByAttributes(dbHelper, customAttrString)
            cartItems = list

            // Before the stream ends, no adapter exists and only the checkout and close buttons
            // react to the count.
            productListAdapter?.items = list

            // An empty cart hides the cart title and checkout and shows close. Any item reverses
            // all three.
            if (cartItems.isEmpty()) {
                tvProductInCart?.visibility = View.GONE
                llCheckout?.visibility = View.GONE
                llClose?.visibility = View.VISIBLE

            } else {
                llClose?.visibility = View.GONE
                llCheckout?.visibility = View.VISIBLE
                tvProductInCart?.visibility = View.VISIBLE
            }

        } catch (e: Exception) { MyApplicationKt.errorHandler.handleException(e, true) }
    }

}
