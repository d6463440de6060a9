/*
 * Backs the audience live-video screen: it loads the live-video list through the repository, and
 * it keeps Firebase Realtime Database listeners on the chat, viewer-count, product-stock,
 * apiCallVersion and blocked-user nodes of one channel. It turns Agora engine events into caller
 * lambdas and copies engine statistics into statsRegistry when that is enabled. It also builds a
 * cart Product from a selected product or variant and adds it to the cart. Persistent value
 * listeners collect in valueListeners and are removed in onCleared, but the blocked-users listener
 * is removed only through removeBlockedUsersListener. fetchOlderChatMessages pages back from
 * lastChatKey, so fetchChatMessages must have delivered a batch first.
 */
package com.qualaro.robin.kotlin.viewmodel2

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModel
import app.core.features.live.stats.LocalStats
import app.core.features.live.stats.RemoteStatsData
import app.core.features.live.stats.RtcStatsRegistry
import app.model.AppConfig
import app.model.ChatMessage
import app.model.Customer
import app.model.Product
import app.model.ProductGroup
import app.model.LiveStockVariant
import app.model.ViewerInfo
import com.airbnb.lottie.LottieAnimationView
import com.facebook.FacebookSdk
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.jayleighs.R
import com.qualaro.robin.ViewIds
import com.qualaro.robin.cart.CartDatabase
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.AudienceLiveVideoFragment
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse
import com.qualaro.robin.kotlin.livevideo.ProductsItem
import com.qualaro.robin.kotlin.myApplication
import com.qualaro.robin.kotlin.repository.LiveVideoRepository
import com.qualaro.robin.kotlin.strings.LiveVideoStrings
import com.qualaro.utils.AppUtils
import com.qualaro.utils.PriceFormatter
import com.qualaro.utils.Translation
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import java.math.RoundingMode
import java.text.DecimalFormat
import org.json.JSONObject

/**
 * ViewModel for the live video feature.
 *
 * Holds the Firebase, Agora and cart logic of the live video screen.
 */
class LiveVideoViewModel(private val repository: LiveVideoRepository): ViewModel() {

    // ── Dependencies ──────────────────────────────────────────────────────────
    /** Tracks network statistics for the Agora engine. */
    val statsRegistry = RtcStatsRegistry()

    /**
     * Every read and write in this class goes through this database instance; paths are built from
     * its root reference.
     */
    private var database: FirebaseDatabase = myApplication.firebaseDatabase()
    /**
     * Replaced with a new Product at the start of each buildCartItem call and returned from it, so
     * one selection's fields never carry into the next.
     */
    private var cartItem: Product = Product()
    /**
     * Highest apiCallVersion forwarded so far. Because it starts at 0, only a positive first value
     * reaches the caller. For example, the values 3, 3, 2, 5 forward only 3 and 5.
     */
    private var apiCallVersion = 0
    /**
     * Kept apart from valueListeners because it is a ChildEventListener. onCleared does not detach
     * it, so removeBlockedUsersListener has to be called for that.
     */
    private var blockedUsersListener: ChildEventListener? = null
    /** The screen's value listeners, removed when the screen is gone (onCleared). */
    private val valueListeners = ArrayList<Pair<Query, ValueEventListener>>()

    fun attachFragment(fragment: AudienceLiveVideoFragment) {

    }

    // ── API ───────────────────────────────────────────────────────────────────

