package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.data.request.AskQuestionRequestBody
import com.qualaro.robin.kotlin.data.request.VoteAnswerRequestBody
import com.qualaro.robin.kotlin.model.AskQuestionResponse
import com.qualaro.robin.kotlin.model.RedeemResponse
import com.qualaro.robin.kotlin.repository.ProductDetailRepository
import com.qualaro.robin.kotlin.viewmodel.ProductDetailViewModelFactory
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SupportViewModelTest {
    private val backend = TestBackend(ProductDetailRepository.FACTORY)
    private val viewModel = ProductDetailViewModelFactory(backend.context).create(SupportViewModel::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun productQuestionsAreListedAskedAndVoted() {
        backend.reply("""{"status":"true","questionCount":1,"data":[{"body":"Is it cotton?",
            "answers":[{"id":5,"body":"Yes, 100%","answererName":"Shop","votes_up":2,"votes_down":0}]}]}""")
        var questions: AskQuestionResponse? = null
        viewModel.loadProduct("p1", { questions = it }) { throw it }
        val question = awaitMain { questions }.data!![0]
        assertEquals("Is it cotton?", question.body)
        assertEquals("Yes, 100%", question.answers!![0].body)
        assertFalse(question.isExpandable)
        assertEquals("/questions?productid=p1&appid=shop1", backend.path())

        backend.reply("""{"status":"true"}""")
        var asked: String? = null
        viewModel.askQuestion(AskQuestionRequestBody("Does it shrink?", "ann@example.com", "Ann", "shop1", "p1"), { asked = it.string() }) { throw it }
        awaitMain { asked }
        val ask = backend.request()
        assertEquals("POST /question", "${ask.method} ${ask.path}")
        assertEquals("Does it shrink?", JSONObject(ask.body.readUtf8()).getString("question"))

        backend.reply("""{"status":"true","data":[{"body":"Is it cotton?","answers":[{"id":5,"votes_up":3}]}]}""")
        var voted: AskQuestionResponse? = null
        viewModel.voteAnswer(5, VoteAnswerRequestBody("upvote"), { voted = it }) { throw it }
        assertEquals(3, awaitMain { voted }.data!![0].answers!![0].votesUp)
        val vote = backend.request()
        assertEquals("POST /answerVote?appid=shop1&answer_id=5", "${vote.method} ${vote.path}")
        assertEquals("""{"voteType":"upvote"}""", vote.body.readUtf8())

        backend.reply("""{"status":"true"}""")
        var earned: RedeemResponse? = null
        viewModel.redeemEarnPoints("ann@example.com", "question", { earned = it }) { throw it }
        assertEquals("true", awaitMain { earned }.status)
        assertEquals("/v4/rewardearnpoints?email=ann%40example.com&rule_type=question&appid=shop1", backend.path())
    }
}
