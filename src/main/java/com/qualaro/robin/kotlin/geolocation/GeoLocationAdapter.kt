/*
 * Shows the stores in a list of deep-link mappings, one row each with a display name and a flag
 * image, and switches the app to the store the user taps. Tapping the store whose app id is
 * already saved locally only updates the saved display name and closes the hosting activity.
 * Tapping any other store closes the host and home activities, wipes stored session, user, cart
 * and preference values, points AppConfig at the new app id and restarts from the splash screen.
 * The context passed in must be an Activity, because the click handler casts it.
 */
package com.qualaro.robin.kotlin.geolocation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import app.model.AppConfig
import app.model.Customer
import app.model.DeepLinkMapping

import com.jayleighs.R
import com.qualaro.robin.ViewIds
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.cart.CartDatabase
import com.qualaro.robin.cart.DatabaseHelper
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.dialogs.UiHelper
import com.qualaro.robin.kotlin.prefs.AppPreferences
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import com.qualaro.utils.AnalyticsUtils
import com.qualaro.widget.other.FontTextView

class GeoLocationAdapter(mContext: Context) :
    RecyclerView.Adapter<GeoLocationAdapter.GeoLocationViewHolder>() {

    val context: Context = mContext
    /**
     * getItemCount and onBindViewHolder read this list directly, so rows reflect whatever list is
     * assigned when binding happens.
     */
    var items: List<DeepLinkMapping> = ArrayList()
    /**
     * Opened once per adapter and closed at the end of resetSession, which runs only just before
     * the app restarts on another store.
     */
    private var database = DatabaseHelper(mContext)

    // Clears the stored session, user and cart data before switching to another store
    private fun resetSession() {
        // An exception at any step skips all the remaining clears; it is reported as well as
        // printed.
        try {
            AppConfig.clearInstance()
            PrefsHelper.putString("selected_language", "")
            AppPreferences.put("APP ID", "")
            PrefsHelper.remove("APP_ID")
            PrefsHelper.putString("CustomerEmailPrefs", "")
            PrefsHelper.putString("CustomerPassword", "")
            AppPreferences.put("USER EMAIL", "")
            AppPreferences.put("USER ID", "")
            AppPreferences.put("USER PASSWORD", "")
            MyApplicationKt.session = null
            AppPreferences.put("CHECKOUT_ID", "")
            AppPreferences.put("CHECKOUT_URL", "")
            AppPreferences.put("GOOGLE SOCIAL LOGIN", false)
            AppPreferences.put("FACEBOOK SOCIAL LOGIN", false)
            AppPreferences.put("dontshowagain", false)
            AppPreferences.put("APP VERSION", 4.toString())
            CartDatabase.clearCart(database)
            CartDatabase.clearRecentlyViewed(database)
            CartDatabase.clearFavorites(database)
            CartDatabase.clearRecentSearches(database)
            // Logout runs only when both the app data and Customer still hold a user.
            if (MyApplicationKt.appData.user != null) {
                if (Customer.getCurrentUser() != null) {
                    Customer.logoutUser()
                }
            }
            database.close()
        } catch (e: Exception) {
            MyApplicationKt.reportException(e, true)
            e.printStackTrace()
        }

    }

    override fun onBindViewHolder(holder: GeoLocationViewHolder, position: Int) {
        val item = items[position]
        try {
            holder.storeName.text = item.display_name
            val flagUrl = item.getImageUrl()
            UiHelper.loadImagePlain(holder.flagImage, flagUrl, context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        holder.itemView.setOnClickListener {
            try {
                // A matching app id means the user picked the current store, so no reset or
                // restart is needed.
                if (AppConfig.getlocalMultipleGeoAppId(context).equals(item.appid)) {
                    AppConfig.setlocalMultipleGeoDisplayName(context, item.display_name)
                    (context as Activity).finish()
                } else {
                    (context as Activity).finish()
                    // Finishing the home activity too keeps the old store's screens from staying
                    // on the back stack.
                    HomeActivity.instance?.finish()
                    resetSession()
                    AppConfig.MULTIPLE_GEO_LOCATION_ENABLED = false
                    AppConfig.APP_LOGO_URL = ""
                    AppConfig.APP_ID = item.appid
                    AppConfig.setlocalMultipleGeoAppId(context, item.appid)
                    AppConfig.setlocalMultipleGeoDisplayName(context, item.display_name)

                    AnalyticsUtils.resetAnalytics()

                    // The splash screen receives the new app id and a preview flag of false.
                    context.startActivity(
                        Intent(
                            context,
                            SplashActivityKt::class.java
                        ).putExtra("preview", false).putExtra("APP_ID", AppConfig.APP_ID)
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeoLocationViewHolder {
        val rootView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_geo_location, parent, false)
        return GeoLocationViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Both views are found by the ids in ViewIds within the inflated item layout.
     */
    inner class GeoLocationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val storeName: FontTextView = itemView.findViewById(ViewIds.tvStoreName)
        val flagImage: AppCompatImageView = itemView.findViewById(ViewIds.ivFlag)
    }
}