    /**
     * Fetches the audience live-video list from the repository.
     *
     * When no network is available, [errorBlock] receives a
     * "NO INTERNET CONNECTION" error instead.
     */
    fun loadLiveVideo(onAudienceLiveVideoSuccess:(response: LiveVideoResponse)->Unit, errorBlock:(error: Throwable)->Unit){
        // Network availability guard
        if (myApplication.isNetworkAvailable()) {
            // The try covers only building the request and subscribing. An exception thrown there
            // is logged, and neither caller callback is invoked.
            try {
                repository.getLiveVideos().subscribe(LiveVideoErrorCallback(errorBlock), InventoryFilterCallback(onAudienceLiveVideoSuccess))
            } catch (e: Exception) {
                myApplication.logException(e, true)
            }
        } else {
            // When offline the repository is never called, and the caller gets this Throwable
            // synchronously.
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Key of the oldest comment in the most recently delivered batch, which is the first child in
     * key order. It is the anchor that fetchOlderChatMessages pages back from.
     */
    var lastChatKey:String=""
    /**
     * Set while an older-page request is outstanding, so scrolling cannot start overlapping reads
     * that would both move lastChatKey.
     */
    private var loadingOlderChats = false
  fun fetchChatMessages(channelId:String,onFetchChat:(ArrayList<ChatMessage>)->Unit)
  {
      // With no explicit ordering the query uses key order, so limitToLast(15) is the newest 15
      // comments.
      val ref = database.reference
                .child("live_video_chats")
                .child(AppConfig.APP_ID)
                .child(channelId)
                .child("comments")
                .limitToLast(15) //Fetch 15 Records

        // The listener is persistent: it fires once with the current window and again on every
        // change. The callback therefore gets the whole latest window of up to 15 each time, not
        // only new comments.
        valueListeners.add(ref to ref.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                try {
                    // Loop through the comments and add them to the list

                    val vidComments = ArrayList<ChatMessage>()
                    // Reset so the loop records this snapshot's first child. Each live update
                    // moves the paging anchor to the oldest of the current 15, even after older
                    // pages were loaded.
                    lastChatKey = ""

                    for (commentSnapshot in dataSnapshot.children) {
                        // If a child cannot be mapped, the exception is caught below. The whole
                        // batch is then dropped and onFetchChat is not called for this update.
                        val videoChat = commentSnapshot.getValue(ChatMessage::class.java)!!
                        vidComments.add(videoChat)

                        if (lastChatKey.isEmpty()) {
                            lastChatKey = commentSnapshot.key!!
                        }
                    }

                  // Called with an empty list when the channel has no comments.
                  onFetchChat(vidComments)

                } catch (e: Exception) {
                    myApplication.logException(e, true)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }
        }))
  }

  fun observeChatCount(channelId: String,onChatCount:(Int)->Unit)
  {
      val ref = database.reference
      .child("live_video_chats")
      .child(AppConfig.APP_ID)
      .child(channelId)
      .child("comments")
      // The listener watches the whole comments node with no limit, and the count forwarded is the
      // size of the list it produces.
      valueListeners.add(ref to ref.addValueEventListener(ProductsChildrenListener { onChatCount(it.size) }))
  }


