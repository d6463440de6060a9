/*
 * Shows cart products as rows in a RecyclerView, with name, option, rounded image and prices, and
 * turns a tap on a row's delete icon into a call to the owner's onDeleteProduct callback. The rows
 * come from items, and assigning that list redraws every row. The adapter never removes a row
 * itself: the delete tap fades the row out, waits, then hands the product to the callback, and the
 * row goes away only once the owner assigns a new items list. When isWhiteText is set, all text in
 * a row is recoloured white.
 */
package com.qualaro.robin.kotlin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.Product
import com.facebook.FacebookSdk
import com.jayleighs.R
import com.qualaro.robin.ViewIds
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.dialogs.UiHelper
import com.qualaro.robin.kotlin.errorLogger
import com.qualaro.utils.PriceFormatter
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LiveVideoCartAdapter(
    private var mContext: Context,
    private var isWhiteText: Boolean,
    private var onDeleteProduct: (Product) -> Unit
) : RecyclerView.Adapter<LiveVideoCartAdapter.CartItemViewHolder>() {

    /**
     * Assigning a list makes every visible row rebind, since no per-item change is reported.
     */
    var items: List<Product?> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_live_video_cart_item, parent, false)
        return CartItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: CartItemViewHolder, position: Int) {
        holder.nameText.text = items[position]!!.name
        val optionTitle = items[position]!!.optionTitle
        // A "Default Title" option shows as blank text. The text is cleared rather than left alone
        // because a recycled holder would otherwise keep the previous row's option.
        if (!optionTitle.contentEquals("Default Title")) {
            holder.optionText.text = items[position]!!.optionTitle
        } else {
            holder.optionText.text = ""
        }
        UiHelper.loadRoundedImage(holder.productImage, items[position]!!.imageUrl, mContext)
        // The position passed here is stored, but the click reads the holder's current position
        // instead, so a row that has moved still deletes the right product.
        holder.deleteButton.setOnClickListener(CartItemClickListener(this, holder, position))
        bindPrices(items[position]!!, holder)

        // Without the flag the colours are left untouched, so the layout's own colours apply.
        if (isWhiteText) {
            holder.nameText.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.optionText.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.originalPriceText.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.priceText.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        }
    }

    /**
     * Shows the retail price and a discount only when retail is nonzero and above the selling
     * price. For example, retail 50 and selling 40 give (10 / 50) * 100 = 20 as the discount
     * passed to formatPercent. Equal prices hide both views. A null price makes the !! throw, and
     * the catch below logs it.
     */
    private fun bindPrices(product: Product, holder: CartItemViewHolder) {
        try {
            val compareAtPrice = product.retailPrice!!
            val discountedPrice = product.sellingPrice!!
            if (compareAtPrice != discountedPrice && compareAtPrice != 0f && compareAtPrice >= discountedPrice) {
                val discountPercentageDecimalFromat =
                    DecimalFormat("#").apply { roundingMode = RoundingMode.CEILING }
                holder.originalPriceText.visibility = View.VISIBLE
                holder.discountText.visibility = View.VISIBLE

                holder.originalPriceText.text = PriceFormatter.formatPrice(compareAtPrice)
                holder.priceText.text = PriceFormatter.formatPrice(discountedPrice)

                val discountPercentage =
                    (((compareAtPrice - discountedPrice) / compareAtPrice) * 100)
                if (discountPercentage > 0) {
                    holder.discountText.text = PriceFormatter.formatPercent(discountPercentage)
                } else {
                    holder.originalPriceText.visibility = View.GONE
                    holder.discountText.visibility = View.GONE
                }

            } else {
                holder.originalPriceText.visibility = View.GONE
                holder.discountText.visibility = View.GONE
            }

            // The selling price is written on every path, including the one with no discount.
            holder.priceText.text = PriceFormatter.formatPrice(discountedPrice)
        } catch (e: Exception) {
            errorLogger.logError(e, true)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The child views are looked up once, when the view is inflated, and are reused on each bind.
     */
    class CartItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productImage: AppCompatImageView = itemView.findViewById(ViewIds.ivProduct)
        val nameText: CustomTextView = itemView.findViewById(ViewIds.tvProductName)
        val priceText: CustomTextView = itemView.findViewById(ViewIds.tvPrice)
        val originalPriceText: CustomTextView = itemView.findViewById(ViewIds.tvOriginalPrice)
        val discountText: CustomTextView = itemView.findViewById(ViewIds.tvDiscount)
        val deleteButton: AppCompatImageView = itemView.findViewById(ViewIds.ivDelete)
        val optionText: CustomTextView = itemView.findViewById(ViewIds.tvOptionTitle)
        val deleteContainer: ConstraintLayout = itemView.findViewById(ViewIds.clDelete)
    }

    private class CartItemClickListener(
        private val adapter: LiveVideoCartAdapter,
        private val holder: CartItemViewHolder,
        private val position: Int
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // Runs on the main dispatcher, so the animation, the delay and the callback all happen
            // on the UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val currentPosition = holder.adapterPosition
                    // NO_POSITION means the row is no longer bound to an item, for example after
                    // the list has been replaced, so nothing is deleted.
                    if (currentPosition == RecyclerView.NO_POSITION) return@launch
                    val product = adapter.items.getOrNull(currentPosition) ?: return@launch
                    val fadeOutAnim = AnimationUtils.loadAnimation(
                        FacebookSdk.getApplicationContext(), R.anim.fade_out
                    )
                    holder.deleteContainer.startAnimation(fadeOutAnim)

                    // Let the fade-out play before the item is removed
                    delay(500)

                    // The product is the one found when the tap happened, even if the items list
                    // changes during the delay.
                    adapter.onDeleteProduct(product)
                } catch (e: Exception) {
                    errorLogger.logError(e, true)
                }
            }
        }
    }
}
