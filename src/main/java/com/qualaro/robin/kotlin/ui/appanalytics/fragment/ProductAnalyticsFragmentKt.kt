/*
 * Builds a page whose whole view is a vertical RecyclerView of the items passed to the
 * constructor, drawn by ProductAnalyticsAdapter; with no argument the list starts empty.
 */
package com.qualaro.robin.kotlin.ui.appanalytics.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualaro.robin.kotlin.analytics.adapter.ProductAnalyticsAdapter
import com.qualaro.robin.kotlin.model.ProductAnalytics

/** One page of the product analytics pager: its products' counts in a list (ProductAnalyticsAdapter). */
class ProductAnalyticsFragmentKt(private val items: ArrayList<ProductAnalytics> = ArrayList()) : Fragment() {
    /**
     * The RecyclerView is made in code, so no layout is inflated and container is only the future
     * parent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            // LinearLayoutManager's default orientation is vertical, so rows stack top to bottom.
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = ProductAnalyticsAdapter(items, inflater.context)
        }
}
