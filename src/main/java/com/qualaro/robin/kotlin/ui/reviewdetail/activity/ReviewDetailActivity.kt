/*
 * Reads productId and reviewId from the intent and asks ReviewViewModel.loadReview for them. The
 * first review of the result fills four text views, and a failure writes its message into the
 * content view instead.
 */
package com.qualaro.robin.kotlin.ui.reviewdetail.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.jayleighs.R
import com.qualaro.robin.kotlin.viewmodel.ProductReviewViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.ReviewViewModel

/** One review in full ("productId", "reviewId"), loaded through ReviewViewModel.loadReview: name, rating, text and the shop's reply. */
class ReviewDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_detail)
        val viewModel = ViewModelProvider(this, ProductReviewViewModelFactory(this)).get(ReviewViewModel::class.java)
        // A missing extra is passed as an empty string rather than null.
        viewModel.loadReview(intent.getStringExtra("productId").orEmpty(), intent.getStringExtra("reviewId").orEmpty(), { detail ->
            val review = detail.reviews.firstOrNull() ?: return@loadReview
            findViewById<TextView>(R.id.tvReviewDetailName).text = review.customerName
            // A null rating shows as empty text, any other as its toString.
            findViewById<TextView>(R.id.tvReviewDetailRating).text = review.rating?.toString().orEmpty()
            findViewById<TextView>(R.id.tvReviewDetailContent).text = review.content
            // The reply is reached through a nullable comment, so a review without one shows
            // empty.
            findViewById<TextView>(R.id.tvReviewDetailComment).text = review.comment?.content.orEmpty()
        }, { findViewById<TextView>(R.id.tvReviewDetailContent).text = it.message })
    }
}
