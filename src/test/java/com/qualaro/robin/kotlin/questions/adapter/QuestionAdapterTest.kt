/*
 * Checks that QuestionAdapter's vote callback reports a swap when an answer already marked as
 * down-voted is up-voted. The question row is expanded to reveal its nested answers list. That
 * list gets its own measure and layout so its first answer row exists. The callback records each
 * answer id with its vote type.
 */
package com.qualaro.robin.kotlin.questions.adapter

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jayleighs.R
import com.qualaro.robin.kotlin.model.AnswersItem
import com.qualaro.robin.kotlin.model.QuestionsData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuestionAdapterTest {
    @Test
    fun upvoteOfADownVotedAnswerSwapsTheVote() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val answer = AnswersItem(votesDown = 0, votesUp = 2, answererName = "Shop", id = 5, body = "Yes, 100%")
        val votes = mutableListOf<Pair<Int, String>>()
        // The third callback argument is ignored; only the answer id and vote type are kept, in
        // call order.
        val adapter = QuestionAdapter(arrayListOf(QuestionsData("Is it cotton?", arrayListOf(answer))), activity) { id, type, _ -> votes += id to type }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // Lays out the outer list and idles the looper, then returns the first question row; it is
        // called again after the expand click so the row is read after any rebinding.
        fun layout(): View {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 1600)
            shadowOf(Looper.getMainLooper()).idle()
            return list.findViewHolderForAdapterPosition(0)!!.itemView
        }

        layout().findViewById<View>(R.id.expandLayout).performClick()
        val answers = layout().findViewById<RecyclerView>(R.id.answersList)
        // The nested answers list needs its own measure and layout pass before its rows exist.
        answers.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        answers.layout(0, 0, 480, 800)
        // The flag is set after binding, and the expected swap-to-upvote shows the click reads it
        // from this same AnswersItem when it happens.
        answer.isDownVoted = true
        answers.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.upvoteButton).performClick()
        assertEquals(listOf(5 to "swap-to-upvote"), votes)
    }
}
