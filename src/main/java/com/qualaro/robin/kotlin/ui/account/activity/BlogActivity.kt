/*
 * Fetches the blog JSON once in onCreate and fills up to three lists from it, articles, pages and
 * collections, each only when its key is present. show binds a list to its adapter and turns a tap
 * into a DeepLinkMapping built by link, which AccountNavigator.openDeepLink opens with the source
 * Blog. A list whose key is missing keeps no adapter.
 */
package com.qualaro.robin.kotlin.ui.account.activity

import android.os.Bundle
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.model.AppConfig
import app.model.BlogArticle
import app.model.DeepLinkMapping
import com.jayleighs.R
import com.qualaro.robin.adapter.BlogAdapter
import com.qualaro.robin.adapter.KeywordNameAdapter
import com.qualaro.robin.adapter.KeywordTitleAdapter
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.api.JsonParser
import com.qualaro.robin.api.StoreApi
import com.qualaro.utils.AccountNavigator
import org.json.JSONObject

/**
 * The store's blog from the platform backend: its articles (JsonParser.parseArticles, their names in BlogAdapter), and
 * the pages (parsePageItems) and collections (parseCollections) it links; a tapped row opens its link.
 */
class BlogActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog)
        // The app ID goes in the appid query parameter; fetchJson answers through onSuccess or
        // onError.
        StoreApi.fetchJson(AppConfig.BASE_API_URL + "/blog?appid=" + AppConfig.APP_ID, object : JsonCallback<JSONObject> {
            override fun onSuccess(data: JSONObject) {
                if (data.has("articles")) {
                    val articles = JsonParser.parseArticles(data)
                    // Each parsed article is copied into a BlogArticle holding its handle, name
                    // and blog ID with other fields blank, for BlogAdapter's rows.
                    show(R.id.blog_articles, BlogAdapter(this@BlogActivity, articles.map {
                        BlogArticle(it.article_handle, it.name, "", "", it.blog_id, "", it.article_handle)
                    })) { articles[it].run { link(name, type, article_handle).apply { blog_handle = this@run.blog_handle } } }
                }
                if (data.has("pages")) {
                    val pages = JsonParser.parsePageItems(data)
                    show(R.id.blog_pages, KeywordNameAdapter(this@BlogActivity, pages)) { pages[it].run { link(name, type, page_url) } }
                }
                if (data.has("collections")) {
                    val collections = JsonParser.parseCollections(data)
                    show(R.id.blog_collections, KeywordTitleAdapter(this@BlogActivity, collections)) {
                        // Collections always link with type AppConfig.BOTTOM_BAR_COLLECTION and
                        // their category ID, while articles and pages carry their own type.
                        collections[it].run { link(title, AppConfig.BOTTOM_BAR_COLLECTION, category_id) }
                    }
                }
            }

            override fun onError(error: String) = Toast.makeText(this@BlogActivity, error, Toast.LENGTH_SHORT).show()
        })
    }

    private fun show(listId: Int, adapter: BaseAdapter, linkAt: (Int) -> DeepLinkMapping) {
        findViewById<ListView>(listId).apply {
            this.adapter = adapter
            // linkAt runs at tap time with the row position, so the captured lists must index the
            // same rows the adapter shows.
            setOnItemClickListener { _, _, position, _ -> AccountNavigator.openDeepLink(this@BlogActivity, this@BlogActivity, linkAt(position), "Blog") }
        }
    }

    /**
     * Sets name, type and value on a fresh DeepLinkMapping; its other fields keep their defaults.
     */
    private fun link(name: String, type: String, value: String) = DeepLinkMapping().also {
        it.name = name
        it.type = type
        it.value = value
    }
}
