/*
 * Binds a list of untyped entries to RecyclerView rows. Each entry is read as a map, and its
 * "name" becomes the row text. A tap builds a DeepLinkMapping from the entry's name, type and
 * value and passes it to AccountNavigator with the addon's name.
 */
package com.qualaro.robin.kotlin.about

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.model.DeepLinkMapping
import com.jayleighs.R
import com.qualaro.robin.kotlin.addons.model.AddonsItem
import com.qualaro.utils.AccountNavigator

/** The rows of an About Us "simpleList" section: each entry's name; a tap opens its link (name/type/value) as the home simple list does. */
class AboutDataAdapter(
    private val context: Context,
    private val items: List<Any>?,
    private val activity: FragmentActivity,
    private val addon: AddonsItem
) : RecyclerView.Adapter<AboutDataAdapter.AboutDataViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AboutDataViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_about_data, parent, false))

    override fun onBindViewHolder(holder: AboutDataViewHolder, position: Int) {
        // Any entry that is not a Map throws ClassCastException here. The !! cannot fail, because
        // a null list makes getItemCount return 0 and this method is then never called.
        val entry = items!![position] as Map<*, *>
        // A missing or null "name" sets null text, which shows as an empty row.
        holder.name.text = entry["name"]?.toString()
        // The listener captures this entry, and each bind replaces it, so a recycled holder opens
        // the link of its current entry.
        holder.itemView.setOnClickListener {
            val link = DeepLinkMapping()
            link.name = entry["name"]?.toString()
            link.type = entry["type"]?.toString()
            link.value = entry["value"]?.toString()
            // A null addon name is passed as "".
            AccountNavigator.openDeepLink(activity, context, link, addon.name ?: "")
        }
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    class AboutDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tvAboutDataName)
    }
}
