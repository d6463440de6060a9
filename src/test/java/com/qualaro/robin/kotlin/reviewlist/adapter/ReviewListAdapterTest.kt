package com.qualaro.robin.kotlin.reviewlist.adapter

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jayleighs.R
import com.qualaro.robin.kotlin.model.ReviewsItem
import com.qualaro.robin.kotlin.repository.ProductReviewRepository
import com.qualaro.robin.kotlin.ui.reviewdetail.activity.ReviewDetailActivity
import com.qualaro.robin.kotlin.viewmodel2.TestBackend
import com.qualaro.robin.kotlin.viewmodel2.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReviewListAdapterTest {
    private val backend = TestBackend(ProductReviewRepository.FACTORY)
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val votes = mutableListOf<String>()
    private val adapter = ReviewListAdapter(activity, { }, { id, type, _ -> votes += "$id:$type" }, "p1")

    @After
    fun tearDown() = backend.close()

    private fun row(position: Int): View {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = this@ReviewListAdapterTest.adapter }
        activity.setContentView(list)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun reviewRowShowsTheReviewAndViewMoreOpensIt() {
        adapter.reviews.add(ReviewsItem(date = "2024-05-01", votesUp = 3, votesDown = 1, rating = 4f, customerName = "Ann",
            images = listOf("https://img.example/1.png", "https://img.example/2.png"), read_more = true, content = "Lovely fit", id = "r1"))
        val row = row(0)
        assertEquals("Lovely fit", row.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("3", row.findViewById<TextView>(R.id.tvUpVoteCount).text.toString())
        assertEquals("+1" + activity.getString(R.string.str_more), row.findViewById<TextView>(R.id.tvImageCount).text.toString())

        row.findViewById<View>(R.id.tvViewMore).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("r1", intent.getStringExtra("reviewId"))
        backend.reply("""{"status":"true","reviews":[{"customer_name":"Ann","rating":4,"content":"Lovely fit, true to size",
            "comment":{"content":"Thank you Ann!"}}]}""")
        val detail = Robolectric.buildActivity(ReviewDetailActivity::class.java, intent).setup().get()
        val content = detail.findViewById<TextView>(R.id.tvReviewDetailContent)
        assertEquals("Lovely fit, true to size", awaitMain { content.text.toString().takeIf { it.isNotEmpty() } })
        assertEquals("Thank you Ann!", detail.findViewById<TextView>(R.id.tvReviewDetailComment).text.toString())
        assertEquals("/reviewDetail?appid=shop1&productid=p1&review_id=r1&comments=true", backend.path())
    }

    @Test
    fun votesDependOnTheReviewersEarlierVote() {
        adapter.reviews.add(ReviewsItem(id = "r1"))
        adapter.reviews.add(ReviewsItem(id = "r2", isUpVoted = true))
        row(0).findViewById<View>(R.id.llUpVote).performClick()
        val second = row(1)
        second.findViewById<View>(R.id.llUpVote).performClick()
        second.findViewById<View>(R.id.llDownVote).performClick()
        assertEquals(listOf("r1:upvote", "r2:upvote-cancel", "r2:swap-to-downvote"), votes)
    }
}
