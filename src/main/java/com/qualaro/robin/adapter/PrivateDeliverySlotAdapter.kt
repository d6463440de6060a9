/*
 * Shows delivery slots as cards, each a quarter as wide as the screen's shorter side, with the
 * weekday, a short date and the time slot text. Every bind runs in a fixed order: size, click
 * handler, primary text colour, texts, selection border, then the day-off and same-day cutoff
 * checks, which fade the texts and disable the card. A click flips the slot's isSelected flag in
 * place and reports it to the SlotSelectionListener. cutoffHour and dayOff apply to every row and
 * are replaced through updateCutoffAndDayOff, which rebinds all rows.
 */
package com.qualaro.robin.adapter

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import com.jayleighs.R
import com.qualaro.robin.kotlin.data.response.delivery.DeliveryDetail
import com.qualaro.robin.kotlin.strings.CartPageStrings
import com.qualaro.utils.Translation
import com.qualaro.widget.other.FontTextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each item in slots is read by position and changed in place when clicked. dayOff is a
 * comma-separated list of English three-letter weekday names. cutoffHour is an hour on the 24-hour
 * clock, and a value of 0 or less turns the same-day cutoff off.
 */
class PrivateDeliverySlotAdapter(
    private val context: Context,
    private val slots: List<DeliveryDetail>,
    private var cutoffHour: Int,
    private var dayOff: String
) : RecyclerView.Adapter<PrivateDeliverySlotAdapter.SlotViewHolder>() {

    private var listener: SlotSelectionListener? = null

    /**
     * Both callbacks receive the same DeliveryDetail instance, and its isSelected has already been
     * flipped when they run.
     */
    interface SlotSelectionListener {
        fun onSlotSelected(slot: DeliveryDetail)
        fun onSlotDeselected(slot: DeliveryDetail)
    }

    inner class SlotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val dayView: FontTextView = view.findViewById(R.id.tv_day_view)
        private val slotView: FontTextView = view.findViewById(R.id.tv_slot_view)
        private val dateView: FontTextView = view.findViewById(R.id.tv_date_view)
        private val parentLayout: CardView = view.findViewById(R.id.private_delivery_parent_layout)
        private val constraintLayout: ConstraintLayout = view.findViewById(R.id.cl_slot_layout)

        fun getParentLayout(): CardView = parentLayout
        fun getDateView(): FontTextView = dateView
        fun getDayView(): FontTextView = dayView
        fun getSlotView(): FontTextView = slotView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.template_private_delivery_slot_list, parent, false)
        return SlotViewHolder(view)
    }

    override fun getItemCount(): Int = slots.size

    fun setSelectionListener(listener: SlotSelectionListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: SlotViewHolder, position: Int) {
        // Holders marked non-recyclable are not handed to other positions, so the faded colours
        // and disabled state set on one slot do not carry over to another row.
        holder.setIsRecyclable(false)
        val slot = slots[position]

        // The order matters: the primary colours must be set before applyDayOffState fades them,
        // and the selection border must be set before a disabled slot clears it.
        applyQuarterWidth(holder)
        setupClickListener(holder, slot)
        applyPrimaryTextStyle(holder)
        bindDateTexts(holder, slot)
        applySelectedState(holder, slot)
        applyDayOffState(holder, slot)
    }

    private fun applyQuarterWidth(holder: SlotViewHolder) {
        val width = getScreenMinSize(context)
        // The shorter side is used so the width is the same in portrait and landscape; for
        // example, a 1080 by 2340 pixel display gives cards 270 pixels wide.
        val newWidth = width / 4
        holder.getParentLayout().layoutParams = ViewGroup.LayoutParams(
            newWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val layoutParams = holder.getParentLayout().layoutParams
        layoutParams.width = newWidth
        holder.getParentLayout().setContentPadding(5, 5, 5, 5)
        holder.getParentLayout().requestLayout()
    }

    private fun setupClickListener(holder: SlotViewHolder, slot: DeliveryDetail) {
        holder.getParentLayout().setOnClickListener {
            handleSlotClick(slot)
        }
    }

    private fun applyPrimaryTextStyle(holder: SlotViewHolder) {
        // AppConfig.PRIMARY_COLOR must be a string that Color.parseColor accepts, such as
        // "#RRGGBB", or this call throws.
        holder.getDayView().setTextColor(Color.parseColor(AppConfig.PRIMARY_COLOR))
        holder.getDayView().isAllCaps = true
        holder.getDateView().setTextColor(Color.parseColor(AppConfig.PRIMARY_COLOR))
    }

    private fun bindDateTexts(holder: SlotViewHolder, slot: DeliveryDetail) {
        // No try block here, so slot.date must use a two-digit day, an English month abbreviation
        // and a four-digit year, separated by slashes.
        val dayName = formatDateLabel(slot.date, true)
        val dateText = formatDateLabel(slot.date, false)

        holder.getDayView().text = dayName
        holder.getDateView().text = dateText
        holder.getSlotView().text = slot.time_slot
    }

    private fun applySelectedState(holder: SlotViewHolder, slot: DeliveryDetail) {
        if (slot.isSelected) {
            // This also sets the background that applyDisabledStyle later removes on slots that
            // cannot be chosen.
            applyBorderStyle(holder, true)
        } else {
            applyBorderStyle(holder, false)
        }
    }

    private fun applyDayOffState(holder: SlotViewHolder, slot: DeliveryDetail) {
        // The English day name is used here, not the translated one shown on the card, so the
        // dayOff list is compared in English whatever the app language.
        val dayName = formatDayLabel(slot.date, true)

        // A day off takes priority, so the cutoff check runs only on days that are not off.
        if (isDayInList(dayOff, dayName)) {
            applyDisabledStyle(holder, true)
        } else {
            disableIfPastCutoff(holder, slot)
        }
    }

    private fun disableIfPastCutoff(holder: SlotViewHolder, slot: DeliveryDetail) {
        try {
            val sdfOld = SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH)
            val sdfNew = SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH)
            val sdfCurrent = SimpleDateFormat("HH", Locale.ENGLISH)

            val todayDate = sdfOld.format(Date())
            // The slot date is parsed and formatted again with the same pattern, so it can be
            // compared as text with today's date.
            val slotDate = sdfOld.format(sdfNew.parse(slot.date))
            val currentTime = sdfCurrent.format(Date())

            // For example, with cutoffHour 14, a slot for today is disabled from 14:00 on ("14" >=
            // 14) but stays open at 13:59 ("13").
            if (todayDate == slotDate && cutoffHour > 0) {
                if (currentTime.toInt() >= cutoffHour) {
                    applyDisabledStyle(holder, false)
                }
            }
        } catch (e: Exception) {
            // A parse failure leaves the slot enabled.
            e.printStackTrace()
        }
    }

    private fun applyDisabledStyle(holder: SlotViewHolder, showDayOff: Boolean) {
        try {
            if (showDayOff) {
                // On a day off, the time slot text is replaced by the translated label, and "Day
                // off" is used when no translation is found.
                holder.getSlotView().text = Translation.translate(CartPageStrings.getDayOffLabel(), "Day off")
            }

            // The current colours are read so that the alpha is applied on top of whatever earlier
            // bind steps set; 120 of 255 is roughly 47% opacity.
            val color = holder.getSlotView().textColors
            val dayViewColor = holder.getDayView().textColors
            val dateViewColor = holder.getDateView().textColors

            holder.getSlotView().background = null
            holder.getSlotView().setTextColor(color.withAlpha(120))
            holder.getDayView().setTextColor(dayViewColor.withAlpha(120))
            holder.getDateView().setTextColor(dateViewColor.withAlpha(120))
            // A disabled card no longer fires its click listener, so handleSlotClick cannot select
            // it.
            holder.getParentLayout().isEnabled = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Day name uses the app's language; the date label uses the device default locale.
    private fun formatDateLabel(date: String, isDay: Boolean): String {
        // An input that does not match this pattern throws ParseException out of this method.
        val oldFormat = SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH)
        val parsedDate = oldFormat.parse(date)

        return if (isDay) {
            // Translation.getLanguageCode() must return a code that Locale understands, or the day
            // names fall back to whatever that Locale formats.
            val locale = Locale(Translation.getLanguageCode())
            SimpleDateFormat("EEE", locale).format(parsedDate).toString()
        } else {
            SimpleDateFormat("dd MMM").format(oldFormat.parse(date)).toString()
        }
    }

    private fun handleSlotClick(slot: DeliveryDetail) {
        // The adapter does not redraw here, and nothing clears the other slots, so several slots
        // can be selected at once; the new border appears when the row is next bound.
        slot.isSelected = !slot.isSelected

        if (slot.isSelected) {
            listener?.onSlotSelected(slot)
        } else {
            listener?.onSlotDeselected(slot)
        }
    }

    private fun formatDayLabel(date: String, isDay: Boolean): String {
        return try {
            val locale = Locale.ENGLISH
            val oldFormat = SimpleDateFormat("dd/MMM/yyyy", locale)
            val claimDateStr = oldFormat.parse(date)

            val newFormat = if (isDay) {
                SimpleDateFormat("EEE", locale)
            } else {
                SimpleDateFormat("dd MMM", locale)
            }
            val newDateFormat = newFormat.format(oldFormat.parse(date))
            newDateFormat.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun isDayInList(list: String, day: String): Boolean {
        // The entries are not trimmed, so "Sat, Sun" would not match "Sun" because of the leading
        // space.
        val days = list.split(",")
        return days.any { it.equals(day, ignoreCase = true) }
    }

    fun applyBorderStyle(holder: SlotViewHolder, isSelected: Boolean) {
        try {
            // The cast requires rounded_quantity_border to inflate as a GradientDrawable;
            // otherwise the exception is caught and the slot keeps its old background.
            val drawable = ContextCompat.getDrawable(
                context,
                R.drawable.rounded_quantity_border
            ) as GradientDrawable
            drawable.cornerRadius = 5f

            if (isSelected) {
                val selectedColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black))
                drawable.color = selectedColor
                drawable.setStroke(0, Color.WHITE)
                // Only the selected branch sets the text colour, to white on black; an unselected
                // slot keeps the text colour it already had.
                holder.getSlotView().setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                val selectedColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.light_grey))
                drawable.color = selectedColor
                drawable.setStroke(0, Color.WHITE)
            }

            holder.getSlotView().setPadding(4, 10, 4, 10)
            holder.getSlotView().background = drawable
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getScreenMinSize(context: Context): Int {
        // Throws ClassCastException unless the adapter was created with an Activity context.
        val activity = context as Activity
        val windowManager = activity.windowManager
        val display = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)

        val x = displayMetrics.widthPixels
        val y = displayMetrics.heightPixels

        return minOf(x, y)
    }

    fun updateCutoffAndDayOff(cutoffHour: Int, dayOff: String) {
        try {
            this.cutoffHour = cutoffHour
            this.dayOff = dayOff
            // Rebinds every row so the new day-off list and cutoff are applied again.
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
