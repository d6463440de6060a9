/*
 * Runs the product page against TestBackend, where each queued reply answers the next request.
 * Each test opens product 101 as a Shopify store and then feeds the review, question and vote
 * responses the page asks for next. sent and backend.path read the request that was made. The
 * tests wait with awaitMain on blocks that yield null until a condition holds, and rows uses this
 * to wait until a list shows the expected number of children. send covers the ending both forms
 * share: the POST and its body, the thank-you toast, and the loyalty points request that follows.
 * tearDown closes the backend and resets the AppConfig flags and the static current customer.
 */
package com.qualaro.robin.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import app.model.Customer
import com.jayleighs.R
import com.qualaro.robin.kotlin.repository.ProductDetailRepository
import com.qualaro.robin.kotlin.repository.ProductReviewRepository
import com.qualaro.robin.kotlin.ui.reviewdetail.activity.ReviewDetailActivity
import com.qualaro.robin.kotlin.viewmodel2.TestBackend
import com.qualaro.robin.kotlin.viewmodel2.awaitMain
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/** A Shopify store's product reviews (the review app's pages, votes, images, review page, a new review) and a product's questions on the product page. */
@RunWith(RobolectricTestRunner::class)
class ProductReviewsTest {
    private val backend = TestBackend(ProductReviewRepository.FACTORY, ProductDetailRepository.FACTORY)

    /** The next request, once the main looper (where the view models start their calls) has run. */
    private fun sent() = awaitMain { backend.server.takeRequest(10, TimeUnit.MILLISECONDS) }

    @After
    fun tearDown() {
        backend.close()
        AppConfig.STORE_PLATFORM = ""
        AppConfig.productReviewsEnabled = false
        AppConfig.writeReviewImageEnabled = false
        AppConfig.askQuestionEnabled = false
        AppConfig.loyaltyProgramEnabled = false
        Customer.currentUser = null
    }

