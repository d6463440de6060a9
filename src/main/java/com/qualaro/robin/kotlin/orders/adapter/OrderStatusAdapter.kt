/*
 * Shows a list of placed orders in a RecyclerView, binding each row through data binding to a
 * display copy of the order that carries translated labels, formatted total and a status colour.
 * The row binding receives this adapter as orderActions, so the row layout can reach trackOrder
 * and reorder. Tracking opens BrowserActivity on the order's status URL. Reordering either opens
 * the reorder screen, or fetches the order through the view model, adds each line item that is not
 * already in the cart to the local cart database and then opens the cart. The adapter shares
 * cartHelper, created by each new view holder, and the progress dialog shown and hidden around a
 * reorder.
 */
package com.qualaro.robin.kotlin.orders.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import app.model.Order
import app.model.Product
import com.jayleighs.R
import com.qualaro.robin.activity.BrowserActivity
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.cart.CartDatabase
import com.qualaro.robin.cart.DatabaseHelper
import com.qualaro.robin.databinding.OrderItemBinding
import com.qualaro.robin.kotlin.errorLogger
import com.qualaro.robin.kotlin.strings.LabelStrings
import com.qualaro.robin.kotlin.ui.reorderproduct.activity.ReOrderActivityKt
import com.qualaro.robin.kotlin.viewmodel2.AvailabilityViewModel
import com.qualaro.utils.AnalyticsUtils
import com.qualaro.utils.PriceFormatter
import com.qualaro.utils.Translation
import org.json.JSONObject
import java.util.Locale

