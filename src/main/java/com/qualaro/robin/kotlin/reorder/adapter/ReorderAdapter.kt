/*
 * Drives a RecyclerView of previously ordered products, where each row shows the name, image,
 * price, option and attribute text, and a checkbox for choosing lines to reorder. setItems or
 * selectAll replace the list, rebuild the selection lists and redraw every row. onBindViewHolder
 * fills a row and wires its checkbox to update selectedItems and availableItems, then reports
 * availableItems through selectionListener. onCreateViewHolder also reports the current
 * availableItems each time a row view is inflated. Product objects are shared with the caller,
 * since selectAll and checkbox toggles write isSelected on them directly.
 */
package com.qualaro.robin.kotlin.reorder.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.model.AppConfig
import app.model.Product

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.jayleighs.R
import com.qualaro.robin.kotlin.crashReporter
import com.qualaro.robin.kotlin.strings.AlertStrings
import com.qualaro.robin.kotlin.strings.ProductStrings
import com.qualaro.utils.PriceFormatter
import com.qualaro.utils.Translation
import com.qualaro.widget.other.FontTextView

class ReorderAdapter(private val context: Context): RecyclerView.Adapter<ReorderAdapter.ReorderViewHolder>() {

    private var items = ArrayList<Product>()
    /**
     * In-stock products currently counted as chosen; this is the list handed to selectionListener,
     * and it is cleared in place rather than replaced, so a receiver holding it sees later
     * changes.
     */
    private var availableItems = ArrayList<Product>()
    var selectedItems = ArrayList<Product>()
    var selectionListener: SelectionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReorderViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        try {
            // With no listener set, the !! throws and the catch only prints it, so inflation still
            // goes ahead.
            selectionListener!!.onSelectionChanged(availableItems)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ReorderViewHolder(layoutInflater.inflate(R.layout.template_reorder_list, parent, false))
    }

    override fun onBindViewHolder(holder: ReorderViewHolder, position: Int) {
        val item = items[position]

        holder.name.text = item.name
        holder.sellingPrice.text = item.sellingPrice.toFloat().toString()

        bindOptionDetails(product = item, holder = holder)
        // Worked example: sellingPrice 4.0, linked hidden price 1.0 and quantity 3 show 15.0 when
        // showLineItemPriceInCart is on and 5.0 otherwise; either branch overwrites the text set
        // above.
        var linkedHiddenProductPrice = item.fetchPriceForLinkedHiddenProducts()
        if (AppConfig.showLineItemPriceInCart){
            var sellingPrice = item.sellingPrice
            linkedHiddenProductPrice += sellingPrice
            var qty = item.quantity.toInt()
            val productTotalPrice = qty * linkedHiddenProductPrice
            holder.sellingPrice.text = PriceFormatter.format(productTotalPrice)
        }
        else{
            holder.sellingPrice.text = PriceFormatter.format(item.sellingPrice + linkedHiddenProductPrice)
        }

        // The listener is detached first so that setting isChecked on a recycled holder does not
        // fire the previous row's listener and change that product's selection.
        holder.checkbox.setOnCheckedChangeListener(null)
        // A row is checked only when in stock and isSelected holds any value other than false.
        holder.checkbox.isChecked = item.isStockAvailable && item.isSelected != false

        if(!item.isStockAvailable){
            var outOfStock = ProductStrings.OUT_OF_STOCK.text()
            holder.quantity.text = Translation.getTranslatedText(outOfStock,context.resources.getString(R.string.out_of_stock_text))
            holder.quantity.setTextColor(ContextCompat.getColor(context,R.color.red_g))
            holder.checkbox.isEnabled = false
            holder.checkbox.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(context,R.color.light_grey))
        } else{

            var text = AlertStrings.QUANTITY.text()
            holder.quantity.text = Translation.getTranslatedText(text,context.resources.getString(R.string.quantity_label)) + item.quantity.toInt().toString()
            // Restores the colour captured when the holder was created, since a recycled view may
            // still carry the red out-of-stock colour.
            holder.quantity.setTextColor(holder.defaultQuantityColors)
            holder.checkbox.isEnabled = true
            holder.checkbox.buttonTintList = ColorStateList.valueOf(Color.parseColor(AppConfig.ACCENT_COLOR))
        }

