/*
 * Builds a countdown-timer widget from a list of deep-link mappings. It inflates a layout, reads
 * title styling and add-on settings from each entry's widget JSON, and loads the banner image with
 * Glide and, optionally, an HTML overlay into a WebView. A Handler-driven runnable then runs about
 * once a second: it gets digits for the configured end time from TimerDigitsBuilder and either
 * shows the animated digit grid or hides it in favour of the plain banner. Changed digits animate
 * through a pair of slide-down and blink helpers. The tick loop is cancelled on window detach and
 * re-posted on attach, and taps on the frame or banner pass the last entry's mapping to the
 * registered listener.
 */
package com.qualaro.robin.kotlin.customWidget.countdown

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.model.DeepLinkMapping
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.jayleighs.R
import com.qualaro.robin.kotlin.exceptionLogger
import com.qualaro.robin.kotlin.strings.TimerLabels
import com.qualaro.utils.AppUtils
import com.qualaro.utils.Translation
import com.qualaro.widget.CustomFrameLayoutAspectRatio
import com.qualaro.widget.other.AspectRatioImageView
import com.qualaro.widget.other.FontTextView
import org.json.JSONObject

/**
 * All setup happens in init, so the mapping list is read once at construction and the values taken
 * from it are kept in locals captured by the tick runnable.
 */
internal class CountdownTimerView(context: Context?, dynamicObjects: List<DeepLinkMapping>) : RelativeLayout(context) {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The no-argument Handler binds to the Looper of the constructing thread. The runnable edits
     * views, so this must be the UI thread.
     */
    private val handler = Handler()
    /**
     * Stays uninitialized if view lookup fails in setupViews, which is why the attach and detach
     * hooks check isInitialized first.
     */
    private lateinit var mRunnable: Runnable
    /**
     * Null until setOnItemClickedListener is called. Until then, taps on the frame and banner do
     * nothing.
     */
    private var onItemClickedListener: OnItemClickedListener? = null
    /**
     * Set from an entry's hide_placeholder_color flag and passed to AppUtils when building the
     * Glide placeholder. If no entry carries the flag, it keeps its previous value.
     */
    private var hidePlaceholderColor = false

    init {
        setupViews(context, dynamicObjects)
    }

    interface OnItemClickedListener {
        fun onItemClicked(item: DeepLinkMapping)
    }

