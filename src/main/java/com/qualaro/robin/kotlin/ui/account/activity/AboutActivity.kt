/*
 * The about screen reads the app's pages JSON, takes the addons array of the BOTTOM_BAR_ABOUT
 * page, and parses it with Gson into AddonsItem sections. AboutUsAdapter then shows those sections
 * in the account list layout's RecyclerView.
 */
package com.qualaro.robin.kotlin.ui.account.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jayleighs.R
import com.qualaro.robin.kotlin.about.AboutUsAdapter
import com.qualaro.robin.kotlin.addons.model.AddonsItem

/** The store's about page: the sections (addons) of its "about-page" page in AboutUsAdapter. */
class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_list)
        // Every step is optional, so a missing pages object, page or addons array yields null
        // here.
        val addons = AppConfig.getPagesJSONObject()?.optJSONObject(AppConfig.BOTTOM_BAR_ABOUT)?.optJSONArray("addons")
        // A null array is parsed as "[]", so the screen shows an empty list when there are no
        // sections.
        val sections: List<AddonsItem> = Gson().fromJson(addons?.toString() ?: "[]", object : TypeToken<List<AddonsItem>>() {}.type)
        findViewById<RecyclerView>(R.id.account_list).apply {
            layoutManager = LinearLayoutManager(this@AboutActivity)
            adapter = AboutUsAdapter(this@AboutActivity, sections, this@AboutActivity)
        }
    }
}
