/*
 * Shared UI helpers: dialogs, image loading, view sizing and styling, and formatting of
 * timestamps, durations and counts for the replay screens. Everything lives in one companion
 * object, so callers use it without an instance, and the only state it keeps is the two shared
 * date formats used by formatTimestamp. The dialog builders show the dialog first and then look up
 * its views, because those views are only reachable once it is showing. Several short functions
 * exist only as second names that forward to another helper.
 */
package com.qualaro.robin.kotlin.dialogs

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.model.AppConfig
import app.model.Product
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.facebook.login.LoginManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jayleighs.R
import com.qualaro.robin.ViewIds
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.customWidget.replayWidget.ReplayWidgetAdapter
import com.qualaro.robin.kotlin.errorLogger
import com.qualaro.robin.kotlin.prefs.AppPreferences
import com.qualaro.robin.kotlin.strings.AlertStrings
import com.qualaro.robin.kotlin.strings.TranslationManager
import com.qualaro.utils.AppUtils
import com.qualaro.utils.ImageLoader
import com.qualaro.utils.Translation
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

class UiHelper {
    companion object{
        /**
         * Shows a non-cancelable one-button message, so the positive button is the only way to
         * close it. Any failure is printed, including a missing font asset, which happens after
         * show() and so leaves the dialog up but unstyled.
         */
        fun showMessageDialog(activity: Activity, message: String, positiveBtnText: String,onPositiveButton: (() -> Unit)) {
            try {
                val builder = MaterialAlertDialogBuilder(activity)
                    .setMessage(message)
                    .setPositiveButton(
                       positiveBtnText
                    ) { _, _ -> onPositiveButton.invoke() }

                // The button1 and message views only exist once the dialog is shown, so show()
                // must come before the lookups below.
                val dialog: AlertDialog = builder.setCancelable(false)
                    .show()
                val tvMessage = dialog.findViewById<TextView>(android.R.id.message)
                val tvPositive = dialog.findViewById<TextView>(android.R.id.button1)
                if (tvPositive != null)
                    tvPositive.setTextColor(Color.BLACK)
                // The asset path is the value from SessionStore.getCountryCode(); if no asset
                // exists at that path, createFromAsset throws and the catch below skips all
                // styling.
                val font=Typeface.createFromAsset(activity.assets,SessionStore.getCountryCode())
                if (font != null){
                    tvMessage?.setTypeface(font)
                    tvPositive?.setTypeface(font)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Builds a two-button dialog from the custom alert layout, with the title hidden and the
         * no button made visible. The activity supplies the inflater and the context supplies the
         * builder. The dialog is non-cancelable, so only the two text buttons close it. Each
         * button runs its callback before dismissing.
         */
        fun showYesNoDialog(activity: Activity, context: Context, message: String, positiveBtnText: String, negativeBtnText: String, onNegativeButton: (() -> Unit), onPositiveButton: (() -> Unit)){
            val inflater = activity
                .getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
            // Inflated with no parent, so the layout's root layout params are ignored and the
            // dialog supplies its own.
            val view: View = inflater.inflate(R.layout.custom_qualaro_material_alert, null, false)

            val builder = MaterialAlertDialogBuilder(context)

            val tvTitle = view.findViewById<AppCompatTextView>(ViewIds.tvCustomMaterialTitle)
            tvTitle.visibility = View.GONE

            val tvCancel = view.findViewById<AppCompatTextView>(ViewIds.tvCustomMaterialNo)
            tvCancel.visibility = View.VISIBLE

            val tvMessage = view.findViewById<AppCompatTextView>(ViewIds.tvCustomMaterialMessage)
            tvMessage.text = message

            val tvYes = view.findViewById<AppCompatTextView>(ViewIds.tvCustomMaterialYes)
            tvYes.text = positiveBtnText
            tvCancel.text = negativeBtnText

            builder.setView(view)
            builder.setCancelable(false)
            // The click listeners are attached after show(), so they wrap the dialog instance that
            // is actually on screen.
            val dialog: AlertDialog = builder.show()
            val yesButton1 = view.findViewById<AppCompatTextView>(ViewIds.tvCustomMaterialYes)
            yesButton1.setOnClickListener{
                onPositiveButton.invoke()
                dialog.dismiss()
            }
            val noButton1 = view.findViewById<AppCompatTextView>(ViewIds.tvCustomMaterialNo)
            noButton1.setOnClickListener {
                onNegativeButton.invoke()
                dialog.dismiss()
            }

        }

        /**
         * One-button variant of showYesNoDialog, using the same layout and non-cancelable setup.
         * Only the yes view gets a listener, so it is the sole way to close the dialog. The no
         * view's visibility is left as the layout defines it.
         */
        fun showYesDialog(activity: Activity, context: Context, message: String, positiveBtnText: String, onPositiveButton: (() -> Unit)){
            val inflater = activity
                .getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
            val view: View = inflater.inflate(R.layout.custom_qualaro_material_alert, null, false)

            val builder = MaterialAlertDialogBuilder(context)

            val tvTitle = view.findViewById<AppCompatTextView>(ViewIds.tvCustomMaterialTitle)
            tvTitle.visibility = View.GONE

            val tvMessage = view.findViewById<AppCompatTextView>(ViewIds.tvCustomMaterialMessage)
            tvMessage.text = message

            val tvYes = view.findViewById<AppCompatTextView>(ViewIds.tvCustomMaterialYes)
            tvYes.text = positiveBtnText

            builder.setView(view)
            builder.setCancelable(false)
            val dialog: AlertDialog = builder.show()
            val yesButton1 = view.findViewById<AppCompatTextView>(ViewIds.tvCustomMaterialYes)
            yesButton1.setOnClickListener{
                onPositiveButton.invoke()
                dialog.dismiss()
            }
        }

        /**
         * Gives the view a filled rounded background in the accent color. If
         * AppConfig.ACCENT_COLOR cannot be parsed, parseColor throws before the background is
         * assigned, so the view keeps its old background and the exception is logged.
         */
        fun setRoundedBackground(view: View, radius: Float) {
            try {
                val shape = GradientDrawable()
                shape.cornerRadius = radius
                shape.setColor(Color.parseColor(AppConfig.ACCENT_COLOR))
                view.background = shape
            } catch (e: Exception) {
                errorLogger.logException(e, true)
            }

        }

        /**
         * Both formats are shared by every formatTimestamp call, and formatTimestamp reassigns
         * isoFormat's time zone each time. The quoted 'Z' is matched as literal text, so no offset
         * is ever read from the parsed string.
         */
        private val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        private val isoFormatAlt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        @Throws(ParseException::class)
        fun formatTimestamp(time: String, mContext: Context): String {
            val format = SimpleDateFormat("MMM")
            val dateFormat = SimpleDateFormat("dd")
            val dateTimeUTC =
                org.joda.time.DateTime(time.toLong() * 1000, org.joda.time.DateTimeZone.UTC)
            isoFormat.timeZone = TimeZone.getTimeZone(TimeZone.getDefault().displayName)

            // convert time from gmt to local time
            val d = isoFormat.parse(dateTimeUTC.toString())

            // The instant is formatted and parsed again with isoFormatAlt, and the Calendar below
            // takes its milliseconds from that result.
            val stringLocalDate = isoFormatAlt.format(d!!)
            val localDate = isoFormatAlt.parse(stringLocalDate)

            val cal = Calendar.getInstance()
            cal.timeInMillis = localDate!!.time
            val month = format.format(cal.time)
            val day = dateFormat.format(cal.time)

            val formattedTime = "$month $day"
            // The month-and-day string is only the fallback; formatRelativeDay replaces it when
            // the date is today or yesterday.
            return formatRelativeDay(cal.time, formattedTime, mContext)
        }

        // the names the replay adapters call formatTimestamp by
        fun formatDate(time: String, mContext: Context): String = formatTimestamp(time, mContext)
        fun formatStartTime(time: String, mContext: Context): String = formatTimestamp(time, mContext)

        /**
         * Compares calendar fields in the default zone. The same year with a day-of-year
         * difference of 0 gives the translated "today", and -1 gives "yesterday". Future days,
         * older days and other years all return the fallback, so the last day of one year seen on
         * the first day of the next still shows month and day. Any exception is swallowed and also
         * gives the fallback.
         */
        private fun formatRelativeDay(date: Date, fallback: String, context: Context): String {
            val now = Date()

            try {
                val cal = Calendar.getInstance()
                cal.time = now

                val oldCal = Calendar.getInstance()
                oldCal.time = date

                return if (oldCal[Calendar.YEAR] == cal[Calendar.YEAR]) {
                    when (oldCal[Calendar.DAY_OF_YEAR] - cal[Calendar.DAY_OF_YEAR]) {
                         0 -> Translation.fetchTranslation(TranslationManager.today(), context.getString(R.string.str_today))
                          -1 -> Translation.fetchTranslation(TranslationManager.yesterday(), context.getString(R.string.str_yesterday))
                        else -> fallback
                    }
                } else {
                    fallback
                }
            } catch (e: Exception) {
            }
            return fallback
        }

        /**
         * Ends the SDK login session; any exception, for example from an SDK that is not set up,
         * is printed and ignored.
         */
        fun logOutFromFacebook() {
            try {
                if (LoginManager.getInstance() != null) {
                    LoginManager.getInstance().logOut()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Uses the system display density rather than a context's. Adding 0.5 before truncating
         * rounds positive values to the nearest pixel: 10 dp at density 2.625 is 26.25, plus 0.5
         * is 26.75, which gives 26.
         */
        fun dpToPx(dp: Int): Int {
            val px = dp * (Resources.getSystem().displayMetrics.density)
            return (px+0.5f).toInt()
        }

        /**
         * Splits a count of seconds into hours, minutes and seconds with no day rollover. For
         * example, 3725 gives 1 h, 125 % 60... that is, 3725 % 3600 = 125 and 125 / 60 = 2 min,
         * and 3725 % 60 = 5 s; 90000 s gives 25 h.
         */
        fun convertSecondsToHMmSs(seconds: Long):  ReplayWidgetAdapter.VideoDuration  {
            val h = seconds / (60L * 60)
            val m = (seconds % (60L * 60)) / 60
            val s = seconds % 60

            return ReplayWidgetAdapter.VideoDuration(h.toInt(),m.toInt(),s.toInt())
        }

        fun getDuration(seconds: Long): ReplayWidgetAdapter.VideoDuration = convertSecondsToHMmSs(seconds)

        // Shortens counts of 1000 and more with a magnitude suffix, e.g. 1500 -> "1.5k"
        fun formatCompactNumber(count: Long): String {
            // The magnitude comes from the floor of log10. For 2345678, digits is 6 and group is
            // 2, so 2.345678 is formatted with one decimal and suffixed to give "2.3M", while 999
            // has digits 2 and becomes "999". Index 0 is never reached, because digits >= 3 means
            // group >= 1.
            val suffixes = charArrayOf(' ', 'k', 'M', 'B', 'T', 'P', 'E')
            val value = count.toDouble()
            // For 0, log10 gives negative infinity, and for negative counts it gives NaN, which
            // converts to 0. Both cases fall into the plain "#,##0" branch.
            val digits = floor(log10(value)).toInt()
            val group = digits / 3
            return if (digits >= 3 && group < 7) {
                DecimalFormat("#0.0").format(value / 10.0.pow(group * 3)) + suffixes[group]
            } else {
                DecimalFormat("#,##0").format(count)
            }
        }

        // the names the replay adapters call formatCompactNumber by
        fun formatCount(count: Long): String = formatCompactNumber(count)
        fun formatViewerCount(count: Long): String = formatCompactNumber(count)

        /**
         * Second name for showTwoButtonDialog, with the same argument order.
         */
        fun showRetryDialog(activity: Activity, message: String, positiveBtnText: String, negativeBtnText: String, onPositiveButton: (() -> Unit), onNegativeButton: (() -> Unit)) =
            showTwoButtonDialog(activity, message, positiveBtnText, negativeBtnText, onPositiveButton, onNegativeButton)

        /**
         * Shows a message with positive and negative buttons that each run their callback. The
         * builder stays cancelable, so dismissing with back or an outside tap runs neither
         * callback. Styling works as in showMessageDialog: black button text, and a font from the
         * asset at the country-code path.
         */
        fun showTwoButtonDialog(activity: Activity, message: String, positiveBtnText: String, negativeBtnText: String, onPositiveButton: (() -> Unit), onNegativeButton: (() -> Unit)) {
            try {
                val builder = MaterialAlertDialogBuilder(activity)
                    .setMessage(message)
                    .setPositiveButton(
                        positiveBtnText
                    ) { _, _ -> onPositiveButton.invoke() }
                    .setNegativeButton(negativeBtnText
                    ) { _, _ -> onNegativeButton.invoke() }

                val dialog: AlertDialog = builder.show()
                val tvMessage = dialog.findViewById<TextView>(android.R.id.message)
                val tvPositive = dialog.findViewById<TextView>(android.R.id.button1)
                val tvNegative = dialog.findViewById<TextView>(android.R.id.button2)
                if (tvPositive != null)
                    tvPositive.setTextColor(Color.BLACK)
                if (tvNegative != null)
                    tvNegative.setTextColor(Color.BLACK)
                val font=Typeface.createFromAsset(activity.assets,SessionStore.getCountryCode())
                if (font != null){
                    tvMessage?.setTypeface(font)
                    tvPositive?.setTypeface(font)
                    tvNegative?.setTypeface(font)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns a new list in the same order, leaving out every product whose ID equals
         * productID, so duplicates are all removed. The input list is not changed.
         */
        fun excludeProduct(recentlyViewedMatchProducts: List<Product>, productID: String): List<Product> {
            val finalList = ArrayList<Product>()
            for (item in recentlyViewedMatchProducts) {
                if (item.productID != productID)
                    finalList.add(item)
            }
            return finalList
        }

        /**
         * Measures the view with the full display width as an upper bound and no height limit, and
         * returns the resulting height. As a side effect, the view's measured size is replaced.
         */
        fun measureHeight(textView: View): Int {
            val wm = textView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display: Display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width: Int = size.x
            val widthMeasureSpec: Int =
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
            val heightMeasureSpec: Int =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

            textView.measure(widthMeasureSpec, heightMeasureSpec)

            return textView.measuredHeight
        }

        /**
         * Draws the letter on an oval background whose colors depend on dark mode. In dark mode,
         * the text takes the toolbar content color and the fill takes the toolbar color. In light
         * mode, the text takes the system bar color and the fill takes the toolbar content color.
         * Both branches change colors only when the content color is non-null. Parse errors are
         * printed, and the steps already done are kept.
         */
        fun setLetterIcon(letter: String, view: CustomTextView) {
            try {
                // The text is set first so that measureHeight below includes the letter.
                view.setText(letter)
                val circleDrawable = GradientDrawable()
                circleDrawable.shape =
                    GradientDrawable.OVAL
                var contentColor = AppConfig.TOOLBAR_CONTENT_COLOR
                if (AppUtils.isDarkMode()) {
                    if (contentColor != null) {
                        view.setTextColor(Color.parseColor(contentColor))
                        circleDrawable.setColor(Color.parseColor(AppConfig.TOOLBAR_COLOR))
                    }
                } else {
                    contentColor = AppConfig.TOOLBAR_CONTENT_COLOR
                    if (contentColor != null) {
                        view.setTextColor(Color.parseColor(AppConfig.SYSTEM_BAR_COLOR))
                        circleDrawable.setColor(Color.parseColor(AppConfig.TOOLBAR_CONTENT_COLOR))
                    }

                }

                circleDrawable.setStroke(1, -0x1)
                // Width and height both come from the view's measured height, so the oval is a
                // circle sized to the text.
                circleDrawable.setSize(measureHeight(view), measureHeight(view))
                view.background = circleDrawable

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**
         * Shows a non-closable dialog from the no-internet layout, with each text taken from a
         * translation key or the string resource fallback. Tapping the retry row runs the callback
         * and then dismisses the dialog. Exceptions, such as a view missing from the layout, are
         * printed, and the dialog may then not appear.
         */
        fun showNoInternetDialog(activity: Activity, onRetryInternetConnection: () -> Unit) {
            try {
                val view = LayoutInflater.from(activity).inflate(R.layout.activity_no_internet_connection, null)

                val alertDialog = AlertDialog.Builder(activity)
                    .setView(view)

                val tvTitle = view.findViewById<CustomTextView>(ViewIds.tvNoInternet)
                tvTitle.text = Translation.fetchTranslation(
                    AlertStrings.noInternetTitle(),activity.getString(R.string.no_internet))
                val tvDetails = view.findViewById<CustomTextView>(ViewIds.tvNoInternetMessage)
                tvDetails.text = Translation.fetchTranslation(
                    AlertStrings.noInternetMessage(),activity.getString(R.string.please_make_sure_you_are_connected_to_an_active))
                val tvRetry = view.findViewById<CustomTextView>(ViewIds.tvRetry)
                tvRetry.text = Translation.fetchTranslation(
                    AlertStrings.retryText(),activity.getString(R.string.retry))

                val mAlertDialog: AlertDialog = alertDialog.show()
                mAlertDialog.setCancelable(false)
                view.findViewById<LinearLayout>(ViewIds.llRetry).setOnClickListener{
                    onRetryInternetConnection.invoke()
                    mAlertDialog.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns true only when a contact-for-price tag is configured and appears exactly,
         * case-sensitively, among the comma-separated tags after trimming. For example, "red, X
         * ,blue" becomes red, X and blue, which matches a configured "X". An empty configured tag
         * always gives false.
         */
        fun containsContactPriceTag(allTag: String): Boolean {
            try {
                val config_contact_price_tag = AppConfig.contactForPriceTag
                if (config_contact_price_tag.isNotEmpty()) {
                    val arrProductTags = ArrayList<String>()
                    val allTagsArray = allTag.split(",").toTypedArray()
                    for (singleTag in allTagsArray) {
                        arrProductTags.add(singleTag.trim())
                    }
                    if (arrProductTags.contains(AppConfig.contactForPriceTag)) {
                        return true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * Reads the email and password from AppPreferences. If that email is empty, both values
         * are replaced with the PrefsHelper copies. A non-empty email with an empty password gives
         * false without checking PrefsHelper. The result is true only when both final values are
         * non-empty.
         */
        fun isUserLoggedIn(): Boolean {
            var userEmail = AppPreferences.get("USER EMAIL", "").toString()
            var password = AppPreferences
                .get("USER PASSWORD", "").toString()
            if (userEmail.isEmpty()) {
                userEmail = PrefsHelper.getString("CustomerEmailPrefs")
                password = PrefsHelper.getString("CustomerPassword")
            }

            return userEmail.isNotEmpty() && password.isNotEmpty()
        }

        /**
         * overridePendingTransition only affects the transition that was just started or finished,
         * so call this right after startActivity or finish.
         */
        fun slideInFromLeft(activity: Activity) {
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        fun slideInFromRight(activity: Activity) {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

        /**
         * Loads the URL center-cropped into the view. Errors thrown while starting the request,
         * such as for a destroyed activity, are printed rather than propagated.
         */
        fun loadImage(imageView: AppCompatImageView, imgUrl: String, context: Context) {
            try {
                Glide.with(context).load(imgUrl)
                    .apply(RequestOptions.centerCropTransform()).into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Runs onSuccessHandled or onFailureException when Glide reports the outcome. Both
         * listener methods return false, so Glide still applies the image or its error handling to
         * the view as usual.
         */
        fun loadImageWithCallbacks(imageUrl: String, imageView: AppCompatImageView, context: Context,onSuccessHandled: (()->Unit),onFailureException: (()->Unit)) {
            try {
                Glide.with(context).load(imageUrl)
                    .centerCrop()
                    .apply(RequestOptions.centerCropTransform())
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            onFailureException.invoke()
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            onSuccessHandled.invoke()
                            return false
                        }

                    })
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Unlike the other loaders, this has no try/catch, so errors from Glide.with propagate to
         * the caller. RoundedCorners takes the radius in pixels, so 20 is not scaled by density.
         */
        fun loadRoundedImage(imageView: AppCompatImageView, imgUrl: String, context: Context) {
            val cornerRadius: Int = 20
            Glide.with(context)
                .load(imgUrl)
                .centerCrop()
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.bitmapTransform(RoundedCorners(cornerRadius)))
                .into(imageView)
        }

        /**
         * Uses fitCenter, so the whole image is scaled to fit inside the view bounds without
         * cropping.
         */
        fun loadImageCenterCrop(imageView: ImageView, imgUrl: String, context: Context) {
            try {
                Glide.with(context).load(imgUrl)
                    .fitCenter()
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        fun loadImagePlain(imageView: ImageView, imgUrl: String, context: Context) {
            try {
                Glide.with(context).load(imgUrl)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**
         * Delegates to ImageLoader with no exception handling.
         */
        fun loadImageSimple(imageView: ImageView, imgUrl: String, context: Context) {
            ImageLoader.with(context).load(imgUrl).into(imageView)
        }

        /**
         * Margins are in pixels. If the layout params are not MarginLayoutParams, the call does
         * nothing. requestLayout makes the new margins take effect.
         */
        fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
            if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                val p: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                p.setMargins(left, top, right, bottom)
                view.requestLayout()
            }
        }

        /**
         * Same as showMessageDialog, but with a title styled in the same font, and cancelability
         * taken from isIsCancelable. When it is cancelable, closing it without the button does not
         * run onPositiveButton.
         */
        fun showTitledDialog(activity: Activity, titile: String, message: String, positiveBtnText: String,
                             isIsCancelable: Boolean, onPositiveButton: (() -> Unit)) {
            try {
                val builder = MaterialAlertDialogBuilder(activity)
                    .setTitle(titile)
                    .setMessage(message)
                    .setPositiveButton(positiveBtnText
                    ) { _, _ -> onPositiveButton.invoke() }
                val dialog: AlertDialog = builder.setCancelable(isIsCancelable).show()
                // The title view is looked up by the appcompat alertTitle id, because the dialog
                // is the appcompat AlertDialog.
                val tvTitle = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
                val tvMessage = dialog.findViewById<TextView>(android.R.id.message)
                val tvPositive = dialog.findViewById<TextView>(android.R.id.button1)
                if (tvPositive != null)
                    tvPositive.setTextColor(Color.BLACK)

                val font = Typeface.createFromAsset(activity.assets,SessionStore.getCountryCode())
                if (font != null){
                    tvTitle?.setTypeface(font)
                    tvMessage?.setTypeface(font)
                    tvPositive?.setTypeface(font)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
