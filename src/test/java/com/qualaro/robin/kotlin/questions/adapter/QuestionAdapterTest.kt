package com.qualaro.robin.kotlin.questions.adapter

import android.os.Looper
import android.view.View
import android.widget.TextView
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
    fun questionExpandsToItsAnswersAndReportsVotes() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val answer = AnswersItem(votesDown = 0, votesUp = 2, answererName = "Shop", id = 5, body = "Yes, 100%")
        val votes = mutableListOf<Pair<Int, String>>()
        val adapter = QuestionAdapter(arrayListOf(QuestionsData("Is it cotton?", arrayListOf(answer))), activity) { id, type, _ -> votes += id to type }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        fun layout(): View {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 1600)
            shadowOf(Looper.getMainLooper()).idle()
            return list.findViewHolderForAdapterPosition(0)!!.itemView
        }

        var row = layout()
        assertEquals("Q: Is it cotton?", row.findViewById<TextView>(R.id.questionTitle).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.answersList).visibility)

        row.findViewById<View>(R.id.expandLayout).performClick()
        row = layout()
        val answers = row.findViewById<RecyclerView>(R.id.answersList)
        assertEquals(View.VISIBLE, answers.visibility)
        answers.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        answers.layout(0, 0, 480, 800)
        val answerRow = answers.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("A: Yes, 100%", answerRow.findViewById<TextView>(R.id.answerBody).text.toString())
        assertEquals("2", answerRow.findViewById<TextView>(R.id.upvotesCount).text.toString())

        answerRow.findViewById<View>(R.id.upvoteButton).performClick()
        answer.isDownVoted = true
        answerRow.findViewById<View>(R.id.upvoteButton).performClick()
        assertEquals(listOf(5 to "upvote", 5 to "swap-to-upvote"), votes)
    }
}
