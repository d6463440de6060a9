/*
 * Checks that ReviewListAdapter picks the vote type from the review's earlier vote. An unvoted
 * review's up-vote is a plain upvote. Up-voting an up-voted review cancels it, and down-voting
 * that row next reports a swap. row() attaches the shared adapter to a fresh RecyclerView on each
 * call and lays it out tall enough for every row.
 */
package com.qualaro.robin.kotlin.reviewlist.adapter

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jayleighs.R
import com.qualaro.robin.kotlin.model.ReviewsItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReviewListAdapterTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val votes = mutableListOf<String>()
    /**
     * The vote lambda records each vote as "id:type"; the first lambda and the third vote argument
     * are not exercised here.
     */
    private val adapter = ReviewListAdapter(activity, { }, { id, type, _ -> votes += "$id:$type" }, "p1")

    private fun row(position: Int): View {
        // A new list per call binds fresh holders from the adapter's current reviews.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = this@ReviewListAdapterTest.adapter }
        activity.setContentView(list)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun votesDependOnTheReviewersEarlierVote() {
        // Reviews are added before any list is attached, so the first layout binds both.
        adapter.reviews.add(ReviewsItem(id = "r1"))
        adapter.reviews.add(ReviewsItem(id = "r2", isUpVoted = true))
        row(0).findViewById<View>(R.id.llUpVote).performClick()
        val second = row(1)
        // Both clicks on the second review go to the same bound row, with no new layout between
        // them.
        second.findViewById<View>(R.id.llUpVote).performClick()
        second.findViewById<View>(R.id.llDownVote).performClick()
        assertEquals(listOf("r1:upvote", "r2:upvote-cancel", "r2:swap-to-downvote"), votes)
    }
}
