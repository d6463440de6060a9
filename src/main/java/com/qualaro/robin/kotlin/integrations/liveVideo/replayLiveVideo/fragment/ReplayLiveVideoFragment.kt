/*
 * Plays a recorded live-video sale in an ExoPlayer and overlays the featured product whose segment
 * the playback position has reached. Once the view exists, the replay is fetched by the shared
 * replayVideoId, and a success response drives onReplayLoaded. That step turns each product's
 * start time in epoch seconds into an offset from the stream start, draws the offsets as markers
 * on the time bar, and starts a once-per-second poll that shows the product card. Scrubbing
 * previews the latest product passed, and a seek time published by the view model jumps playback
 * to a product. Buy and cart actions open bottom sheets whose callbacks refresh a cart count read
 * from the local cart database for this campaign.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import app.model.AppConfig
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.TimeBar
import com.jayleighs.R
import com.qualaro.robin.cart.DatabaseHelper
import com.qualaro.robin.cart.CartDatabase
import com.qualaro.robin.databinding.ReplayLiveVideoBinding as FragmentReplayLiveVideoBinding
import com.qualaro.robin.kotlin.crashReporter
import com.qualaro.robin.kotlin.customWidget.animation.AnimationUtils
import com.qualaro.robin.kotlin.viewmodel.ReplayLiveVideoViewModelFactory
import com.qualaro.robin.kotlin.model.video.ReplayLiveVideoResponse
import com.qualaro.robin.kotlin.data.viewmodel.ReplayLiveVideoViewModel
import com.qualaro.robin.kotlin.dialogs.LiveVideoCart
import com.qualaro.robin.kotlin.dialogs.UiHelper
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.CartBottomSheetFragment
import com.qualaro.robin.kotlin.strings.TranslationManager
import com.qualaro.utils.GlideImageLoader
import com.qualaro.utils.Translation
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_replay_live_video.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject

/**
 * Registers itself as a lifecycle observer in onCreate; all setup starts from onViewCreated, and
 * most steps catch and log their own exceptions so one failure does not stop the screen.
 */
class ReplayLiveVideoFragment : Fragment(), LifecycleObserver {
    /**
     * Companion values are shared by every instance; replayVideoId must be set before the view is
     * created, because setupViews fetches with it, and viewerCount is copied into the counter by
     * setupCounts.
     */
    companion object {
        @JvmField
        var viewerCount: String = ""
        @JvmField
        var sharedText: String = ""
        /**
         * Epoch seconds of the stream start, set in onReplayLoaded; it stays 0 until a replay
         * loads and keeps the last loaded value across fragment instances.
         */
        private var startTimeSeconds: Long = 0

        fun getStartedAt(): Long = startTimeSeconds
        @JvmField
        var replayVideoId = ""
        @JvmField
        var liveVideoSaleId = ""
        @JvmField
        var liveVideoSaleName = ""
    }

    /**
     * Assigned in onCreateView; most views are reached through synthetic properties instead of
     * this binding.
     */
    private lateinit var bindingReplayLiveVideo: FragmentReplayLiveVideoBinding

    /**
     * Null until a success response arrives; readers dereference it with !!, so calls made earlier
     * throw and land in their catch blocks.
     */
    private var replayResponse: ReplayLiveVideoResponse? = null

    private var dbHelper: DatabaseHelper? = null

    /**
     * Built in setupPlayer only when the response carries an hdUrl; stopped, released and cleared
     * in onDestroy.
     */
    private var player: SimpleExoPlayer? = null

    /**
     * Reassigned each time a product sheet is opened, from the Buy button or
     * showProductBottomSheet; the seek observer dismisses whichever sheet was opened last.
     */
    private lateinit var bottomSheetProductFragment: ReplayProductBottomSheetFragment

    /**
     * List containing the 'Ad' start times defined in milliseconds.
     */
    private lateinit var adGroupTimeMs: LongArray

    /**
     * Same offsets as adGroupTimeMs truncated to whole seconds, e.g. 65,800 ms becomes 65, so the
     * poll can compare them with the position in seconds.
     */
    private lateinit var adGroupTimeInSeconds: LongArray

    /**
     * Poll task that reposts itself every 1000 ms; onDestroy removes it from the handler.
     */
    private lateinit var mRunnable: Runnable
    private var handler: Handler? = null
    /**
     * The first onResume only sets this flag; later resumes, such as returning from another
     * screen, refresh the cart count.
     */
    private var resumed = false
    /**
     * Cleared the first time the player reaches READY with a non-empty product list, so the cart
     * button reveal runs once.
     */
    private var isFirstPlay = true