class OrderStatusAdapter (val context: Context, private val myorderViewModel: AvailabilityViewModel
) : androidx.recyclerview.widget.RecyclerView.Adapter<OrderStatusAdapter.OrderViewHolder>() {

    /**
     * Read by getItemCount and onBindViewHolder; the adapter never calls a notify method itself,
     * so changes made to this list only appear after the caller notifies.
     */
    val orders: MutableList<Order> = mutableListOf()
    /**
     * Null until the first OrderViewHolder is created; every new holder replaces it with a fresh
     * DatabaseHelper, and the remote reorder path hands it to CartDatabase.
     */
    var cartHelper: DatabaseHelper? = null
    /**
     * Holds only the dialog from the latest showProgress call, which is the one hideProgress
     * dismisses.
     */
    private var progressDialog: AlertDialog? = null
    // When true, reordering opens the reorder screen instead of rebuilding the cart from the order's line items.
    private var reorderLocally: Boolean = true

    override fun getItemCount(): Int {
        return orders.size
    }

    /**
     * An exception thrown by bind is logged rather than rethrown, so that row keeps whatever it
     * was bound to before.
     */
    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        try {
            holder.bind(orders[position])
        } catch (e:Exception){
            errorLogger.logException(e,false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val binding:OrderItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.template_order_status_kt,parent,false)
        // Gives the row layout this adapter through its orderActions variable.
        binding.orderActions = this
        return OrderViewHolder(binding)
    }


    /**
     * The screen title is the translated track-order label, or the resource string when no
     * translation exists.
     */
    fun trackOrder(order: Order){
        val intent = Intent(context, BrowserActivity::class.java)
        intent.putExtra("url",order.orderStatusUrl)
        intent.putExtra("screenName", Translation.translateOrDefault(LabelStrings.trackOrderKey(),context.resources.getString(
            R.string.label_track_order)))
        context.startActivity(intent)
    }

    /**
     * The progress dialog is shown before either path; the local path dismisses it again straight
     * away, and the remote path dismisses it in whichever callback runs.
     */
    fun reorder (orderID:String){
        showProgress()
        try {
        if (reorderLocally){
            hideProgress()
            val intent = Intent(context, ReOrderActivityKt::class.java)
            intent.putExtra("orderId", orderID)
            context.startActivity(intent)
        }else{
            // The success callback expects a body whose JSON holds order.line_items; getString
            // throws on any missing key.
            myorderViewModel.reorder(orderID,  {
                hideProgress()
                val jsonObject = JSONObject(it.string())
                val lineItems = jsonObject.getJSONObject("order").getJSONArray("line_items")
                // For a line item with price "12.50" and quantity "2", both sellingPrice and
                // originalSellingPrice become 12.5f and quantity becomes 2; total_discount goes
                // into retailPrice and fulfillable_quantity into availableQuantity.
                for (i in 0 until lineItems.length()) {
                    val product = Product()
                    product.productID =
                        lineItems.getJSONObject(i).getString("product_id")
                    product.name =
                        lineItems.getJSONObject(i).getString("name")
                    product.sku = lineItems.getJSONObject(i).getString("sku")
                    product.sellingPrice =
                        lineItems.getJSONObject(i).getString("price").toFloat()
                    product.originalSellingPrice =
                        lineItems.getJSONObject(i).getString("price").toFloat()
                    product.retailPrice =
                        lineItems.getJSONObject(i).getString("total_discount").toFloat()
                    product.quantity =
                        lineItems.getJSONObject(i).getString("quantity").toInt()
                    product.vendor =
                        lineItems.getJSONObject(i).getString("vendor")
                    product.optionString =
                        lineItems.getJSONObject(i).getString("variant_id")
                    product.optionTitle =
                        lineItems.getJSONObject(i).getString("variant_title")
                    product.optionTitle =
                        lineItems.getJSONObject(i).getString("variant_title")
                    product.availableQuantity =
                        lineItems.getJSONObject(i).getString("fulfillable_quantity").toInt()

                    // The image is optional, and this inner try keeps a malformed image entry from
                    // stopping the rest of the line item.
                    try {
                        if (lineItems.getJSONObject(i)
                                .has("image") && lineItems.getJSONObject(i).getJSONObject("image")
                                .has("src")
                        ) {
                            product.imageUrl =
                                lineItems.getJSONObject(i).getJSONObject("image").optString("src")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    product.customAttributes = JSONObject()
                    // A product already in the cart is skipped, not incremented, and no
                    // add-to-cart analytics event is logged for it.
                    if (!CartDatabase.hasCartItem(product, cartHelper)) {
                        CartDatabase.addToCart(product, cartHelper, context)
                        AnalyticsUtils.logAddToCart(product)
                    }
                }
                // Runs only after every line item has been processed.
                val intent = Intent(context, CartActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)

            }, {
                // On failure the dialog is dismissed and the cart is left as it was.
                it.printStackTrace()
                hideProgress()
            })
        }}
        catch (e:Exception){
            errorLogger.logException(e,false)
        }

    }


    /**
     * The dialog is cancelable, so the user can dismiss it before the reorder finishes; any
     * failure while building it is logged, and reorder goes on without a dialog.
     */
    private fun showProgress() {
        try {
            val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(
                    R.layout.template_progress_popup, null, false)
            val alertDialogBuilder = AlertDialog.Builder(context, R.style.MyDialogTheme)
            alertDialogBuilder.setView(layout)
            alertDialogBuilder.setCancelable(true)
            progressDialog = alertDialogBuilder.create()
            progressDialog!!.show()
        } catch (e:Exception){
            errorLogger.logException(e,false)
        }
    }
    /**
     * Does nothing when no dialog was created or when it has already been dismissed or cancelled.
     */
    private fun hideProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }
    /**
     * An inner class so that it can use the adapter's context and assign the shared cartHelper.
     */
    inner class OrderViewHolder(private val convertView: OrderItemBinding) : RecyclerView.ViewHolder(convertView.root) {
        init {
            cartHelper = DatabaseHelper(context)

        }

        fun bind(placed: Order) {
            // The display text below is written into a copy: the listed order keeps its own status and key for the next bind.
            val order = Order()
            order.orderID = placed.orderID
            order.orderNumber = placed.orderNumber
            order.orderDate = placed.orderDate
            order.orderStatusUrl = placed.orderStatusUrl
            order.totalPrice = placed.totalPrice
            order.orderStatus = placed.orderStatus
            order.orderStatusTranslateKey = placed.orderStatusTranslateKey
            val items = context.resources
            var orderStatus = order.orderStatusTranslateKey
            // A non-empty translation key wins over the raw status; either way the first character
            // is uppercased with Locale.ROOT, so "paid" becomes "Paid".
            if (orderStatus.isNotEmpty()){
                val status = Translation.translate(order.orderStatusTranslateKey)
                orderStatus = status.substring(0,1).uppercase(Locale.ROOT) + status.substring(1)
            }else{
                orderStatus = order.orderStatus.substring(0,1).uppercase(Locale.ROOT) + order.orderStatus.substring(1)
            }
            var color: String? = null
            // Compares the raw status, before it is replaced below, case-insensitively with the
            // status string resources; paid and delivered share one colour, and any unmatched
            // status falls back to the pending colour.
            if (order.orderStatus.equals(items.getString(R.string.order_status_pending),true)) {
                color = items.getString(R.color.order_status_pending)
            } else if (order.orderStatus.equals(items.getString(R.string.order_status_refunded),true)) {
                color = items.getString(R.color.order_status_refunded)
            } else if (order.orderStatus.equals(items.getString(R.string.order_status_voided),true)) {
                color = items.getString(R.color.order_status_voided)
            } else if (order.orderStatus.equals(items.getString(R.string.order_status_paid),true)||order.orderStatus.equals(items.getString(R.string.order_status_delivered),true)) {
                color = items.getString(R.color.order_status_paid)
            } else {
                color = items.getString(R.color.order_status_pending)
            }

            val reorderEnabled = AppConfig.reorderEnabled

            // The layout reads the status colour and the reorder flag from these fields.
            order.orderStatus = orderStatus
            // The note field carries the formatted total for display.
            order.note = PriceFormatter.format(order.totalPrice)
            order.randomOrderID = color
            order.inclusiveTax = reorderEnabled
            // Each label takes its translation when one exists and the resource string otherwise.
            order.orderStatusTranslateKey = Translation.translateOrDefault(LabelStrings.orderStatusKey(),context.resources.getString(
                R.string.order_status_label))
            order.orderReOrderTranslateKey = Translation.translateOrDefault(LabelStrings.reorderKey(),context.resources.getString(
                R.string.label_reorder))
            order.orderIdTranslateKey = Translation.translateOrDefault(LabelStrings.orderIdKey(),context.resources.getString(
                R.string.order_id_label))
            order.orderDateTranslateKey = Translation.translateOrDefault(LabelStrings.dateKey(),context.resources.getString(
                R.string.label_date))
            order.orderTotalTranslateKey = Translation.translateOrDefault(LabelStrings.totalKey(),context.resources.getString(
                R.string.label_total))
            order.orderPaymentStatusTranslateKey = Translation.translateOrDefault(LabelStrings.orderStatusKey(),context.resources.getString(
                R.string.label_payment_status))
            // This field holds the track-order label text shown on the row.
            order.shopifyWebCheckoutURL = Translation.translateOrDefault(LabelStrings.trackOrderKey(),context.resources.getString(
                R.string.label_track_order))
            convertView.order = order
            // Applies the binding immediately, so a recycled row does not show the previous
            // order's values until the next frame.
            convertView.executePendingBindings()
        }

    }

}