    /**
     * Sets the text first, so a bad size or colour string still leaves the title visible. Only the
     * styling is skipped when the catch logs the error.
     */
    private fun applyHeaderStyle(fontText: FontTextView, text: String, textSize: String, type: String, headerFontColor: String) {
        try {
            fontText.text = text
            // The size string is parsed as a float and applied in dp. A non-numeric value throws
            // NumberFormatException, and the colour and bold steps below are skipped.
            fontText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, java.lang.Float.parseFloat(textSize))
            fontText.setTextColor(Color.parseColor(headerFontColor))
            // Only the exact string "bold" adds bold, layered on the current typeface. Any other
            // value leaves the style unchanged.
            if (type == "bold")
                fontText.setTypeface(fontText.typeface, Typeface.BOLD)

        } catch (e: Exception) {
            exceptionLogger.logException(e, false)
        }

    }

    /**
     * Runs in two phases. The first inflates and looks up views, returning early on failure. The
     * second applies each mapping's settings, wires clicks and starts the one-second tick.
     */
    private fun setupViews(context: Context?, dynamicObject: List<DeepLinkMapping>) {
        val timerLayout: RelativeLayout
        val daysView: RelativeLayout
        val spaceTwo: RelativeLayout
        val parentView: LinearLayout
        val coundownFrameLayout: CustomFrameLayoutAspectRatio
        val webView: WebView
        val bannerView: RelativeLayout
        val timerBanner: AspectRatioImageView
        val daysPrefix: FontTextView
        val daysSuffix: FontTextView
        val hrsPrefix: FontTextView
        val hrsSuffix: FontTextView
        val dayToMin: FontTextView
        val minToSec: FontTextView
        val separatorTwo: FontTextView
        val daysLabel: TextView
        val hrsLabel: TextView
        val minLabel: TextView
        val secLabel: TextView
        val minPrefix: FontTextView
        val minSuffix: FontTextView
        val secPrefix: FontTextView
        val secSuffix: FontTextView
        val headerLabel: FontTextView
        val view: View
        try {
            // Passing true attaches the inflated layout to this RelativeLayout, so the returned
            // view is this view and every lookup below searches the template.
            view = this.mInflater.inflate(R.layout.template_countdown_timer, this, true)
            timerLayout = view.findViewById(R.id.timer_layout)
            daysView = view.findViewById(R.id.days_view)
            spaceTwo = view.findViewById(R.id.space_two)
            parentView = view.findViewById(R.id.parent_view)
            coundownFrameLayout = view.findViewById(R.id.countdown_frame)
            webView = view.findViewById(R.id.webviewBanner)
            bannerView = view.findViewById(R.id.bannerView)
            timerBanner = view.findViewById(R.id.timer_banner)
            daysPrefix = view.findViewById(R.id.days_prefix)
            daysSuffix = view.findViewById(R.id.days_suffix)
            hrsPrefix = view.findViewById(R.id.hrs_prefix)
            dayToMin = view.findViewById(R.id.day_seperator)
            minToSec = view.findViewById(R.id.seperator_one)
            separatorTwo = view.findViewById(R.id.seperator_two)
            hrsSuffix = view.findViewById(R.id.hrs_suffix)
            minPrefix = view.findViewById(R.id.min_prefix)
            minSuffix = view.findViewById(R.id.min_suffix)
            secPrefix = view.findViewById(R.id.sec_prefix)
            secSuffix = view.findViewById(R.id.sec_suffix)
            daysLabel = view.findViewById(R.id.days_label)
            hrsLabel = view.findViewById(R.id.hrs_label)
            minLabel = view.findViewById(R.id.min_label)
            secLabel = view.findViewById(R.id.sec_label)
            headerLabel = view.findViewById(R.id.header_label)
            // Each unit label passes a TimerLabels key plus the bundled string resource to
            // Translation.fetchTranslation.
            daysLabel.text = Translation.fetchTranslation(TimerLabels.daysText(), this.context.getString(R.string.days))
            hrsLabel.text = Translation.fetchTranslation(TimerLabels.hoursText(), this.context.getString(R.string.hrs_label))
            minLabel.text = Translation.fetchTranslation(TimerLabels.minutesText(), this.context.getString(R.string.min_label))
            secLabel.text = Translation.fetchTranslation(TimerLabels.secondsText(), this.context.getString(R.string.seconds_label))
            // Forces left-to-right so the day, hour, minute and second digits keep their order
            // under RTL locales.
            parentView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } catch (e: Exception) {
            exceptionLogger.logException(e, false)
            e.printStackTrace()
            // Returns without creating mRunnable, so no timer or click handling exists for this
            // view.
            return
        }

        // These hold values across loop iterations. An entry without a given key keeps the value
        // set by an earlier entry, while endTime, linkUrl and the built mapping end up from the
        // last entry that sets them.
        var middleTemplatePadding = 0
        var isPaddingTopBottom = false
        var endTime = ""
        var linkUrl = ""
        var dynamicObjectWidget: DeepLinkMapping? = null
        var i = 0
        try {
            val i_len = dynamicObject.size
            while (i < i_len) {
                var title = ""
                var linkType: String
                var value: String
                try {
                    // Uses the translated name when translate_key exists. Any failure is recorded
                    // and the title stays empty rather than aborting the loop.
                    if (dynamicObject[i].widget!!.title.has("translate_key"))
                        title = Translation.fetchTranslation(dynamicObject[i].widget!!.title.getString("translate_key")!!, dynamicObject[i].widget!!.title.get("name").toString())
                    else
                        title = dynamicObject[i].widget!!.title.get("name").toString()
                } catch (e: Exception) {
                    exceptionLogger.recordException(e, false)
                    e.printStackTrace()
                }

                try {
                    if (dynamicObject[i].widget!!.addOnConfig.has("type"))
                        linkType = dynamicObject[i].widget!!.addOnConfig.get("type").toString()
                    else
                        linkType = ""
                } catch (e: Exception) {
                    exceptionLogger.recordException(e, false)
                    e.printStackTrace()
                    linkType = ""
                }

                try {
                    if (dynamicObject[i].widget!!.addOnConfig.has("value"))
                        value = dynamicObject[i].widget!!.addOnConfig.get("value").toString()
                    else
                        value = ""
                } catch (e: Exception) {
                    exceptionLogger.recordException(e, false)
                    e.printStackTrace()
                    value = ""
                }

                // Rebuilt on every pass, so after the loop only the last entry's mapping is what
                // the click listeners report.
                dynamicObjectWidget = this.buildDynamicObject(dynamicObject[i].widget!!.addOnConfig, linkType, value)
                linkUrl = dynamicObject[i].imageUrl
                // These title reads are outside an inner try. A missing key throws to the outer
                // catch, which skips the click listeners and the timer entirely.
                val textSize = dynamicObject[i].widget!!.title.get("fontSize").toString()
                val type = dynamicObject[i].widget!!.title.get("fontType").toString()
                val headerFontColor = dynamicObject[i].widget!!.title.get("textColor").toString()
                // The overlay HTML is sent to the WebView for each entry that has it, so the last
                // such entry's content is the one loaded.
                if (dynamicObject[i].widget!!.addOnConfig.has("overlay_template")) {
                    val data = dynamicObject[i].widget!!.addOnConfig.getString("overlay_template").toString()
                    this.loadOverlayTemplate(webView, data)
                }

                if (dynamicObject[i].widget!!.addOnConfig.has("end_time"))
                    endTime = dynamicObject[i].widget!!.addOnConfig.getString("end_time").toString()

                if (dynamicObject[i].widget!!.addOnConfig.has("padding"))
                    middleTemplatePadding = dynamicObject[i].widget!!.addOnConfig.getInt("padding")

                if (dynamicObject[i].widget!!.addOnConfig.has("showTopBottomPadding"))
                    isPaddingTopBottom = dynamicObject[i].widget!!.addOnConfig.getBoolean("showTopBottomPadding")

                if (dynamicObject[i].widget!!.addOnConfig.has("hide_placeholder_color"))
                    this.hidePlaceholderColor = dynamicObject[i].widget!!.addOnConfig.getBoolean("hide_placeholder_color")

                this.applyHeaderStyle(headerLabel, title, textSize, type, headerFontColor)
                try {
                    // The frame gets a fixed ratio, while the banner image uses the entry's own
                    // aspectRatio.
                    coundownFrameLayout.setAspectRatio(0.41f)
                    timerBanner.isAspectRatioEnabled = true
                    // A null aspectRatio makes !! throw here. The catch then skips the padding
                    // steps below for this entry.
                    timerBanner.setAspectRatio(dynamicObject[i].aspectRatio!!.toFloat())
                    // Converts in place, e.g. 8 dp at density 2.0 becomes 16 px, which then pads
                    // left and right, plus top and bottom when showTopBottomPadding is true.
                    middleTemplatePadding = this.dpToPx(middleTemplatePadding)
                    if (isPaddingTopBottom)
                        timerBanner.setPadding(middleTemplatePadding, middleTemplatePadding, middleTemplatePadding, middleTemplatePadding)
                    else
                        timerBanner.setPadding(middleTemplatePadding, 0, middleTemplatePadding, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The placeholder shows while the image loads, and hidePlaceholderColor changes
                // what AppUtils returns.
                val drawable: Drawable? = AppUtils.getPlaceholderDrawable(this.context, this.hidePlaceholderColor)
                val options = RequestOptions().placeholder(drawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                // Every entry loads into the same timerBanner view.
                Glide.with(this.context)
                        .load(linkUrl)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(options)
                        .into(timerBanner)

                i += 1
            }

            // Both tap targets report the same mapping, built from the last entry in the list.
            coundownFrameLayout.setOnClickListener {
                if (onItemClickedListener != null)
                    onItemClickedListener!!.onItemClicked(dynamicObjectWidget!!)
            }

            bannerView.setOnClickListener {
                if (onItemClickedListener != null)
                    onItemClickedListener!!.onItemClicked(dynamicObjectWidget!!)
            }

            // A local captured by the runnable. Once set, it is never cleared within this view.
            var isTimerStopped = false
            // Re-posts itself every second until the countdown is no longer running
            mRunnable = object : Runnable {
                override fun run() {
                    var mTime: TimerDigits
                    // The stop check runs before this tick's work, so the tick that sets the flag
                    // has already posted one more run. That next run removes pending callbacks and
                    // does not repost. Posting first also keeps the loop alive when the body below
                    // throws.
                    if (isTimerStopped)
                        handler.removeCallbacks(mRunnable)
                    else
                        handler.postDelayed(mRunnable, 1000)
                    try {
                        // With no end_time in any entry, the first tick hides the timer and frame,
                        // shows the banner only if an image URL exists, and stops the loop.
                        if (endTime != "") {
                            // Both arguments are the same end_time string, re-evaluated on every
                            // tick.
                            mTime = TimerDigitsBuilder().getDigits(endTime, endTime)
                            // When isReached is true, the digit grid is shown, the banner is
                            // hidden, and the frame stops taking clicks. Otherwise, the grid is
                            // hidden and the loop stops.
                            if (mTime.isReached) {
                                coundownFrameLayout.isClickable = false
                                timerLayout.visibility = View.VISIBLE
                                coundownFrameLayout.visibility = View.VISIBLE
                                bannerView.visibility = View.GONE
                                mTime.setDayEnabled(true)
                                // Day display is set to enabled just above, so this branch always
                                // takes the 17-weight layout with the days column and its spacer
                                // visible. The 13-weight path hides them.
                                if (mTime.isDayEnabled) {
                                    parentView.weightSum = 17f
                                    daysView.visibility = View.VISIBLE
                                    spaceTwo.visibility = View.VISIBLE
                                } else {
                                    parentView.weightSum = 13f
                                    daysView.visibility = View.GONE
                                    spaceTwo.visibility = View.GONE
                                }
                                // The separator blink animation is reloaded and restarted on all
                                // three separators every tick.
                                val anim = AnimationUtils.loadAnimation(context, R.anim.timer_blink)
                                dayToMin.startAnimation(anim)
                                minToSec.startAnimation(anim)
                                separatorTwo.startAnimation(anim)
                                // Only the seconds suffix passes isSec true. It starts with a
                                // blink, while every other digit starts with a slide-down.
                                onUpdateTimeView(daysPrefix, isSec = false, mTime.dayPrefix)
                                onUpdateTimeView(daysSuffix, isSec = false, mTime.daySuffix)
                                onUpdateTimeView(hrsPrefix, isSec = false, mTime.hourPrefix)
                                onUpdateTimeView(hrsSuffix, isSec = false, mTime.hourSuffix)
                                onUpdateTimeView(minPrefix, isSec = false, mTime.minutePrefix)
                                onUpdateTimeView(minSuffix, isSec = false, mTime.minuteSuffix)
                                onUpdateTimeView(secPrefix, isSec = false, mTime.secondPrefix)
                                onUpdateTimeView(secSuffix, isSec = true, mTime.secondSuffix)
                            } else {
                                // The frame becomes clickable here, but it is set to GONE, so taps
                                // reach the banner listener when the banner is visible.
                                isTimerStopped = true
                                coundownFrameLayout.isClickable = true
                                timerLayout.visibility = View.GONE
                                coundownFrameLayout.visibility = View.GONE
                                // An empty image URL, including when the list was empty, hides the
                                // banner as well, leaving only the header and any overlay.
                                if (linkUrl == "")
                                    bannerView.visibility = View.GONE
                                else
                                    bannerView.visibility = View.VISIBLE

                            }
                        } else {
                            isTimerStopped = true
                            coundownFrameLayout.isClickable = true
                            coundownFrameLayout.visibility = View.GONE
                            timerLayout.visibility = View.GONE
                            if (linkUrl == "")
                                bannerView.visibility = View.GONE
                            else
                                bannerView.visibility = View.VISIBLE

                        }
                    } catch (e: Exception) {
                        // Errors in one tick are logged only. The next tick was already posted
                        // above unless the loop was stopping.
                        exceptionLogger.logException(e, false)
                    }

                }
            }
            // The first tick runs one second after construction, so the digits stay at their
            // layout defaults until then.
            handler.postDelayed(mRunnable, 1000)
        } catch (e: Exception) {
            exceptionLogger.logException(e, false)
            e.printStackTrace()
        }
    }

    /**
     * Copies imageUrl and aspectRatio only when present, and always sets type and value. On a
     * parse failure, the error is logged and the mapping is returned with whatever fields were
     * set.
     */
    private fun buildDynamicObject(addOnConfig: JSONObject, linkType: String, value: String): DeepLinkMapping {
        val mApiObjects = ArrayList<DeepLinkMapping>()
        val mapping = DeepLinkMapping()
        try {
            if (addOnConfig.has("imageUrl"))
                mapping.imageUrl = addOnConfig.getString("imageUrl")
            mapping.type = linkType
            mapping.value = value
            if (addOnConfig.has("aspectRatio"))
                // Reads the value as a string and parses it as a Double. A non-numeric string
                // throws NumberFormatException and leaves aspectRatio unset.
                mapping.aspectRatio = java.lang.Double.valueOf(addOnConfig.getString("aspectRatio"))
            mApiObjects.add(mapping)
        } catch (e: Exception) {
            exceptionLogger.logException(e, false)
            e.printStackTrace()
        }

        return mapping
    }

    /**
     * Skips unchanged values, so a digit animates only on the tick where it changes, not every
     * second.
     */
    private fun onUpdateTimeView(fontText: FontTextView, isSec: Boolean, timeVal: String) {
        try {
            if (fontText.text != timeVal)
                if (isSec)
                    blinkTimeText(fontText, isSec, timeVal)
                else
                    slideDownTimeText(fontText, isSec, timeVal)

        } catch (e: Exception) {
            e.printStackTrace()
            exceptionLogger.logException(e, false)
        }

    }

    /**
     * Loads raw HTML rather than a URL. If any step throws, the WebView is hidden.
     */
    private fun loadOverlayTemplate(webView: WebView, data: String) {
        try {
            // Empty HTML does nothing, leaving the WebView's visibility as set in the layout.
            if (data.length > 0) {
                webView.visibility = View.VISIBLE
                webView.setBackgroundColor(0x00000000)
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                webView.loadData(data, "text/html", "utf-8")
                val webSettings = webView.settings
                webSettings.layoutAlgorithm = android.webkit.WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING


            }
        } catch (e: Exception) {
            exceptionLogger.logException(e, false)
            e.printStackTrace()
            webView.visibility = View.GONE
        }

    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel. For example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.0, which becomes 5 px. It uses the system display metrics, not this
     * view's context.
     */
    fun dpToPx(dp: Int): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        return (dp.toFloat() * displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Sets the new value when the animation starts and again at its end. For seconds, the end also
     * triggers a slide-down, which does not chain back because slideDownTimeText only blinks when
     * isSec is false.
     */
    fun blinkTimeText(fontText: FontTextView, isSec: Boolean, timeVal: String) {
        try {
            val anim2 = AnimationUtils.loadAnimation(context, R.anim.timer_anim)
            fontText.startAnimation(anim2)
            anim2.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    fontText.setTypeface(fontText.typeface, Typeface.BOLD)
                    fontText.text = timeVal
                }

                // Only seconds chain into a slide-down here. Other digits reach this callback as
                // the second half of a slide-down then blink pair, so their chain ends.
                override fun onAnimationEnd(animation: Animation) {
                    if (isSec)
                        slideDownTimeText(fontText, isSec, timeVal)

                    fontText.setTypeface(fontText.typeface, Typeface.BOLD)
                    fontText.text = timeVal
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })

        } catch (e: Exception) {
            exceptionLogger.logException(e, false)
        }

    }

    /**
     * Does not change the text itself. Non-second digits get their new value from the blink that
     * runs when this animation ends.
     */
    fun slideDownTimeText(fontText: FontTextView, isSec: Boolean, timeVal: String) {
        try {
            val animationSliding = AnimationUtils.loadAnimation(context, R.anim.slide_down)
            fontText.startAnimation(animationSliding)
            animationSliding.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                // For seconds this is the second half of a blink then slide-down pair, so nothing
                // further runs.
                override fun onAnimationEnd(animation: Animation) {
                    if (!isSec)
                        blinkTimeText(fontText, isSec, timeVal)
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
        } catch (e: Exception) {
            exceptionLogger.logException(e, false)
        }

    }

    /**
     * Removes before posting so that repeated attaches never leave two tick chains running. If the
     * loop had already stopped, the re-posted tick sees the stop flag and removes itself.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (::mRunnable.isInitialized) {
            handler.removeCallbacks(mRunnable)
            handler.postDelayed(mRunnable, 1000)
        }
    }

    /**
     * Cancels pending ticks so a detached view does not keep updating. onAttachedToWindow restarts
     * the ticks.
     */
    override fun onDetachedFromWindow() {
        if (::mRunnable.isInitialized)
            handler.removeCallbacks(mRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * Replaces any previous listener. Only one is held at a time.
     */
    fun setOnItemClickedListener(listener: OnItemClickedListener) {
        this.onItemClickedListener = listener
    }
}