   fun fetchOlderChatMessages(channelId: String,
                              onScrollFetchChat: (ArrayList<ChatMessage>) -> Unit)
    {
        // Returns at once while an earlier request is pending; the flag is cleared in both
        // onDataChange and onCancelled.
        if (loadingOlderChats) return
        try {
            loadingOlderChats = true
            // endAt is inclusive, so the page holds up to 15 keys at or before the anchor,
            // including the anchor comment already on screen. For example, with anchor K100 the
            // keys K86 to K100 come back, and K100 is dropped below.
            val ref = database.reference
                    .child("live_video_chats")
                    .child(AppConfig.APP_ID)
                    .child(channelId)
                    .child("comments")
                    .orderByKey()
                    .endAt(lastChatKey) // Fetch last key to first
                    .limitToLast(15)//Fetch 15 Records

            ref.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    loadingOlderChats = false
                    // The anchor moves to the oldest key of this page, so the next call continues
                    // further back.
                    lastChatKey = ""

                    // Loop through the comments and add them to the list
                    val vidComments = ArrayList<ChatMessage>()
                    for (commentSnapshot in dataSnapshot.children) {
                        val videoChat = commentSnapshot.getValue(ChatMessage::class.java)!!
                        vidComments.add(videoChat)

                        if (lastChatKey.isEmpty()) {
                            lastChatKey = commentSnapshot.key!!
                        }
                    }

                    // The last entry is the newest key, which is the anchor comment itself. When
                    // only the anchor comes back, the caller receives an empty list.
                    if (vidComments.size > 0) {
                        // Remove the last entry (the endAt boundary)
                        vidComments.removeAt(vidComments.size - 1)

                        onScrollFetchChat(vidComments)

                        // The list is cleared after the callback returns, so a caller that keeps
                        // the reference sees it emptied and has to copy the items.
                        vidComments.clear()
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    loadingOlderChats = false
                }
            })
        } catch (e: Exception) {
            myApplication.logException(e, true)
        }
    }




    fun observeApiCallVersion(channelId: String,onRunTimeProductCount:(Int)->Unit)
    {
        // A version counter on the channel's live_video_info node; increases are forwarded so the
        // caller can react to them.
        val ref = database.reference.child("live_video_info").child(AppConfig.APP_ID)
                .child(channelId)
                .child("apiCallVersion")

        valueListeners.add(ref to ref.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                try {
                    if (snapshot.value != null) {
                        // getValue with Int throws if the stored value is not an integer. The
                        // exception is logged and apiCallVersion is left unchanged.
                        val runTimeProductCount = snapshot.getValue(Int::class.java)!!
                        if (runTimeProductCount > apiCallVersion) {
                            apiCallVersion = runTimeProductCount
                            onRunTimeProductCount(runTimeProductCount)
                        }
                    }

                } catch (e: Exception) {
                    myApplication.logException(e, true)
                }
            }

            override fun onCancelled(error: DatabaseError) {

            }
        }))
    }

    fun observeViewerCount(channelId: String,onViewCounts:(String)->Unit)
    {
        try {
            val ref: DatabaseReference
            // The config flag is read once, when the listener is registered; changing it later
            // does not switch the node being observed.
            ref = if (AppConfig.liveVideoRealTimeViewerCountEnabled) {
                database.reference.child("live_video_chats")
                        .child(AppConfig.APP_ID)
                        .child(channelId)
                        .child("real_time_viewer_count")
            }
            else {
                database.reference.child("live_video_chats")
                        .child(AppConfig.APP_ID)
                        .child(channelId)
                        .child("viewer_count")
            }
            // Registered in valueListeners, so onCleared detaches it.
            valueListeners.add(ref to ref.addValueEventListener(ValueStringListener(onViewCounts)))

        } catch (e: Exception) {
            myApplication.logException(e, true)
        }

    }

    fun observeBlockedUsers(onBlockUserMail:(Boolean)->Unit)
    {
      try
      {
          // The field keeps only the listener from the most recent call, so
          // removeBlockedUsersListener detaches just that one.
          blockedUsersListener =
              database.reference.child("blocked_users")
                  .child("live_video")
                  .child(AppConfig.APP_ID)
                  .child("email_id")
                  .addChildEventListener(ChildMembershipListener(onBlockUserMail))
      }
      catch (e:Exception)
      {
          e.printStackTrace()
      }
    }

    /**
     * Returns a new handler that forwards Agora events to the given lambdas. The stats callbacks
     * write into statsRegistry only while it is enabled, and they keep remote entries by uid and
     * the local entry under uid 0.
     */
    fun createRtcEventHandler(onSetupRemoteVideo: (Int) -> Unit,
                              onRemoteUserLeft: (Int, Int) -> Unit,
                              onLeaveChannel: (IRtcEngineEventHandler.RtcStats) -> Unit,
                              onRemoteUserVideoMuted: (Int, Boolean) -> Unit,
                              onRejoinSuccess: (Int, Int) -> Unit,
                              onNetworkQualityStatus: (Int, Int) -> Unit,
                              onRemoteVideoChangedStatus: (Int, Int) -> Unit): IRtcEngineEventHandler = object : IRtcEngineEventHandler() {

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            // Remote video is set up only once a first frame from that uid has been decoded.
            onSetupRemoteVideo(uid)
        }

        override fun onRemoteAudioStats(stats: RemoteAudioStats) {
            if (!statsRegistry.isEnabled) return
            // The registry entry for this uid is cast to RemoteStatsData, so an entry of another
            // type under the uid throws ClassCastException.
            val remoteStats = statsRegistry.getRemoteStats(stats.uid) as RemoteStatsData
            remoteStats.networkTransportDelay = stats.networkTransportDelay
            remoteStats.jitterBufferDelay = stats.jitterBufferDelay
            remoteStats.audioLossRate = stats.audioLossRate
            remoteStats.quality = statsRegistry.convertQuality(stats.quality)
        }

        // Detailed video stats
        override fun onRemoteVideoStats(stats: RemoteVideoStats) {
            if (!statsRegistry.isEnabled) return
            val remoteStats = statsRegistry.getRemoteStats(stats.uid) as RemoteStatsData
            remoteStats.width = stats.width
            remoteStats.height = stats.height
            remoteStats.frameRate = stats.rendererOutputFrameRate
            remoteStats.delay = stats.delay
        }

        // Local stats updates
        override fun onRtcStats(stats: RtcStats) {
            if (!statsRegistry.isEnabled) return
            // Local statistics share the registry with remote ones under key 0, so the entry
            // stored there must be a LocalStats.
            val localStats = statsRegistry.getRemoteStats(0) as LocalStats
            localStats.lastMileDelay = stats.lastmileDelay
            localStats.txVideoKbps = stats.txVideoKBitRate
            localStats.rxVideoKbps = stats.rxVideoKBitRate
            localStats.txAudioKbps = stats.txAudioKBitRate
            localStats.rxAudioKbps = stats.rxAudioKBitRate
            localStats.cpuAppUsage = stats.cpuAppUsage
            localStats.cpuTotalUsage = stats.cpuTotalUsage
            localStats.txPacketLossRate = stats.txPacketLossRate
            localStats.rxPacketLossRate = stats.rxPacketLossRate
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            onRemoteUserLeft(uid, reason)
        }

        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            onRemoteUserVideoMuted(uid, muted)
        }

        override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
            onLeaveChannel.invoke(stats)
        }
        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            // Notify caller
            onNetworkQualityStatus(txQuality, rxQuality)

            // The caller is notified even when stats are disabled. The ?.let tolerates a missing
            // registry entry, whereas the casts in the other stats callbacks would throw on a
            // missing entry.
            if (!statsRegistry.isEnabled) return
            // Update statsRegistry
            statsRegistry.getRemoteStats(uid)?.let { remoteStats ->
                remoteStats.txQuality = statsRegistry.convertQuality(txQuality)
                remoteStats.rxQuality = statsRegistry.convertQuality(rxQuality)
            }
        }
        override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            // The base implementation runs first, then only the uid and elapsed time are
            // forwarded.
            super.onRejoinChannelSuccess(channel, uid, elapsed)
            onRejoinSuccess(uid, elapsed)
        }


        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
            // Only state and reason are passed on, so the caller cannot tell which remote uid
            // changed.
            onRemoteVideoChangedStatus(state, reason)
        }

    }

    // ── Cart helpers ───────────────────────────────────────────────────────────

    /**
     * Resolves the currently selected product variant, formats prices, updates
     * [cartItem] with the chosen variant's details (image, SKU, pricing), then
     * invokes the appropriate visibility callbacks for the "Add to Cart" affordances.
     *
     * @param optionTitle The selected variant title, matched exactly against variant titles.
     * @return The populated [Product] ready for [CartDatabase.addToCart].
     */
    fun buildCartItem(optionTitle:String,
                      productItem:ProductsItem,
                      campaignId:String,
                      onImageLoad:(String)->Unit,
                      onPriceSet: (String, String, String) -> Unit,
                      onStockStatus: (
                          showAddToCart: Boolean,
                          showQuantityZero: Boolean,
                          showAlreadyAdded: Boolean,
                          showVariantUnavailable: Boolean
                      ) -> Unit): Product {
        // These are aliases of the parameters; the code below invokes them under these names.
        val onUpdateProductImage = onImageLoad
        val onDisplayPrice = onPriceSet
        val onShowButton = onStockStatus
        try {
            // A fresh Product per call; on any exception further down, the partly filled object is
            // still returned at the end.
            cartItem = Product()

            cartItem.name = productItem.title
            cartItem.productID = productItem.id.toString()

            if (productItem.image != null) {
                // If an image is present but its src is null, the exception jumps to the outer
                // catch. The price and button callbacks are then skipped for this call.
                cartItem.imageUrl = productItem.image!!.src!!
            }
            cartItem.vendor = productItem.vendor

            // Ensures customAttributes exists before the campaign id is added to it.
            if (cartItem.customAttributes == null) {
                cartItem.customAttributes = JSONObject()
            }
            if (campaignId.isNotEmpty()) {
                cartItem.customAttributes.put("campaign_id", campaignId)
            }

            // An empty variant list means product-level fields supply the option, SKU, stock and
            // prices. A null list throws and is only logged.
            if (productItem.variants!!.isEmpty()) {
                cartItem.optionString = productItem.optionString
                cartItem.optionTitle = productItem.optionTitle
                cartItem.sku = productItem.sku

                cartItem.availableQuantity = productItem.availableQuantity
                cartItem.quantity = 1

                cartItem.barcode = productItem.barcode

                cartItem.retailPrice = productItem.retailPrice!!.toFloat()
                cartItem.sellingPrice = productItem.sellingPrice!!.toFloat()
                cartItem.handle = productItem.handle

                val totalProductPrice = cartItem.retailPrice!!
                val finalProductPrice = cartItem.sellingPrice!!

                // A discount is shown only when the retail price is non-zero and above the selling
                // price. For example, retail 50 and selling 40 give (50-40)/50*100 = 20, and the
                // caller gets final, total and percentage strings. Retail 40 and selling 50 give
                // the final price alone.
                if (totalProductPrice != finalProductPrice &&
                        totalProductPrice != 0f &&
                        !(totalProductPrice < finalProductPrice)) {

                    val f = DecimalFormat("#")
                    f.roundingMode = RoundingMode.CEILING
                    val percentage = (totalProductPrice - finalProductPrice) / totalProductPrice * 100

                    if (percentage > 0) {
                        val formattedTotalPrice = PriceFormatter.getFormattedCurrency(totalProductPrice)
                        val formattedFinalPrice = PriceFormatter.getFormattedCurrency(finalProductPrice)
                        val formattedPercentage = PriceFormatter.getFormattedDiscount(percentage)

                        onDisplayPrice.invoke(
                          formattedFinalPrice,
                          formattedTotalPrice,
                          formattedPercentage
                        )
                    } else {
                        val formattedFinalPrice = PriceFormatter.getFormattedCurrency(finalProductPrice)
                        onDisplayPrice.invoke(
                           formattedFinalPrice,
                         "",
                         ""
                        )

                    }
                } else {

                    val formattedFinalPrice = PriceFormatter.getFormattedCurrency(finalProductPrice)

                    onDisplayPrice.invoke(
                      formattedFinalPrice,
                      "",
                        ""
                    )
                }

                // The order of the checks matters: an item already in the cart shows "already
                // added" even when out of stock. Otherwise a quantity of 0 or less shows the
                // zero-quantity state, and anything else shows Add to Cart. Exactly one flag is
                // true in each case.
                val isInCart = CartDatabase.isInCart(cartItem)
                when {
                    isInCart ->
                        onShowButton.invoke(
                          /* showAddToCart */ false,
                          /* showQuantityZero */ false,
                          /* showAlreadyAdded */ true,
                          /* showVariantUnavailable */ false
                        )

                    cartItem.availableQuantity!!.toInt() <= 0 ->
                        onShowButton.invoke(
                          false,
                            true,
                            false,
                            false
                        )

                    else ->
                        onShowButton.invoke(
                            true,
                            false,
                            false,
                            false
                        )
                }

                return cartItem  // for product without variants
            } else {
                cartItem.handle = productItem.handle
                // if product variant is provided i.e for product with variants
                for (productVariant in productItem.variants!!) {
                    // Titles are compared exactly and case-sensitively. Each non-matching variant
                    // met before the match fires a "variant unavailable" callback. For example,
                    // variants S, M, L with "M" selected give one unavailable call for S, then M's
                    // price and stock. With no match at all, every variant fires it.
                    if (optionTitle == productVariant!!.title!!
                    ) {


                        cartItem.optionString = productVariant.id
                        cartItem.optionTitle = productVariant.title
                        cartItem.sku = productVariant.sku
                        cartItem.availableQuantity =
                                productVariant.inventoryQuantity
                        cartItem.quantity = 1

                        cartItem.barcode = productVariant.barcode

                        // Without compareAtPrice, retailPrice keeps whatever default Product()
                        // gives it.
                        if (productVariant.compareAtPrice != null) {
                            cartItem.retailPrice =
                                    productVariant.compareAtPrice!!.toFloat()
                        }
                        cartItem.sellingPrice =
                                productVariant.price!!.toFloat()



                        try {
                            // Every image is checked, so when several share the variant's imageId
                            // the last one wins. The per-image try keeps one bad entry from
                            // stopping the scan.
                            for (image in productItem.images!!) {
                                try {
                                    if (image!!.id.toString() == productVariant.imageId) {
                                        if (image.src != null) {
                                           onUpdateProductImage.invoke(image.src)
                                        }
                                       cartItem.imageUrl = image.src
                                    }

                                } catch (e: Exception) {
                                    myApplication.logException(e, true)
                                }
                            }
                        } catch (e: Exception) {
                            myApplication.logException(e, true)
                        }

                        try {
                            // A missing compareAtPrice leaves the total at 0, which sends the
                            // price display to the single-price branch below.
                            var totalProductPrice = 0f
                            if (productVariant.compareAtPrice != null) {
                                totalProductPrice = productVariant.compareAtPrice!!.toFloat()
                            }
                            val finalProductPrice = productVariant.price!!.toFloat()
                            if (totalProductPrice != finalProductPrice &&
                                    totalProductPrice != 0f &&
                                    !(totalProductPrice < finalProductPrice)
                            ) {
                                val f = DecimalFormat("#")
                                f.roundingMode = RoundingMode.CEILING
                                val percentage =
                                    (totalProductPrice - finalProductPrice) / totalProductPrice * 100

                                if (percentage > 0) {
                                    val formattedTotalPrice =
                                        PriceFormatter.getFormattedCurrency(totalProductPrice)
                                    val formattedFinalPrice =
                                        PriceFormatter.getFormattedCurrency(finalProductPrice)
                                    val formattedPercentage =
                                        PriceFormatter.getFormattedDiscount(percentage)

                                    onDisplayPrice.invoke(
                                      formattedFinalPrice,
                                      formattedTotalPrice,
                                      formattedPercentage
                                    )

                                } else {
                                    val formattedFinalPrice = PriceFormatter.getFormattedCurrency(finalProductPrice)
                                    onDisplayPrice.invoke(
                                      formattedFinalPrice,
                                      "",
                                      ""
                                    )
                                }
                            } else {

                                val formattedFinalPrice = PriceFormatter.getFormattedCurrency(finalProductPrice)

                               onDisplayPrice.invoke(
                                 formattedFinalPrice,
                                  "",
                                  ""
                               )

                            }
                        } catch (e: Exception) {
                            myApplication.logException(e, true)
                        }

                        // The same precedence as the no-variant path applies, but stock is taken
                        // from the variant's inventoryQuantity.
                        if (CartDatabase.isInCart(cartItem)) {

                          onShowButton.invoke(
                              /* showAddToCart */ false,
                              /* showQuantityZero */ false,
                              /* showAlreadyAdded */ true,
                              /* showVariantUnavailable */ false
                            )

                        } else if (productVariant.inventoryQuantity!!.toInt() <= 0) {
                          onShowButton.invoke(
                                /* showAddToCart */ false,
                                /* showQuantityZero */ true,
                                /* showAlreadyAdded */ false,
                                /* showVariantUnavailable */ false
                              )
                        } else {
                        onShowButton.invoke(
                             /* showAddToCart */ true,
                            /* showQuantityZero */ false,
                             /* showAlreadyAdded */ false,
                            /* showVariantUnavailable */ false
                            )
                        }

                        // Returns at the first matching variant, so later variants never trigger
                        // the unavailable callback.
                        return cartItem
                    } else {
                      onShowButton.invoke(
                            /* showAddToCart */ false,
                            /* showQuantityZero */ false,
                            /* showAlreadyAdded */ false,
                            /* showVariantUnavailable */ true
                        )
                    }
                }
            }
        } catch (e: Exception) {
            myApplication.logException(e, true)
        }

        // Reached when no variant title matched or an exception was caught. cartItem then holds
        // only the fields set before that point.
        return cartItem
    }

    // ── Cleanup ───────────────────────────────────────────────────────────────

    /**
     * Removes the blocked-users [ChildEventListener] registered in [observeBlockedUsers].
     */
    fun removeBlockedUsersListener() {
        try {
            // The path is rebuilt to match observeBlockedUsers. The field is not cleared
            // afterwards, so a second call repeats the removal with the same listener.
            if (blockedUsersListener != null)
                database.reference.child("blocked_users")
                        .child("live_video")
                        .child(AppConfig.APP_ID)
                        .child("email_id")
                        .removeEventListener(blockedUsersListener!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCleared() {
        // Only persistent value listeners are detached here; the blocked-users child listener
        // needs removeBlockedUsersListener.
        valueListeners.forEach { it.first.removeEventListener(it.second) }
    }

    // ── Video ──────────────────────────────────────────────────────────────────

    /**
     * Creates an Agora [SurfaceView], binds it either to the local camera
     * ([local]) or to the remote stream identified by [uid], and returns it.
     *
     * @param uid    Agora UID of the remote user; ignored when [local] is true.
     * @param local Pass `true` for the own preview.
     * @param mRtcEngine The Agora engine instance.
     */
    fun createVideoView(uid: Int, local: Boolean, mRtcEngine:RtcEngine?):SurfaceView{
        // The renderer view is created with the application context from FacebookSdk, not an
        // Activity context.
        val surfaceView = RtcEngine.CreateRendererView(FacebookSdk.getApplicationContext())
        if (local) {
            // uid 0 binds the local camera. RENDER_MODE_HIDDEN fills the view and crops overflow.
            // With a null engine the view is returned unbound.
            mRtcEngine?.setupLocalVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN,0))
        } else {
            mRtcEngine?.setupRemoteVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid))
        }
        return surfaceView
    }

    // ── Firebase: viewer lifecycle & chat ─────────────────────────────────────

    /**
     * Removes the current user from the `real_time_viewers` Firebase node
     * for the given [channelId].
     */
    fun removeRealTimeViewer(channelId:String) {
        try {
            val ref = database.reference
            val viewerInfo = ViewerInfo()
            viewerInfo.email = Customer.getCurrentUser().email
            viewerInfo.name = Customer.getCurrentUser().name

            // Deletes the same sanitized-user-id key that addViewer writes under
            // real_time_viewers; the entry under viewers is left in place.
            ref.child("live_video_chats")
                    .child(AppConfig.APP_ID)
                    .child(channelId)
                    .child("real_time_viewers")
                    .child(AppUtils.sanitizeKey(Customer.getCurrentUser().id))
                    .removeValue()

        } catch (e: Exception) {
            myApplication.logException(e, true)
        }

    }

   fun sendChatMessage(channelId:String,videoChat: ChatMessage) {
        try {
            val ref = database.reference
            // push() generates a unique key that sorts chronologically, and the key-ordered chat
            // queries and the paging anchor depend on that order.
            val pushed = ref.child("live_video_chats")
                    .child(AppConfig.APP_ID)
                    .child(channelId)
                    .child("comments")
                    .push()

            // The write completes asynchronously, so the catch sees only exceptions thrown while
            // the write is set up.
            pushed.setValue(videoChat)

        } catch (e: Exception) {
            myApplication.logException(e, true)
        }

    }

  fun addViewer(channelId:String) {
        try {
            val ref = database.reference
            val viewer = ViewerInfo()
            viewer.email = Customer.getCurrentUser().email
            viewer.name = Customer.getCurrentUser().name

            // The user is always recorded under viewers. The real_time_viewers entry is written
            // only when real-time counting is enabled, which matches the node observeViewerCount
            // chooses.
            ref.child("live_video_chats")
                    .child(AppConfig.APP_ID)
                    .child(channelId)
                    .child("viewers")
                    .child(AppUtils.sanitizeKey(Customer.getCurrentUser().id))
                    .setValue(viewer)

            if (AppConfig.liveVideoRealTimeViewerCountEnabled) {
                ref.child("live_video_chats")
                        .child(AppConfig.APP_ID)
                        .child(channelId)
                        .child("real_time_viewers")
                        .child(AppUtils.sanitizeKey(Customer.getCurrentUser().id))
                        .setValue(viewer)
            }

        } catch (e: Exception) {
            myApplication.logException(e, true)
        }

    }

    /**
     * Updates stock and prices in place on the given product and returns the same instance. Ids
     * are compared after normalizeId, ignoring case. A non-numeric inventory_quantity throws in
     * toInt, leaving earlier matches applied and later ones untouched.
     */
    fun mergeFirebaseVariants(
            product: ProductsItem,
            firebaseVariants: ArrayList<LiveStockVariant>): ProductsItem {

        try {
            if (product.variants!!.isNotEmpty()) {
                val productVariants = product.variants!!
                // Product with variants
                for (rtdbVariant in productVariants) {
                    for (firebaseVariant in firebaseVariants) {
                        if (AppUtils.normalizeId(rtdbVariant!!.id).equals(AppUtils.normalizeId(firebaseVariant.id), ignoreCase = true)) {
                            // When several Firebase entries match one variant, the last one's
                            // values remain.
                            rtdbVariant.inventoryQuantity = firebaseVariant.inventory_quantity.toInt()
                            rtdbVariant.price = firebaseVariant.price
                            rtdbVariant.compareAtPrice = firebaseVariant.compare_at_price
                        }
                    }
                }
            } else {
                // Product without variants
                for (i in firebaseVariants.indices) {
                    // A product without variants is matched through its optionString, which serves
                    // as its single variant id.
                    if (AppUtils.normalizeId(product.optionString)
                                    .equals(AppUtils.normalizeId(firebaseVariants[i].id), ignoreCase = true)) {
                        product.availableQuantity = firebaseVariants[i].inventory_quantity.toInt()
                        product.sellingPrice = firebaseVariants[i].price
                        product.retailPrice = firebaseVariants[i].compare_at_price
                    }
                }
            }
        } catch (e: Exception) {
            myApplication.logException(e, true)
        }

        return product
    }


    fun observeLiveProducts(channelId:String,currentProductList: List<ProductsItem>,onUpdate:(productsList : List<ProductsItem>)->Unit)
    {
        val ref = database.reference.child("live_video_info")
                .child(AppConfig.APP_ID)
                .child(channelId)
                .child("products")

        // The copy is taken once, at registration, and every update merges into it. Later changes
        // to the caller's list are not seen, but the item objects are shared, so merged values
        // show up in the caller's items too.
        val productsItem = currentProductList.toMutableList()
        // Change listener
        valueListeners.add(ref to ref.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                try {
                    val productFirebase = ArrayList<ProductGroup>()
                    for (productsSnapshot in dataSnapshot.children) {

                        val variants = ArrayList<LiveStockVariant>()
                        val p = ProductGroup()
                        // DataSnapshot.value is null for a missing child, and null.toString()
                        // gives the text "null", which later fails the toInt in
                        // mergeFirebaseVariants.
                        p.id = productsSnapshot.child("id").value.toString()

                        // Populate variants
                        val variantsSnapshot = productsSnapshot.child("variants")
                        for (variantSnapshot in variantsSnapshot.children) {
                            val v = LiveStockVariant()
                            try {
                                if (variantSnapshot.hasChild("compare_at_price")) {
                                    v.compare_at_price = variantSnapshot
                                            .child("compare_at_price").value.toString()
                                } else {
                                    // A missing compare price becomes "0", which buildCartItem
                                    // converts to 0 and treats as no discount.
                                    v.compare_at_price = "0"
                                }


                                v.id = variantSnapshot.child("id").value.toString()
                                v.inventory_quantity = variantSnapshot
                                        .child("inventory_quantity").value.toString()
                                v.price = variantSnapshot.child("price").value.toString()

                            } catch (e: Exception) {
                                myApplication.logException(e, true)
                            }

                            // The variant is added even if parsing failed partway, so it may carry
                            // only some fields.
                            variants.add(v)
                        }

                        p.firebaseVariants = variants
                        productFirebase.add(p)
                    }

                    // Merge firebase variants into rtdb product variants
                    for (i in productsItem.indices) {
                        for (product in productFirebase) {
                            // Ids are compared as strings, ignoring case; each Firebase group with
                            // a matching id is merged into that item.
                            if (product.id.equals(productsItem[i]!!.id.toString(), ignoreCase = true)) {
                                productsItem[i] = mergeFirebaseVariants(productsItem[i]!!, product.firebaseVariants)
                            }

                        }
                    }

                    // The caller gets the full list on every change, even when no product matched.
                    onUpdate(productsItem)

                } catch (e: Exception) {
                    myApplication.logException(e, true)
                }

            }

            override fun onCancelled(databaseError: DatabaseError) {}
        }))
    }

  fun startBlinkAnimation(viewCommentBlink: View) {
        // Start blink animation with animation package
        viewCommentBlink.visibility = View.VISIBLE
        // Alpha runs from 0 to 1 over 1.8 s, reverses and repeats forever. The animator is not
        // stored, so it cannot be cancelled here, and each call starts another one on the same
        // view.
        val animator = ObjectAnimator.ofFloat(viewCommentBlink, "alpha", 0f, 1f)
        animator.duration = 1800L
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.start()

    }

   fun applyRoundedBackground(view: View) {
        try {
            val backGround = GradientDrawable()
            backGround.cornerRadius = 10f
            // parseColor throws on a malformed colour string; the exception is logged and the
            // view's background stays unchanged.
            backGround.setColor(Color.parseColor(AppConfig.ACCENT_COLOR))

            view.background = backGround

        } catch (e: Exception) {
            myApplication.logException(e, true)
        }

    }






  fun addProductToCart(context: Context,selectedProduct:Product,
                       isFromBottomSheet:Boolean,
                       layoutInflater: LayoutInflater,
                       onProductAddedToCart:(isFromBottomSheet:Boolean)->Unit)
    {
        try {
            // The toast depends only on addToCart returning true; the caller's callback also needs
            // isInCart to confirm the product afterwards.
            if (CartDatabase.addToCart(selectedProduct,myApplication.getDatabaseHelper(),context)) {
                showAddedToCartToast(context,layoutInflater)

                if(CartDatabase.isInCart(selectedProduct))
                {
                    onProductAddedToCart(isFromBottomSheet)
                }
            }
        } catch (e: Exception) {
            myApplication.logException(e, true)
        }
    }

  private fun showAddedToCartToast(context: Context,layoutInflater: LayoutInflater) {
        try {
            // The layout is inflated without a parent because the Toast owns it as its view.
            val layout = layoutInflater.inflate(R.layout.custom_toast_lottie, null)

            val amount = layout.findViewById<TextView>(ViewIds.toastMessage)
            // The message is set only when the layout has that text view; the text comes from
            // Translation with the string resource as the fallback argument.
            if(amount!=null)
            {
                amount.text = Translation.translate(LiveVideoStrings.toastAddedToCart,context.getString(R.string.str_livevideo_added_to_cart))

            }

            val lottieAnimationView = layout.findViewById<LottieAnimationView>(ViewIds.toastAnimation)
            lottieAnimationView.setAnimation("done_white.json")

            val toast = Toast(context)
            toast.duration = Toast.LENGTH_SHORT
            // A gravity of CENTER with zero offsets places the toast in the middle of the screen.
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.view = layout //setting the view of custom toast layout
            toast.show()
        } catch (e: Exception) {
            myApplication.logException(e, true)
        }

    }

}
