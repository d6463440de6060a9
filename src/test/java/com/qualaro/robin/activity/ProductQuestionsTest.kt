package com.qualaro.robin.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import app.model.AppConfig2
import app.model.Customer
import com.jayleighs.R
import com.qualaro.robin.kotlin.repository.ProductDetailRepository
import com.qualaro.robin.kotlin.viewmodel2.TestBackend
import com.qualaro.robin.kotlin.viewmodel2.awaitMain
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** A product's questions and answers on the product page, when the store enables them. */
@RunWith(RobolectricTestRunner::class)
class ProductQuestionsTest {
    private val backend = TestBackend(ProductDetailRepository.FACTORY)

    /** The next request, once the main looper (where the view models start their calls) has run. */
    private fun sent() = awaitMain { backend.server.takeRequest(10, TimeUnit.MILLISECONDS) }

    @After
    fun tearDown() {
        backend.close()
        AppConfig.STORE_PLATFORM = ""
        AppConfig2.askQuestionEnabled = false
        AppConfig2.loyaltyProgramEnabled = false
        Customer.currentUser = null
    }

    @Test
    fun questionsAreListedVotedAndAskedAndEarnPoints() {
        AppConfig.STORE_PLATFORM = "Shopify"
        AppConfig.ACCENT_COLOR = "#DB2777"
        AppConfig.BUY_BUTTON_COLOR = "#000000"
        AppConfig2.askQuestionEnabled = true
        AppConfig2.loyaltyProgramEnabled = true
        Customer.currentUser = Customer().apply { email = "ann@example.com" }
        backend.reply(ProductDetailsActivityTest.PRODUCT)
        val activity = ProductDetailsActivityTest.open(Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity::class.java).putExtra("productID", "101"))
        backend.request()
        backend.reply("""{"status":"true","questionCount":1,"data":[{"body":"Is it linen?","answers":[{"id":5,"body":"Yes, 100%","votes_up":2,"votes_down":0}]}]}""")
        assertEquals("/questions?productid=101&appid=shop1", backend.path())
        val questions = activity.findViewById<RecyclerView>(R.id.question_list)
        fun question(): View = awaitMain { ProductDetailsActivityTest.layout(activity.window.decorView); questions.getChildAt(0) }
        assertEquals("Q: Is it linen?", question().findViewById<TextView>(R.id.questionTitle).text.toString())

        question().findViewById<View>(R.id.expandLayout).performClick()
        fun answer(): View = awaitMain { question().findViewById<RecyclerView>(R.id.answersList).also { ProductDetailsActivityTest.layout(it) }.getChildAt(0) }
        backend.reply("""{"status":"true","data":[{"body":"Is it linen?","answers":[{"id":5,"votes_up":3,"votes_down":0}]}]}""")
        answer().findViewById<View>(R.id.upvoteButton).performClick()
        val vote = sent()
        assertEquals("POST /answerVote?appid=shop1&answer_id=5", "${vote.method} ${vote.path}")
        awaitMain { answer().findViewById<TextView>(R.id.upvotesCount).text.toString().takeIf { it == "3" } }

        activity.findViewById<EditText>(R.id.question_edittext).setText("Does it shrink?")
        activity.findViewById<EditText>(R.id.question_name).setText("Ann")
        activity.findViewById<EditText>(R.id.question_email).setText("ann@example.com")
        backend.reply("""{"status":"true"}""")
        backend.reply("""{"status":"success"}""")
        activity.findViewById<View>(R.id.ask_question_button).performClick()
        val ask = sent()
        assertEquals("POST /question", "${ask.method} ${ask.path}")
        val asked = JSONObject(ask.body.readUtf8())
        assertEquals("Does it shrink?", asked.getString("question"))
        assertEquals("101", asked.getString("product_id"))
        assertEquals(activity.getString(R.string.question_submitted_message), awaitMain { ShadowToast.getTextOfLatestToast() })
        assertTrue(backend.path().startsWith("/v4/rewardearnpoints?email=ann@example.com&rule_type=question"))
    }
}