        // Each toggle sets the product flag, updates both lists and reports availableItems; a
        // missing listener is caught and printed after the lists have already changed.
        holder.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            try {
                if (isChecked) {
                    item.isSelected = true
                    selectedItems.add(item)
                    availableItems.add(item)
                    selectionListener!!.onSelectionChanged(availableItems)
                } else {
                    item.isSelected = false
                    selectedItems.remove(item)
                    availableItems.remove(item)
                    selectionListener!!.onSelectionChanged(availableItems)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        Glide.with(context)
            .load(item.imageUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.image)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Views are looked up once per inflated row and reused on every bind.
     */
    class ReorderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val name: FontTextView = itemView.findViewById(R.id.productName)
        val image: ImageView = itemView.findViewById(R.id.productImage)
        val checkbox: CheckBox = itemView.findViewById(R.id.productCheckbox)
        val sellingPrice: FontTextView = itemView.findViewById(R.id.selling_price_tv)
        val variantTitle: FontTextView = itemView.findViewById(R.id.variant_title_tv)
        val quantity: FontTextView = itemView.findViewById(R.id.quantity_tv)
        val defaultQuantityColors: ColorStateList = quantity.textColors
    }

    fun setItems(items: ArrayList<Product>) {

        this.items = items
        // Every item starts in selectedItems, but availableItems gets only the in-stock ones,
        // whatever their isSelected value.
        this.selectedItems = ArrayList(items)
        availableItems.clear()
        for (item in items){
            if (item.isStockAvailable) availableItems.add(item)
        }

        notifyDataSetChanged()
    }

    /**
     * Writes isSelected on every product in list, then rebuilds both lists; deselecting leaves
     * both empty, and selecting puts only in-stock products in availableItems.
     */
    fun selectAll(selected: Boolean, list: ArrayList<Product>){
       for (data in list){
           data.isSelected = selected
       }
        this.items = list
        this.selectedItems = if (selected) ArrayList(list) else ArrayList()
        availableItems.clear()
        for (item in items){
            if (item.isStockAvailable && selected) availableItems.add(item)
        }

        notifyDataSetChanged()
    }

    /**
     * Builds the variant text: optionTitle segments separated by "^,^" become "- " lines, followed
     * by one "key: value" line per custom attribute, with internal keys left out.
     */
    private fun bindOptionDetails(product: Product, holder: ReorderViewHolder) {
        try {
            val optionTitleBuilder = StringBuilder()
            // A null optionTitle throws here and is logged by the outer catch, leaving the row
            // with whatever variant text and visibility it had before.
            if (product.optionTitle!!.isNotEmpty()){
                optionTitleBuilder.append("- ")
                val optionTitle = product.optionTitle!!.replace("^,^", "\n- ")
                optionTitleBuilder.append(optionTitle).append("\n")
            }

            var totalProperties = 0
            val stringBuilder = StringBuilder()

            try {
                if (product.customAttributes != null ) {
                    // Attributes holding csrf_token are not listed at all.
                    if (!product.customAttributes!!.has("csrf_token") && product.customAttributes!!.length() > 0) {
                        val noOfProperties = product.customAttributes!!.names()!!.length()

                        for (i in 0 until noOfProperties) {
                            val key = product.customAttributes!!.names()!!.get(i).toString()
                            // internal attributes are not listed
                            if (key != "vjr_hidden_product" && key != "vjr_hidden_products" && key != "campaign_id" && key != "isRoute" && key != "isBoxProduct") {
                                val value = product.customAttributes!!.getString(key)
                                stringBuilder.append("$key: $value").append("\n")
                                totalProperties = totalProperties + 1
                            }
                        }
                    }
                }

            } catch (e: java.lang.Exception) {
                crashReporter.logException(e, true)
                e.printStackTrace()
            }

            // Worked example: "Red^,^Large" gives "- Red\n- Large\n", which splits on "- " into
            // three parts; an empty builder still splits into one part, so with two attributes the
            // view is fixed at five or three lines.
            val totalOptionsCount: Int = optionTitleBuilder.toString().split("- ").toTypedArray().size
            holder.variantTitle.minLines = totalOptionsCount + totalProperties
            holder.variantTitle.maxLines = totalOptionsCount + totalProperties

            var testString: String = optionTitleBuilder.toString()
            // Attribute lines are placed after the option lines and end with an extra newline.
            if (stringBuilder.isNotEmpty()) {
                testString += """
                $stringBuilder
                """.trimIndent() + "\n"
            }

            // Visibility is set in both branches because holders are recycled between products.
            if (testString.isNotEmpty()) {
                holder.variantTitle.text = testString
                holder.variantTitle.visibility = View.VISIBLE
            } else {
                holder.variantTitle.visibility = View.GONE
            }
        } catch (e: java.lang.Exception) {
            crashReporter.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Receives the adapter's own availableItems list, not a copy.
     */
    interface SelectionListener{
        fun onSelectionChanged(products: ArrayList<Product>)
    }
}
