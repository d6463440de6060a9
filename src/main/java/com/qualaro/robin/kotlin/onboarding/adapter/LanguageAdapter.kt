/*
 * Shows one button per SupportedLanguage and, on tap, saves the chosen language and moves on to
 * CountryListActivity. When AppUtils.isConnected returns true, the click stores the language code
 * under two preference keys and applies the locale through Translation. It then starts
 * CountryListActivity with the item and a source extra, and finishes the current screen. Otherwise
 * it shows a connection error. The list must be non-null and the context must be an Activity,
 * because binding, counting and clicking all depend on that.
 */
package com.qualaro.robin.kotlin.onboarding.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import app.model.AppConfig

import com.jayleighs.R
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.dialogs.SessionStore
import com.qualaro.robin.kotlin.onboarding.SupportedLanguage
import com.qualaro.robin.kotlin.prefs.AppPreferences
import com.qualaro.robin.kotlin.ui.countrylistpage.activity.CountryListActivity
import com.qualaro.utils.AppUtils
import com.qualaro.utils.Translation

class LanguageAdapter(private val items: List<SupportedLanguage>?,
val context: Context):
    RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_onboarding_button, parent, false)

        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {

        // items is force-unwrapped here and in getItemCount, so a null list throws as soon as the
        // RecyclerView asks for rows.
        val item = items!![position]
        holder.button.text = item.title
        holder.button.typeface = AppConfig.TYPEFACE_BOLD

        if (item.font_size != null){
            // The size goes through toInt, so it is set as a whole number of sp.
            holder.button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.font_size.toInt().toFloat())
        }

        // Color.parseColor throws IllegalArgumentException if button_color is missing from
        // onBoardPage or is not a color string it can parse.
        holder.button.backgroundTintList =  ColorStateList.valueOf(Color.parseColor(AppConfig.onBoardPage.optString("button_color")))
        holder.button.backgroundTintMode = PorterDuff.Mode.SRC_ATOP

        holder.button.setOnClickListener {

            // The cast throws ClassCastException at click time unless the adapter was built with
            // an Activity.
            if (AppUtils.isConnected(context as Activity)) {
                PrefsHelper.putString("selected_language", item.languageCode)
                val intent = Intent(context, CountryListActivity::class.java)
                intent.putExtra(SessionStore.Keys.countryListKey, item)
                intent.putExtra("source", SessionStore.Keys.fromOnBoardingKey)
                // This runs before startActivity, so whatever the locale call changes is in place
                // before the next screen launches.
                Translation.applyLocale(context)
                AppPreferences.put("ONBOARDING_PAGE_LANGUAGE_CODE", item.languageCode.toString())
                context.startActivity(intent)
                // Finishing removes the onboarding screen, so Back from the country list does not
                // return to it.
                context.finish()
            }
            else AppUtils.showConnectionError(context, null, "")
        }
    }

    override fun getItemCount(): Int = items!!.size

    class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val button: Button = itemView.findViewById(R.id.languageButtonId)
    }

}
