/*
 * Loads replay videos page by page into a two-column grid. setupRecyclerView reads the category
 * and views-count flag from the host activity's intent, builds the adapter and scroll listener,
 * shows a shimmer placeholder and requests the first page. Each later page is requested through
 * loadVideos when the scroll listener fires. The startTime and value fields, taken from the last
 * video of each page, are the cursor for the next request. A bottom loading row is shown only
 * while a follow-up page is loading.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.jayleighs.R
import com.qualaro.robin.kotlin.viewmodel.ReplayLiveVideoViewModelFactory
import com.qualaro.robin.kotlin.data.viewmodel.ReplayLiveVideoViewModel
import com.qualaro.robin.kotlin.dialogs.LoadMoreScrollListener
import com.qualaro.robin.kotlin.dialogs.UiHelper
import com.qualaro.robin.kotlin.replay.adapter.ReplayCollectionAdapter

class ReplayCollectionFragment : Fragment(),LifecycleObserver {
    /**
     * Stays empty unless the intent carries "replayCategory".
     */
    private var category = ""
    private var aspectRatio = 1.5f
    private var viewsCountEnabled = true

    var adapter: ReplayCollectionAdapter? = null
        private set

    // Pagination cursor taken from the last loaded video
    var startTime=""
    /**
     * Sent together with startTime. When both are empty, the request is for the first page.
     */
    var value=""
    /**
     * Stays -1 until a page loads, then holds the last video's start_time as an Int. A value of 0
     * suppresses the end-of-list dialog in loadVideos.
     */
    var lastStartTime=-1


    /**
     * Lazy, so requireContext is called only on first use, after the fragment is attached. Keyed
     * to this fragment, so repeated reads return one instance.
     */
    private val viewModel: ReplayLiveVideoViewModel by lazy {
        val factory = ReplayLiveVideoViewModelFactory(requireContext())
        ViewModelProvider(this, factory)[ReplayLiveVideoViewModel::class.java]
    }

    private var scrollListener: LoadMoreScrollListener? = null

    // ================= LIFECYCLE =================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_replay_collection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupListeners()
    }

    private fun setupListeners() {
    }

    fun setupRecyclerView() {
        try {
            if (requireActivity().intent.hasExtra("replayCategory"))
                category = requireActivity().intent.getStringExtra("replayCategory")!!

            if (requireActivity().intent.hasExtra("isViewsCountEnabled")) {
                viewsCountEnabled =
                    requireActivity().intent.getBooleanExtra("isViewsCountEnabled", true)
            }

            val gridLayoutManager = GridLayoutManager(requireContext(), 2)
            val recyclerView=requireView().findViewById<RecyclerView>(R.id.rvReplayCollection)
            recyclerView.layoutManager = gridLayoutManager

            // The three callback arguments are ignored, because paging state lives in startTime
            // and value rather than in a page number.
            scrollListener = LoadMoreScrollListener(gridLayoutManager) { _, _, _ ->
                loadVideos()
            }

            // Must be created before loadVideos runs, since loadVideos reads adapter!! to count
            // the existing items.
            adapter = ReplayCollectionAdapter(requireContext(), viewsCountEnabled, aspectRatio)
            requireView().findViewById<RecyclerView>(R.id.rvReplayCollection).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rvReplayCollection).addOnScrollListener(scrollListener!!)

            showShimmer()

            loadVideos()

        } catch (e: Exception) {
            // Any failure during setup is only logged, which can leave the grid without an adapter
            // or listener.
            e.printStackTrace()
        }
    }

    private fun loadVideos() {

        try {

            // A non-empty startTime means at least one page has loaded. This is therefore a
            // follow-up request, so the bottom row shows instead of the shimmer.
            if (startTime.isNotEmpty()) {
                val linearLayoutCompat=requireView().findViewById<LinearLayoutCompat>(R.id.llBottomLoading)
                linearLayoutCompat.visibility=View.VISIBLE
            }

            // Captured before the request so the insert notification starts at the old end. With
            // 10 items shown and 10 returned, the call is notifyItemRangeInserted(10, 10).
            val previousItemCount = adapter!!.getItemCount()


            viewModel.fetchReplayCollection(

                category,
                startTime,
                value,
                { response ->
                    if (response.status?.contains("success") == true && response.videos!!.isNotEmpty()) {
                        hideShimmer()
                        val linearLayoutCompat=requireView().findViewById<LinearLayoutCompat>(R.id.llBottomLoading)
                        linearLayoutCompat.visibility=View.GONE

                        // The last video of this page becomes the cursor. If it has start_time
                        // 1700 and value "x", the next call sends "1700" and "x".
                        startTime=response.videos!![response.videos!!.size-1].start_time.toString()
                        value=response.videos!![response.videos!!.size-1].value.toString()

                        adapter!!.items.addAll(response.videos!!)
                        adapter!!.notifyItemRangeInserted(previousItemCount, response.videos!!.size)
                        lastStartTime= response.videos!![response.videos!!.size-1].start_time!!.toInt()

                    } else {
                        hideShimmer()
                        val linearLayoutCompat=requireView().findViewById<LinearLayoutCompat>(R.id.llBottomLoading)
                        linearLayoutCompat.visibility=View.GONE

                        // An empty or unsuccessful reply to the first page just hides the
                        // placeholders and leaves the grid empty. After at least one page, with a
                        // non-zero last start_time, a dialog shows the server message, and its OK
                        // button finishes the host activity.
                        if (!(startTime.isEmpty())) {
                            if (lastStartTime!=0) {
                                UiHelper.showMessageDialog(
                                    requireActivity(),
                                    response.message!!,
                                    requireActivity().getString(R.string.alert_positive_ok)
                                ){requireActivity().finish()}
                            }
                        }
                    }
                }
            ){ error ->
                hideShimmer()
                val linearLayoutCompat=requireView().findViewById<LinearLayoutCompat>(R.id.llBottomLoading)
                linearLayoutCompat.visibility=View.GONE
                // Only this exact message offers a retry, which calls loadVideos again with the
                // unchanged cursor. Any other error just hides the loading indicators.
                if (error.message == "NO INTERNET CONNECTION") {
                    UiHelper.showNoInternetDialog(requireActivity()) {

                        loadVideos()
                    }
                }
            }
        } catch (e:Exception) {
            // An exception while starting a request hides only the bottom row; the shimmer stays
            // as it was.
            val linearLayoutCompat=requireView().findViewById<LinearLayoutCompat>(R.id.llBottomLoading)
            linearLayoutCompat.visibility=View.GONE
            e.printStackTrace()
        }
    }

    // ================= UTILS =================

    private fun hideShimmer() {
        val shimmer=requireView().findViewById<ShimmerFrameLayout>(R.id.sfReplayCollection)
        shimmer.visibility=View.GONE
        shimmer.stopShimmer()
    }

    /**
     * Called once, during setup; hideShimmer runs on every reply.
     */
    private fun showShimmer() {
        val shimmer=requireView().findViewById<ShimmerFrameLayout>(R.id.sfReplayCollection)
        shimmer.visibility=View.VISIBLE
        shimmer.startShimmer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }






}
