/*
 * Holds the live sale screens' translation keys as string constants, with several names aliasing
 * one key. Most keys start with livevideo_page_, but the disconnected, connecting, reconnecting
 * and resume-from-background keys start with live_sale_.
 */
package com.qualaro.robin.kotlin.strings

/** Translation keys of the live video (live sale) screens: broadcaster, audience, cart and product sheets. */
object LiveVideoStrings {
    val broadcastExitAlert = "livevideo_page_broadcast_exit_alert"
    val liveSalePageLabelNetworkStatusDisconnected = "live_sale_page_label_network_status_disconnected"
    /**
     * networkDisconnected is the same key as the property above under a shorter name.
     */
    val networkDisconnected = liveSalePageLabelNetworkStatusDisconnected
    val networkBad = "livevideo_page_network_bad"
    val liveSalePageLabelConnecting = "live_sale_page_label_connecting"
    val liveSalePageLabelReconnecting = "live_sale_page_label_reconnecting"
    val liveSaleAlertTitleResumingVideoFromBackground = "live_sale_alert_title_resuming_video_from_background"
    val liveSaleAlertMsgResumingVideoFromBackground = "live_sale_alert_msg_resuming_video_from_background"
    val labelPrice = "livevideo_page_label_price"
    /**
     * price and priceRange alias labelPrice and labelPriceRange, so either name gives the same
     * key.
     */
    val price = labelPrice
    val labelPriceRange = "livevideo_page_label_price_range"
    val priceRange = labelPriceRange
    /**
     * The no-live and sale-ended alerts each come as a title and message pair.
     */
    val alertTitleNoLive = "livevideo_page_alert_title_no_live"
    val alertMsgNoLive = "livevideo_page_alert_msg_no_live"
    val alertTitleSaleEnded = "livevideo_page_alert_title_sale_ended"
    val alertMsgSaleEnded = "livevideo_page_alert_msg_sale_ended"
    val buttonAddToCart = "livevideo_page_button_add_to_cart"
    val buttonBuyNow = "livevideo_page_button_buy_now"
    val buttonViewCart = "livevideo_page_button_view_cart"
    val buttonOutOfStock = "livevideo_page_button_out_of_stock"
    val buttonPayment = "livevideo_page_button_payment"
    val buttonWatchLivesale = "livevideo_page_button_watch_livesale"
    val buttonCheckoutOnLiveEnd = "livevideo_page_button_checkout_on_live_end"
    val buttonClose = "livevideo_page_button_close"
    val labelCartTitle = "livevideo_page_label_cart_title"
    /**
     * Its key ends in label_product_title, not product_list_title, so search by the key as
     * written.
     */
    val labelProductListTitle = "livevideo_page_label_product_title"
    val labelCurrentlyShowing = "livevideo_page_label_currently_showing"
    val labelEmptyCartMessage = "livevideo_page_label_empty_cart_message"
    val toastAddedToCart = "livevideo_page_toast_added_to_cart"
    val toastMsgSwipeLeft = "livevideo_page_toast_msg_swipe_left"
}
