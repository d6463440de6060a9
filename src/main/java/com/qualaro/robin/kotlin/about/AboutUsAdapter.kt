/*
 * Renders an about page as a vertical list with one row per AddonsItem, each with an optional
 * styled title, optional margins, a nested list and an HTML block. onCreateViewHolder inflates
 * layout_about_us, and the holder looks up its four views once. onBindViewHolder reads the item's
 * title, config, type and show fields to decide which of those views to fill. Rows whose type
 * contains "simpleList" get their own AboutDataAdapter. Rows with show set and non-empty config
 * content go to loadHtml, which builds the page and loads it into the row's WebView.
 */
package com.qualaro.robin.kotlin.about

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.model.AppConfig

import com.jayleighs.R
import com.qualaro.robin.ViewIds
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.addons.model.AddonsItem
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.dialogs.UiHelper
import com.qualaro.utils.AppUtils
import com.qualaro.utils.Translation

import org.json.JSONArray

/**
 * Keeps the constructor's context, item list and activity as given; the list is indexed by adapter
 * position, so its size is the row count.
 */
class AboutUsAdapter(
    mContext: Context,
    addonsItem: List<AddonsItem>,
    activity: FragmentActivity
) : RecyclerView.Adapter<AboutUsAdapter.AboutUsViewHolder>() {
    private val context = mContext
    private val addons = addonsItem
    private val activity = activity

    /**
     * Turns off file access and caching, makes the background transparent and enables JavaScript.
     * It then loads a page made of a viewport meta tag, followed by config.finalHtml and then
     * config.content, each appended only when non-null. With multi-language enabled, the page
     * first goes through Translation.translateHtml, with the item's data wrapped in a JSONArray.
     * Any exception while building or loading is logged through MyApplicationKt.logException and
     * printed.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun loadHtml(view: WebView, addon: AddonsItem) {
        view.visibility = View.VISIBLE
        view.webChromeClient = WebChromeClient()
        view.settings.allowFileAccessFromFileURLs = false
        view.settings.allowUniversalAccessFromFileURLs = false
        view.tag = addon.name
        view.settings.allowFileAccess = false
        view.setBackgroundColor(Color.TRANSPARENT)
        view.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        view.settings.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }
        try {
            var content =
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /> "
            if (addon.config != null && addon.config!!.finalHtml != null) {
                content =
                    "$content${addon.config!!.finalHtml}"
            }
            if (addon.config != null && addon.config!!.content != null) {
                content = content + addon.config!!.content
            }
            var data: String?
            if (AppConfig.multiLanguageEnabled) {
                data = Translation.translateHtml(content, JSONArray(addon.data))
            } else {
                data = content
            }
            view.loadDataWithBaseURL("", data!!, "text/html", "utf-8", "")
        } catch (exception: Exception) {
            MyApplicationKt.logException(exception, false)
            exception.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: AboutUsViewHolder, position: Int) {
        val addon = addons[position]
        val title = addon.title
        // title and its showTitle must be non-null, or the !! throws. A translation that is
        // non-empty replaces the formatted name, and newlines are then stripped: a formatted
        // "About\nUs" shows as "AboutUs". fontSize must be non-null, and textColor must be a
        // string Color.parseColor accepts, or it throws.
        if (title?.showTitle!!) {
            // A non-empty translation replaces the formatted title name
            var titleText = AppUtils.formatTitle(title.name)
            if (title.translateKey != null) {
                val translatedText = Translation.translate(title.translateKey)
                if (translatedText.isNotEmpty()) {
                    titleText = translatedText
                }
            }
            val name = titleText.replace(Regex("\n"), "")
            holder.tvTitle.visibility = View.VISIBLE
            holder.tvTitle.text = name
            holder.tvTitle.setTextColor(Color.parseColor(title.textColor))
            holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.fontSize!!.toFloat())
        } else {
            holder.tvTitle.visibility = View.GONE
        }
        addon.config?.let {
            val padding = it.padding
            // Padding is in dp and becomes the same pixel margin on all four sides of the row's
            // ConstraintLayout. The cast requires that layout to carry FrameLayout.LayoutParams.
            padding?.let { pad ->
                holder.aboutListLayout.requestLayout()
                val paddingPx = UiHelper.dpToPx(pad)
                val params = holder.aboutListLayout
                    .layoutParams as FrameLayout.LayoutParams
                params.setMargins(paddingPx, paddingPx, paddingPx, paddingPx)
            }
        }
        // This is a substring match, so any type containing "simpleList" qualifies. Each bind
        // creates a new LinearLayoutManager and AboutDataAdapter, fed a list copy of the item's
        // data, or null when data is null.
        if (addon.type.contains("simpleList")) {
            val layoutManager = LinearLayoutManager(context)
            holder.dataAdapter.layoutManager = (layoutManager)
            val dataAdapter = AboutDataAdapter(context, addon.data?.toList(), activity, addon)
            holder.dataAdapter.adapter = (dataAdapter)
            holder.dataAdapter.visibility = View.VISIBLE
        }
        // show is nullable and only true counts. finalHtml alone never triggers loading, since
        // only config.content is checked here.
        if (true == addon.show) {
            if (addon.config?.content?.isNotEmpty() == true) {
                loadHtml(holder.htmlContent, addon)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AboutUsAdapter.AboutUsViewHolder {
        val rootView =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_about_us, parent, false)
        return AboutUsViewHolder(
            rootView
        )
    }

    override fun getItemCount(): Int {
        return addons.size
    }

    /**
     * The views are found once per holder through default constructor arguments, so later binds
     * reuse them.
     */
    class AboutUsViewHolder(
        itemView: View,
        var tvTitle: CustomTextView = itemView.findViewById(ViewIds.tvTitle),
        var dataAdapter: RecyclerView = itemView.findViewById(ViewIds.rvAboutDatas),
        var htmlContent: WebView = itemView.findViewById(ViewIds.tvHtmlContent),
        var aboutListLayout: ConstraintLayout = itemView.findViewById(ViewIds.clAboutListLayout)
    ) : RecyclerView.ViewHolder(itemView)
}
