/*
 * Shows an expandable list of questions, each row holding a nested RecyclerView of its answers.
 * Every bind builds a fresh AnswerAdapter and passes its vote callbacks straight up to
 * onvoteAnswer. Whether a row is open is stored in each QuestionsData's isExpandable flag, not in
 * the view. This keeps the open or closed state correct when holders are recycled. A tap on the
 * header flips that flag and redraws the whole list.
 */
package com.qualaro.robin.kotlin.questions.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jayleighs.R
import com.qualaro.robin.ViewIds
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.model.AnswersItem
import com.qualaro.robin.kotlin.model.QuestionsData

class QuestionAdapter(
    var items: ArrayList<QuestionsData>,
    private var mContext: Context,
    private var onvoteAnswer: (position: Int,isHelpful: String,item: AnswersItem) -> Unit,
) : RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>() {

    class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: CustomTextView = itemView.findViewById(ViewIds.questionTitle)
        var answersList: RecyclerView = itemView.findViewById(ViewIds.answersList)
        var arrow: ImageView = itemView.findViewById(ViewIds.arrowIcon)
        var expandLayout: RelativeLayout = itemView.findViewById(ViewIds.expandLayout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_questions, parent, false)
        // mContext is replaced with the parent's context, and later binds use that context for
        // strings, drawables and the nested layout manager.
        mContext = parent.context
        return QuestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val item = items[position]

        // The title is the question_list string, a space, then the question body.
        holder.title.text = mContext.resources.getString(R.string.question_list)+" "+item.body

        holder.answersList.layoutManager = LinearLayoutManager(mContext)

        // The cast throws ClassCastException if answers is some other List type. The three values
        // AnswerAdapter reports are forwarded unchanged to onvoteAnswer.
        holder.answersList.adapter = AnswerAdapter(item.answers as ArrayList<AnswersItem>,
            mContext
        ) { pos, voteType, item ->
            onvoteAnswer.invoke(pos,voteType,item)
        }

        // Open rows show the answers and an up arrow. Closed rows hide the answers with GONE, so
        // they take no space, and show a down arrow.
        if (item.isExpandable) {
            holder.answersList.visibility = View.VISIBLE
            holder.arrow.background = ContextCompat.getDrawable(mContext, R.drawable.ic_baseline_keyboard_arrow_up_24)
        } else {
            holder.answersList.visibility = View.GONE
            holder.arrow.background = ContextCompat.getDrawable(mContext, R.drawable.ic_baseline_keyboard_arrow_down_24)
        }

        holder.expandLayout.setOnClickListener {
            // The flag is flipped on the model. notifyDataSetChanged then rebinds every row, which
            // redraws this one with the new visibility and arrow.
            items[position].isExpandable = !items[position].isExpandable
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int = items.size
}
