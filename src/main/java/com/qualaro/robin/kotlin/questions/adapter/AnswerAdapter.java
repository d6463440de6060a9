/*
 * Binds a list of answer items to rows of the item_answers layout and turns taps on the two vote
 * buttons into calls to the listener given at construction. For each row, onBindViewHolder fills
 * the text, hides the parts whose data is absent, and installs fresh click listeners. Each
 * listener picks a vote-type string from the answer's current upvoted and downvoted flags, stores
 * it on the holder, then passes the answer id, that string and the answer itself to the listener.
 * The adapter reads the list it was given but never adds or removes items.
 */
package com.qualaro.robin.kotlin.questions.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.model.AnswersItem;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {
    private ArrayList<AnswersItem> answers;
    @SuppressLint("StaticFieldLeak")
    private Context context;
    /**
     * Receives (answer id, vote-type string, answer) on each vote tap, but only for answers whose
     * id is non-null.
     */
    private final Function3<? super Integer, ? super String, ? super AnswersItem, Unit> voteAnswerListener;

    public AnswerAdapter(ArrayList<AnswersItem> items, Context context,
            Function3<? super Integer, ? super String, ? super AnswersItem, Unit> voteAnswerListener) {
        this.answers = items;
        this.context = context;
        this.voteAnswerListener = voteAnswerListener;
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int position) {
        AnswersItem answer = answers.get(position);

        // Both branches set visibility because holders are recycled: without the GONE branch, a
        // row reused from an answer with a body would keep showing that body for an answer without
        // one.
        String body = answer.getBody();
        if (body != null && !body.isEmpty()) {
            // The shown text is the answer_list string resource, one space, then the body, so a
            // body of "Yes" appears as that label followed by " Yes".
            holder.getBody().setText(
                    context.getResources().getString(R.string.answer_list) +
                            " " +
                            answer.getBody());

            holder.getBody().setVisibility(View.VISIBLE);
        } else {
            holder.getBody().setVisibility(View.GONE);
        }
        String answererName = answer.getAnswererName();
        // Name and image are shown or hidden together, keyed only on the name being non-empty;
        // this method loads no content into the image view.
        if (answererName != null && !answererName.isEmpty()) {
            holder.getAnswererName().setText(answer.getAnswererName());

            holder.getAnswererName().setVisibility(View.VISIBLE);
            holder.getImage().setVisibility(View.VISIBLE);
        } else {
            holder.getAnswererName().setVisibility(View.GONE);
            holder.getImage().setVisibility(View.GONE);
        }
        // Only the up count is tested: when it is non-null both count layouts show, and when it is
        // null both are hidden whatever the down count holds.
        if (answer.getVotesUp() != null) {
            holder.getUpvoteCountLayout().setVisibility(View.VISIBLE);
            holder.getDownvoteCountLayout().setVisibility(View.VISIBLE);

            holder.getUpvotesCount().setText(String.valueOf(answer.getVotesUp()));
            holder.getDownvotesCount().setText(String.valueOf(answer.getVotesDown()));
        } else {
            holder.getUpvoteCountLayout().setVisibility(View.GONE);
            holder.getDownvoteCountLayout().setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so each one closes over the answer and holder of
        // the current binding. The upvoted check comes first, so an answer with both flags set
        // gives "upvote-cancel"; upvoted=false with downvoted=true gives "swap-to-upvote"; neither
        // flag gives "upvote".
        holder.getUpvoteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (answer.isUpVoted()) {
                    holder.setVoteType("upvote-cancel");
                    answer.setUpVoted(true);
                } else if (answer.isDownVoted()) {
                    holder.setVoteType("swap-to-upvote");
                } else {
                    holder.setVoteType("upvote");
                }

                // With a null id the tap still sets the vote type on the holder, but the listener
                // is not called.
                Integer id = answer.getId();
                if (id != null) {
                    voteAnswerListener.invoke(id, holder.getVoteType(), answer);
                }
            }
        });

        // Mirrors the upvote logic: downvoted gives "downvote-cancel", otherwise upvoted gives
        // "swap-to-downvote", otherwise "downvote"; the downvoted check comes first.
        holder.getDownvoteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (answer.isDownVoted()) {
                    holder.setVoteType("downvote-cancel");
                } else if (answer.isUpVoted()) {
                    holder.setVoteType("swap-to-downvote");
                } else {
                    holder.setVoteType("downvote");
                }

                Integer id = answer.getId();
                if (id != null) {
                    voteAnswerListener.invoke(id, holder.getVoteType(), answer);
                }
            }
        });
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, because RecyclerView attaches
        // the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answers, parent, false);
        return new AnswerViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    /**
     * Caches the row's views once per inflated row, so binding does not repeat the findViewById
     * lookups.
     */
    public static final class AnswerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the vote type chosen by the last tap on this row; each click handler writes it
         * just before reading it, so a value left over from an earlier binding is never sent.
         */
        public String voteType;
        private CustomTextView body;
        private CustomTextView answererName;
        private ImageView image;
        private CustomTextView upvotesCount;
        private CustomTextView downvotesCount;
        private LinearLayoutCompat upvoteButton;
        private LinearLayoutCompat downvoteButton;
        private LinearLayoutCompat upvoteCountLayout;
        private LinearLayoutCompat downvoteCountLayout;

        /**
         * The inflated layout must contain each id with the cast type; otherwise the cast throws,
         * or a field stays null and binding fails.
         */
        public AnswerViewHolder(View itemView) {
            super(itemView);
            body = (CustomTextView) itemView.findViewById(ViewIds.answerBody);
            answererName = (CustomTextView) itemView.findViewById(ViewIds.answererName);
            image = (ImageView) itemView.findViewById(ViewIds.answererImage);
            upvotesCount = (CustomTextView) itemView.findViewById(ViewIds.upvotesCount);
            downvotesCount = (CustomTextView) itemView.findViewById(ViewIds.downvotesCount);
            upvoteButton = (LinearLayoutCompat) itemView.findViewById(ViewIds.upvoteButton);
            downvoteButton = (LinearLayoutCompat) itemView.findViewById(ViewIds.downvoteButton);
            upvoteCountLayout = (LinearLayoutCompat) itemView.findViewById(ViewIds.upvoteCountLayout);
            downvoteCountLayout = (LinearLayoutCompat) itemView.findViewById(ViewIds.downvoteCountLayout);
        }

        public final String getVoteType() {
            return voteType;
        }

        public final ImageView getImage() {
            return image;
        }

        public final LinearLayoutCompat getDownvoteButton() {
            return downvoteButton;
        }

        public final LinearLayoutCompat getUpvoteButton() {
            return upvoteButton;
        }

        public final LinearLayoutCompat getUpvoteCountLayout() {
            return upvoteCountLayout;
        }

        public final LinearLayoutCompat getDownvoteCountLayout() {
            return downvoteCountLayout;
        }

        public final CustomTextView getBody() {
            return body;
        }

        public final CustomTextView getAnswererName() {
            return answererName;
        }

        public final CustomTextView getDownvotesCount() {
            return downvotesCount;
        }

        public final CustomTextView getUpvotesCount() {
            return upvotesCount;
        }

        public final void setVoteType(String voteType) {
            this.voteType = voteType;
        }
    }
}