    // Define formatters
    private var formattedStartTime = ""
    /**
     * Neither formatter sets a time zone and both treat Z as literal text, so each value is read
     * in the device zone; timeDifferenceMs subtracts two values read the same way, which cancels
     * that shift.
     */
    private val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    private val outputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    /**
     * Compared with the response status and message in fetchReplayVideo to choose between loading,
     * the disabled-video dialog and the generic error dialog.
     */
    private val successStatus = "success"
    private val failureStatus = "failure"
    private val disabledMessage = "Video disabled"

    /**
     * Taken from the loaded response; it keys the cart count query and is passed to both bottom
     * sheets.
     */
    var campaignId: String = ""
        private set

    /*Cart data*/
    private var lastCartCount: Int? = -1

    /**
     * Created on first access with a factory that needs a context, so it must first be touched
     * while the fragment is attached; scoped to this fragment.
     */
    private val viewModel: ReplayLiveVideoViewModel by lazy {
        val factory = ReplayLiveVideoViewModelFactory(requireContext())
        ViewModelProvider(this, factory).get(ReplayLiveVideoViewModel::class.java)
    }

    /**
     * Turns an epoch-seconds string into milliseconds after the stream start stored by
     * formatStartTime. E.g. a start of 1,700,000,000 and a product time of 1,700,000,065 give
     * 65,000. A non-numeric string, or an empty formattedStartTime, throws to the caller.
     */
    private fun timeDifferenceMs(time: String): Long {
        // Convert the input string to a Date object
        val inputDate = inputFormat.parse(DateTime(time.toLong() * 1000, DateTimeZone.UTC).toString())
        val formattedProductStartTime = outputFormat.format(inputDate!!)

        val startDate = outputFormat.parse(formattedStartTime)!!
        val endDate = outputFormat.parse(formattedProductStartTime)!!
        return endDate.time - startDate.time
    }