    private fun open(): ProductDetailsActivity {
        AppConfig.STORE_PLATFORM = "Shopify"
        AppConfig.ACCENT_COLOR = "#DB2777"
        AppConfig.BUY_BUTTON_COLOR = "#000000"
        // The reply is queued before the activity opens, because the page asks for the product as
        // it starts.
        backend.reply(ProductDetailsActivityTest.PRODUCT)
        val activity = ProductDetailsActivityTest.open(Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity::class.java).putExtra("productID", "101"))
        backend.request()
        return activity
    }

    /** The list's rows once it is laid out with [count] of them. */
    private fun rows(activity: Activity, list: Int, count: Int): RecyclerView {
        val rows = activity.findViewById<RecyclerView>(list)
        // Lays out the whole window on each pass until the list holds exactly count children.
        awaitMain { ProductDetailsActivityTest.layout(activity.window.decorView); rows.takeIf { it.childCount == count } }
        return rows
    }

    /** A form of the page sent: its POST to [path] (answered [answer]) and its body, the thank-you toast [thanks], the points of [rule]. */
    private fun send(activity: Activity, button: Int, path: String, answer: String, thanks: Int, rule: String): JSONObject {
        // Two replies are queued in order: answer for the form's POST, then a success for the
        // points request that follows it.
        backend.reply(answer)
        backend.reply("""{"status":"success"}""")
        activity.findViewById<View>(button).performClick()
        val post = sent()
        assertEquals("POST $path", "${post.method} ${post.path}")
        val body = JSONObject(post.body.readUtf8())
        assertEquals(activity.getString(thanks), awaitMain { ShadowToast.getTextOfLatestToast() })
        // The points request carries the signed-in customer's email and the form's rule type,
        // either review or question.
        assertTrue(backend.path().startsWith("/v4/rewardearnpoints?email=ann@example.com&rule_type=$rule"))
        return body
    }

    @Test
    fun reviewsArePagedVotedAndOpenTheirPage() {
        AppConfig.productReviewsEnabled = true
        val activity = open()
        // Queued after open, this reply answers the first reviews page request, whose path is
        // checked next.
        backend.reply("""{"status":"true","rating":4.5,"review_count":2,"reviews":[{"id":"r1","customer_name":"Ann","rating":5,"content":"Lovely fit",
            "read_more":true,"votes_up":3,"votes_down":0,"images":["https://img.example/1.png","https://img.example/2.png"]}]}""")
        assertEquals("/v1/reviews?appid=shop1&productid=101&page=1", backend.path())
        val review = rows(activity, R.id.review_list, 1).getChildAt(0)
        assertEquals("Lovely fit", review.findViewById<TextView>(R.id.tvContent).text.toString())

        // The vote reply returns the review with votes_up 4, and the row's count moves from 3 to 4
        // only once that reply is applied.
        backend.reply("""{"status":"true","reviews":[{"id":"r1","votes_up":4,"votes_down":0}]}""")
        review.findViewById<View>(R.id.llUpVote).performClick()
        val vote = sent()
        assertEquals("/reviewVote?appid=shop1&review_id=r1", vote.path)
        assertEquals("upvote", JSONObject(vote.body.readUtf8()).getString("voteType"))
        val list = activity.findViewById<RecyclerView>(R.id.review_list)
        awaitMain { ProductDetailsActivityTest.layout(list); list.getChildAt(0).findViewById<TextView>(R.id.tvUpVoteCount).text.toString().takeIf { it == "4" } }

        list.getChildAt(0).findViewById<View>(R.id.ivReviewImage).performClick()
        // The image dialog's content holds a group whose first child has one view per review
        // image: two urls give two children.
        val images = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(2, (images.getChildAt(0) as ViewGroup).childCount)

        list.getChildAt(0).findViewById<View>(R.id.tvViewMore).performClick()
        val page = shadowOf(activity).nextStartedActivity
        // Queued before the review page is built, since that page fetches the review with its
        // comments as it starts.
        backend.reply("""{"status":"true","rating":4.5,"review_count":2,"reviews":[{"customer_name":"Ann","rating":5,"content":"Lovely fit, true to size"}]}""")
        val detail = Robolectric.buildActivity(ReviewDetailActivity::class.java, page).setup().get()
        val content = detail.findViewById<TextView>(R.id.tvReviewDetailContent)
        assertEquals("Lovely fit, true to size", awaitMain { content.text.toString().takeIf { it.isNotEmpty() } })
        assertEquals("/reviewDetail?appid=shop1&productid=101&review_id=r1&comments=true", backend.path())

        // With review_count 2 and both rows now shown, the more button hides. This second request
        // asks for page=2.
        backend.reply("""{"status":"true","review_count":2,"reviews":[{"id":"r2","customer_name":"Bo","rating":3,"content":"Thin"}]}""")
        activity.findViewById<View>(R.id.more_reviews_button).performClick()
        assertEquals("/v1/reviews?appid=shop1&productid=101&page=2", sent().path)
        assertEquals("Bo", rows(activity, R.id.review_list, 2).getChildAt(1).findViewById<TextView>(R.id.tvCustomerName).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.more_reviews_button).visibility)
    }

    @Test
    fun aReviewIsWrittenWithAPhotoAndEarnsPoints() {
        AppConfig.writeReviewImageEnabled = true
        AppConfig.loyaltyProgramEnabled = true
        AppConfig.productReviewsEnabled = true
        // The signed-in customer supplies the email that the points request carries.
        Customer.currentUser = Customer().apply { email = "ann@example.com" }
        val activity = open()
        backend.reply("""{"status":"true","reviews":[]}""")
        backend.request()

        // The image list starts with a single tile, and tapping it starts a picker for a result.
        rows(activity, R.id.review_images, 1).getChildAt(0).findViewById<View>(R.id.cvProductReviewImage).performClick()
        val photo = Uri.parse("content://photos/1")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The content resolver serves a real 4 by 4 PNG for the picked uri, so the page can decode
        // it as an image.
        shadowOf(activity.contentResolver).registerInputStream(photo, png.toByteArray().inputStream())
        // Returns the picked uri as the result of the intent the page started, after which the
        // list shows two tiles.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        rows(activity, R.id.review_images, 2)

        activity.findViewById<EditText>(R.id.review_author).setText("Ann")
        activity.findViewById<EditText>(R.id.review_email).setText("ann@example.com")
        activity.findViewById<RatingBar>(R.id.review_rating).rating = 4f
        activity.findViewById<EditText>(R.id.review_message).setText("Lovely fit")
        val review = send(activity, R.id.submit_review_button, "/review", """{"status":"true","reviews":[]}""", R.string.review_submitted_message, "review")
        // The rating is sent as the string 4 and the title comes from the product reply. files
        // holds the one photo as a JSON array inside a string.
        assertEquals("4", review.getString("reviewRating"))
        assertEquals("Linen Tee", review.getString("productTitle"))
        assertEquals(1, JSONArray(review.getString("files")).length())
    }

    @Test
    fun questionsAreListedVotedAndAskedAndEarnPoints() {
        AppConfig.askQuestionEnabled = true
        AppConfig.loyaltyProgramEnabled = true
        Customer.currentUser = Customer().apply { email = "ann@example.com" }
        val activity = open()
        backend.reply("""{"status":"true","questionCount":1,"data":[{"body":"Is it linen?","answers":[{"id":5,"body":"Yes, 100%","votes_up":2,"votes_down":0}]}]}""")
        // The questions query puts productid before appid.
        assertEquals("/questions?productid=101&appid=shop1", backend.path())
        val questions = activity.findViewById<RecyclerView>(R.id.question_list)
        // Each call lays out the window again before taking the first question row.
        fun question(): View = awaitMain { ProductDetailsActivityTest.layout(activity.window.decorView); questions.getChildAt(0) }
        assertEquals("Q: Is it linen?", question().findViewById<TextView>(R.id.questionTitle).text.toString())

        question().findViewById<View>(R.id.expandLayout).performClick()
        fun answer(): View = awaitMain { question().findViewById<RecyclerView>(R.id.answersList).also { ProductDetailsActivityTest.layout(it) }.getChildAt(0) }
        // The vote reply raises answer 5's votes_up from 2 to 3, and the count is polled until it
        // shows 3.
        backend.reply("""{"status":"true","data":[{"body":"Is it linen?","answers":[{"id":5,"votes_up":3,"votes_down":0}]}]}""")
        answer().findViewById<View>(R.id.upvoteButton).performClick()
        val vote = sent()
        assertEquals("POST /answerVote?appid=shop1&answer_id=5", "${vote.method} ${vote.path}")
        awaitMain { answer().findViewById<TextView>(R.id.upvotesCount).text.toString().takeIf { it == "3" } }

        activity.findViewById<EditText>(R.id.question_edittext).setText("Does it shrink?")
        activity.findViewById<EditText>(R.id.question_name).setText("Ann")
        activity.findViewById<EditText>(R.id.question_email).setText("ann@example.com")
        // The body carries the question text and the product id 101 as a string.
        val asked = send(activity, R.id.ask_question_button, "/question", """{"status":"true"}""", R.string.question_submitted_message, "question")
        assertEquals("Does it shrink?", asked.getString("question"))
        assertEquals("101", asked.getString("product_id"))
    }
}