    /**
     * Stores the stream start as formatted text for timeDifferenceMs; a null start or end time
     * throws here and is logged, leaving formattedStartTime empty so every later offset
     * calculation fails.
     */
    private fun formatStartTime() {
        try {
            val startTime = DateTime(replayResponse!!.startTime!!.toLong() * 1000, DateTimeZone.UTC)
            val endTime = DateTime(replayResponse!!.endTime!!.toLong() * 1000, DateTimeZone.UTC)

            // Parse the input date string
            val start = inputFormat.parse(startTime.toString())
            val end = inputFormat.parse(endTime.toString())
            formattedStartTime = outputFormat.format(start!!)
            val formattedEndDate = outputFormat.format(end!!)
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    /**
     * Moves the product card with the player controls: 16 dp on every side while the controller is
     * hidden, with the last margin argument raised to 56 dp while it is shown.
     */
    private fun setupControllerVisibility() {
        try {
            val marginBottomOnShow = UiHelper.dpToPx(56)
            val defaultMargin = UiHelper.dpToPx(16)

            playerView.setControllerVisibilityListener(PlayerControlView.VisibilityListener { visibility ->
                if (visibility != View.VISIBLE) {
                    // Controller hidden → equal margins
                    UiHelper.setMargins(
                        clProductCardView,
                        defaultMargin,
                        defaultMargin,
                        defaultMargin,
                        defaultMargin
                    )
                } else {
                    // Controller visible → larger last margin
                    UiHelper.setMargins(
                        clProductCardView,
                        defaultMargin,
                        defaultMargin,
                        defaultMargin,
                        marginBottomOnShow
                    )
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    /**
     * Under an Arabic default locale, the root is laid out right to left, the seek bar container
     * is mirrored by a negative horizontal scale, and the badges get mirrored curved backgrounds;
     * any other language gets left-to-right and the one-side backgrounds.
     */
    private fun setupLayoutDirection(view: View) {
        try {
            val locale = Locale.getDefault()
            if (locale.language == "ar") {
                view.layoutDirection = View.LAYOUT_DIRECTION_RTL
                clSeekbar.scaleX = -1F
                llReplayBadge.setBackgroundResource(R.drawable.blynk_right_side_curved_bg)
                llViewerBadge.setBackgroundResource(R.drawable.blynk_right_side_curved_bg)
            } else {
                view.layoutDirection = View.LAYOUT_DIRECTION_LTR
                llReplayBadge.setBackgroundResource(R.drawable.one_side_curved_bg)
                llViewerBadge.setBackgroundResource(R.drawable.one_side_curved_bg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's looper. runOnUiThread runs its block
     * at once when already on the main thread, which lets the postDelayed below see an assigned
     * mRunnable.
     */
    private fun startProgressUpdates() {
        try {
            handler = Handler()

            requireActivity().runOnUiThread {
                mRunnable = Runnable {
                    // With a null player the return ends the poll for good, since nothing reposts
                    // it. Otherwise, a position of 65,400 ms gives 65, which matches a marker at
                    // 65 s and shows that product.
                    val currentDuration = TimeUnit.MILLISECONDS.toSeconds(player?.currentPosition ?: return@Runnable)
                    if (adGroupTimeInSeconds.contains(currentDuration)) {
                        showCurrentProduct()
                        handler!!.postDelayed(mRunnable, (1 * 1000).toLong())
                    } else {
                        handler!!.postDelayed(mRunnable, (1 * 1000).toLong())
                    }
                }
            }
            handler!!.postDelayed(mRunnable, (1 * 1000).toLong())
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    /**
     * Keeps the screen on and lets content draw under a black status bar for as long as the
     * hosting window keeps these flags.
     */
    private fun setupWindowFlags() {
        try {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            val window = requireActivity().window

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.BLACK
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    /**
     * Builds the player, attaches it to the view and starts playback as soon as it is ready; the
     * listener reacts only to READY and ENDED.
     */
    private fun setupPlayer(videoUrl: String) {
        try {
            PlayerView(requireContext())
            player = SimpleExoPlayer.Builder(requireContext()).build()
            playerView.player = player

            // Configure media item
            val mediaItem = MediaItem.fromUri(videoUrl)
            /*Prepare player*/
            playerView.player?.setMediaItem(mediaItem)
            playerView.player?.prepare()
            playerView.player?.playWhenReady = true

            // Add event listener
            player!!.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_READY -> {
                            try {
                                // The reveal runs only once, and only when products exist; the
                                // cart count is refreshed just before the button is shown.
                                if (isFirstPlay) {
                                    if (replayResponse!!.products!!.isNotEmpty()) {
                                        isFirstPlay = false
                                        clCustomPlayerButton.visibility = View.VISIBLE
                                        updateCartCount()
                                        // Requests the start state and then the end state, so the
                                        // motion layout finishes in its end state.
                                        clCustomPlayerButton.transitionToStart()
                                        clCustomPlayerButton.transitionToEnd()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        // When playback finishes, the product card is hidden so it does not stay
                        // over the final frame.
                        Player.STATE_ENDED -> {
                            clProductCardView.visibility = View.GONE
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a malformed accent color; that happens
     * before the label and close listener are set, so both are skipped and the error is logged.
     */
    private fun setupBuyButton() {
        try {
            btnPlayerBuy.setBackgroundColor(Color.parseColor(AppConfig.ACCENT_COLOR))
            btnPlayerBuy.text =
                Translation.fetchTranslation(
                    TranslationManager.buyKey(),
                    requireContext().getString(R.string.buy)
                )
            btnCloseProductCard.setOnClickListener {
                clProductCardView.visibility = View.GONE
            }
            CoroutineScope(Dispatchers.Main)
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    /**
     * Every marker is flagged as played, and both marker colors are white, so each marker looks
     * the same before and after the playhead passes it.
     */
    private fun setupAdMarkers() {
        try {
            // Each element Int the array indicates whether or not the corresponding ad group has already been played.
            val hasPlayedAdGroup = BooleanArray(replayResponse!!.products!!.size)
            for (i in hasPlayedAdGroup.indices) {
                hasPlayedAdGroup[i] = true
            }
            // Extra ad markers to be shown in the player's time bar.
            playerView.setExtraAdGroupMarkers(adGroupTimeMs /* The times of extra ad markers in ms, where 0 corresponds to the start of the timeline. */, hasPlayedAdGroup /* The played states of the extra ad markers. */)

            // Set color
            exo_progress.setPlayedColor(Color.RED)
            // The count argument is the product count, so it matches the length of both arrays
            // built in initAdGroupTimes.
            exo_progress.setAdGroupTimesMs(adGroupTimeMs, hasPlayedAdGroup, replayResponse!!.products!!.size)
            exo_progress.setPlayedAdMarkerColor(Color.WHITE)
            exo_progress.setAdMarkerColor(Color.WHITE)
            // Zoom is the default fill; the rewynd_video_scale config entry can switch it to fill
            // or fit, and any other value keeps zoom.
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            val videoScale = AppConfig.blynk
            if (videoScale != null && videoScale.has("rewynd_video_scale")) {
                val restrict = videoScale["rewynd_video_scale"]
                if (restrict == "stretch_fill") {
                    playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                } else if (restrict == "aspect_fill") {
                    playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                } else if (restrict == "aspect_fit") {
                    playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    private fun setupScrubListener() {
        // Add listener for SeekBar scrubbing

        try {
            // Captured by the listener and kept between move events, so it holds the image chosen
            // by the latest move.
            var productImage: String = ""
            exo_progress.addListener(object : TimeBar.OnScrubListener {
                override fun onScrubStart(timeBar: TimeBar, position: Long) {

                }

                override fun onScrubMove(timeBar: TimeBar, position: Long) {
                    clProductCardView.visibility = View.GONE
                    // Move the preview along with the scrub position
                    val thumbnailBase = viewModel.computeThumbPosition(
                        previewLayout,
                        exo_progress,
                        position.toInt(),
                        playerView.player!!.duration.toInt()
                    )
                    previewLayout.x = thumbnailBase.toFloat()

                    // Keeps the last product whose marker is at or before the position, which
                    // picks the current product when markers ascend. E.g. markers 10,000 and
                    // 40,000 with position 25,000 pick index 0. A position before the first marker
                    // hides the preview instead.
                    for (i in replayResponse!!.products!!.indices) {
                        try {
                            if (position >= adGroupTimeMs[i]) {
                                previewLayout.visibility = View.VISIBLE
                                productImage =
                                    replayResponse!!.products?.get(i)!!.image?.src.toString()

                            } else if (position < adGroupTimeMs[0]) {
                                previewLayout.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Int.MIN_VALUE is Glide's original-size value; disk caching is off for these
                    // preview loads. With the preview hidden, the image from an earlier move is
                    // still loaded.
                    GlideImageLoader.with(imgPreviewProduct)
                        .load(productImage)
                        .override(Int.MIN_VALUE, Int.MIN_VALUE).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imgPreviewProduct)

                }

                // Runs showCurrentProduct once for each marker the stop position has passed; each
                // call picks the same product, and if no marker was passed the card stays hidden.
                override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                    // Hide the preview when scrubbing stops
                    previewLayout.visibility = View.INVISIBLE
                    clProductCardView.visibility = View.GONE
                    for (i in replayResponse!!.products!!.indices) {
                        if (position >= adGroupTimeMs[i]) {
                            showCurrentProduct()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    /**
     * Picks the last product whose marker is at or before the current position and fills the card
     * with its image, title and price. With a null player or a position before every marker,
     * setPosition stays -1 and the card is left as it was.
     */
    private fun showCurrentProduct() {
        var setPosition = -1
        try {
            for (i in replayResponse!!.products!!.indices) {
                if (player != null && player!!.currentPosition >= adGroupTimeMs[i]) {
                    setPosition = i
                }
            }
            if (setPosition >= 0) {
                clProductCardView?.visibility = View.VISIBLE
                val img = replayResponse!!.products!![setPosition]!!.image?.src
                if (replayResponse!!.products!![setPosition]!!.image != null && img != null) {
                    UiHelper.loadRoundedImage(
                        imgPlayerProduct,
                        img,
                        requireContext()
                    )
                } else {
                    // A missing image still goes through the loader, with an empty source.
                    UiHelper.loadRoundedImage(
                        imgPlayerProduct,
                        "",
                        requireContext()
                    )
                }

                tvPlayerProductName.text =
                    replayResponse!!.products!![setPosition]!!.title!!
                tvPlayerSellingPrice.text =
                    LiveVideoCart.helper.getPriceDisplay(replayResponse!!.products!![setPosition]!!)

                // The listener is replaced on every call and captures setPosition, so Buy opens
                // the sheet at the product currently on the card.
                btnPlayerBuy.setOnClickListener {
                    try {
                        val bottomSheetFragment = ReplayProductBottomSheetFragment(
                            replayResponse!!.products!!,
                            setPosition,
                            true,
                            campaignId,
                            false,
                            viewModel,
                            { updateCartCount() })
                        bottomSheetProductFragment = bottomSheetFragment
                        bottomSheetFragment.show(
                            requireActivity().supportFragmentManager,
                            bottomSheetFragment.tag
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        crashReporter.logException(e, true)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    /**
     * When offline, a retry dialog calls this method again. On success, onReplayLoaded runs before
     * setupPlayer, so its showCurrentProduct call sees a null player; the card first appears from
     * the poll or a scrub. A null hdUrl leaves the screen without a player.
     */
    private fun fetchReplayVideo() {
        try {
            if (crashReporter.isNetworkAvailable()) {
                viewModel.fetchReplayLiveVideo(replayVideoId, { response ->
                    if (response.status.equals(successStatus)) {
                        onReplayLoaded(response)
                        response.hdUrl?.let { setupPlayer(it) }
                    } else if (response.status.equals(failureStatus) && response.message.equals(
                            disabledMessage
                        )
                    ) {
                        // A disabled video shows the translated unavailable message, and pressing
                        // OK finishes the activity.
                        UiHelper.showMessageDialog(
                            requireActivity(),
                            Translation.fetchTranslation(
                                TranslationManager.replayUnavailableKey(), getString(
                                    R.string.str_replay_video_not_available
                                )
                            ),
                            requireContext().getString(R.string.ok_button_title)
                        ) { requireActivity().finish() }
                    } else {
                        // Any other status shows the server's message, and pressing OK also
                        // finishes the activity.
                        UiHelper.showMessageDialog(
                            requireActivity(),
                            response.message!!,
                            requireContext().getString(R.string.ok_button_title)
                        ) { requireActivity().finish() }
                    }
                }, { })
            } else {
                UiHelper.showNoInternetDialog(requireActivity()) { fetchReplayVideo() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    private fun observeSeekTime() {
        try {
            // The observer uses the activity as its lifecycle owner. A value is the epoch seconds
            // of a product start, which becomes a timeline offset; playback jumps there, the sheet
            // closes, the controls show and the card is refreshed. A null value only closes the
            // sheet.
            viewModel.messageLiveData.observe(requireActivity()) { seekTime ->
                if (seekTime != null) {
                    player!!.seekTo(timeDifferenceMs(seekTime.toString()))
                    bottomSheetProductFragment.dismiss()
                    playerView.showController()
                    showCurrentProduct()
                } else bottomSheetProductFragment.dismiss()

            }
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }

    }

    private fun setupViews() {
        try {
            // The database helper is created before the fetch, because every cart count refresh
            // reads it.
            dbHelper = DatabaseHelper(requireContext())
            setReplayLabel()
            fetchReplayVideo()
            setupWindowFlags()
            setupBuyButton()
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    private fun setupCounts() {
        try {
            tvReplayLiveVideoProductCount.text =
                replayResponse!!.products!!.size.toString()
            tvViewerCount.text = viewerCount
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    /**
     * Order matters: formatStartTime must run before initAdGroupTimes, whose offsets depend on it,
     * and the lateinit marker arrays must exist before the markers, scrub listener and poll use
     * them. A null start time or product list throws and skips every later step.
     */
    private fun onReplayLoaded(responce: ReplayLiveVideoResponse) {
        try {
            replayResponse = responce
            campaignId = responce.campaignId
            startTimeSeconds = responce.startTime!!.toLong()
            setupCounts()
            formatStartTime()
            initAdGroupTimes()
            setupAdMarkers()
            showCurrentProduct()
            setupScrubListener()
            observeSeekTime()
            startProgressUpdates()

            setupControllerVisibility()
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }

    }

    /**
     * Counts local cart rows whose encoded attributes match {"campaign_id": campaignId} and always
     * shows the count. The bag animates only on a positive count that differs from the last
     * animated one. E.g. -1 then 2 animates, 2 again does not, 0 does not and keeps 2, and a later
     * 2 does not.
     */
    private fun updateCartCount() {
        try {
            val customAttributes = JSONObject()
            customAttributes.put("campaign_id", campaignId)
            val customAttrString = CartDatabase.encodeCustomAttributes(customAttributes)
            if (tvReplayLiveVideoCartCount != null) {
                val cartCount: Int =
                    CartDatabase.getCartCountByAttributes(dbHelper, customAttrString)
                tvReplayLiveVideoCartCount.text =
                    cartCount.toString()
                if (cartCount > 0 && cartCount != lastCartCount!!) {
                    if (imgCartBag != null) {
                        lastCartCount = cartCount
                        AnimationUtils.animateView(imgCartBag)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    /**
     * Both arrays are sized to the product count. A product whose time cannot be parsed keeps
     * offset 0 and is logged, so its marker sits at the start. A null product list throws out of
     * this method, which has no outer catch.
     */
    private fun initAdGroupTimes() {
        // Initialize the array to store ad group times
        adGroupTimeMs = LongArray(replayResponse!!.products!!.size)
        adGroupTimeInSeconds = LongArray(replayResponse!!.products!!.size)
        // Parsing time intervals for visual ad markers inside the timeline.
        for (i in replayResponse!!.products!!.indices) {
            try {
                adGroupTimeMs[i] = timeDifferenceMs(replayResponse!!.products!![i]?.productStartTime!!)
                adGroupTimeInSeconds[i] = TimeUnit.MILLISECONDS.toSeconds(
                    timeDifferenceMs(replayResponse!!.products!![i]?.productStartTime!!)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                crashReporter.logException(e, true)
            }
        }

    }

    fun setReplayLabel() {
        tvReplayLabel.text = Translation.fetchTranslation(
                    TranslationManager.replayLabelKey(),
                    requireContext().getString(R.string.label_replay)
                )
    }

    /**
     * Choosing yes finishes the activity; choosing no only closes the dialog.
     */
    fun showExitDialog() {
        try {
            UiHelper.showTwoButtonDialog(
                requireActivity(),
                Translation.fetchTranslation(
                    "livevideo_page_alert_msg_exit",
                    resources.getString(R.string.str_ask_exit)
                ),
                Translation.fetchTranslation(
                    "generic_alert_button_yes",
                    resources.getString(R.string.alert_positive_yes)
                ),
                Translation.fetchTranslation(
                    "generic_alert_button_no",
                    resources.getString(R.string.alert_negtive_no)
                ),
                {
                    requireActivity().finish()
                }, {
                })
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the fragment with its own lifecycle.
        lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bindingReplayLiveVideo = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_replay_live_video, container, false
        )
        // Exposes this fragment to the layout's data-binding variables.
        bindingReplayLiveVideo.fragment = this
        return bindingReplayLiveVideo.root
    }

    override fun onDestroy() {
        try {
            // Stops the poll before releasing the player. If the poll never started, handler is
            // null, and the safe call skips reading the uninitialized mRunnable.
            handler?.removeCallbacks(mRunnable)
            player?.stop()
            player?.release()
            player = null
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
        super.onDestroy()

    }

    override fun onPause() {
        // Pauses without releasing, so onResume can continue from the same position.
        playerView.player?.playWhenReady = false
        super.onPause()
    }

    override fun onResume() {
        playerView.player?.playWhenReady = true
        if (resumed) {
            updateCartCount()
        } else {
            resumed = true
        }
        super.onResume()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup runs here because the synthetic view lookups need the created view;
        // setupLayoutDirection also touches the seek bar and badges.
        setupViews()
        setupLayoutDirection(view)
    }

    fun showCartBottomSheet() {
        try {
            // The sheet's callback refreshes the cart count, so items changed there show in the
            // counter.
            val bottomSheet = CartBottomSheetFragment(
                campaignId, false,
                {
                    try {
                        updateCartCount()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        crashReporter.logException(e, true)
                    }
                })
            bottomSheet.show(requireActivity().supportFragmentManager, bottomSheet.tag)
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }

    fun showProductBottomSheet() {
        try {
            // Opens the product sheet at the last product, unlike the Buy button, which opens at
            // the product on the card.
            val setPosition: Int = replayResponse!!.products!!.size - 1
            val bottomSheetProductFragment = ReplayProductBottomSheetFragment(
                replayResponse!!.products!!,
                setPosition,
                false,
                campaignId,
                false,
                viewModel,
                { updateCartCount() }
            )

            this.bottomSheetProductFragment = bottomSheetProductFragment
            bottomSheetProductFragment.show(
                requireActivity().supportFragmentManager,
                this.bottomSheetProductFragment.tag
            )
        } catch (e: Exception) {
            e.printStackTrace()
            crashReporter.logException(e, true)
        }
    }
}
