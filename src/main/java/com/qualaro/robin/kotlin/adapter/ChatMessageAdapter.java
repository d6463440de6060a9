/*
 * Displays a list of ChatMessage rows in a RecyclerView, inflating item_chat for each row and
 * caching its subviews in ChatViewHolder. The list starts empty; setMessages swaps in a caller's
 * list and redraws everything, while addMessages inserts a batch at the top with one insert
 * notification per item. onBindViewHolder fills a row only when the emailId given at construction
 * is non-empty, and bindAvatar then tints the avatar and shows the sender's first letter.
 * Exceptions during binding or list changes are caught and sent to the shared error logger.
 */
package com.qualaro.robin.kotlin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ChatMessage;

import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ChatViewHolder> {

    /**
     * Looks up each subview once per inflated row, and every lookup must succeed: checkNotNull
     * throws while the holder is built if item_chat lacks one of the ids.
     */
    public static final class ChatViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout rootLayout;
        private LinearLayoutCompat leftLayout;
        private LinearLayoutCompat rightLayout;
        private FontTextView avatarText;
        private FontTextView messageText;
        private FontTextView timeText;
        private FontTextView nameText;

        public ChatViewHolder(View itemView) {
            super(itemView);

            ConstraintLayout rctRootLayout = itemView.findViewById(ViewIds.chatRootLayout);
            Intrinsics.checkNotNull(rctRootLayout);
            rootLayout = rctRootLayout;

            LinearLayoutCompat rctLeftLayout = itemView.findViewById(ViewIds.chatLeftLayout);
            Intrinsics.checkNotNull(rctLeftLayout);
            leftLayout = rctLeftLayout;

            LinearLayoutCompat rctRightLayout = itemView.findViewById(ViewIds.chatRightLayout);
            Intrinsics.checkNotNull(rctRightLayout);
            rightLayout = rctRightLayout;

            FontTextView mesTextView = itemView.findViewById(ViewIds.chatMessageText);
            Intrinsics.checkNotNull(mesTextView);
            messageText = mesTextView;

            FontTextView nTextView = itemView.findViewById(ViewIds.chatNameText);
            Intrinsics.checkNotNull(nTextView);
            nameText = nTextView;

            FontTextView tTextView = itemView.findViewById(ViewIds.chatTimeText);
            Intrinsics.checkNotNull(tTextView);
            timeText = tTextView;

            // avatarText is the left avatar view, so bindAvatar always tints and labels that one.
            FontTextView aLeftTextView = itemView.findViewById(ViewIds.chatLeftAvatarText);
            Intrinsics.checkNotNull(aLeftTextView);
            avatarText = aLeftTextView;

            FontTextView aRightTextView = itemView.findViewById(ViewIds.chatRightAvatarText);
            Intrinsics.checkNotNull(aRightTextView);
        }

        public final ConstraintLayout getRootLayout() {
            return rootLayout;
        }

        public final LinearLayoutCompat getLeftLayout() {
            return leftLayout;
        }

        public final LinearLayoutCompat getRightLayout() {
            return rightLayout;
        }

        public final FontTextView getAvatarText() {
            return avatarText;
        }

        public final FontTextView getMessageText() {
            return messageText;
        }

        public final FontTextView getTimeText() {
            return timeText;
        }

        public final FontTextView getNameText() {
            return nameText;
        }


    }

    /**
     * A non-empty value enables filling rows in onBindViewHolder; null makes the length check
     * throw into the catch.
     */
    private String emailId;
    private ArrayList<ChatMessage> messages;

    public ChatMessageAdapter(Context context, String emailId) {
        super();
        this.emailId = emailId;
        messages = new ArrayList<>();
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
        return new ChatViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {

        ChatMessage chat = messages.get(position);

        try {
            // Only a non-empty emailId fills the row; otherwise a recycled holder keeps whatever
            // views and text it had from its earlier item.
            if (emailId.length() > 0) {
                holder.getRightLayout().setVisibility(View.VISIBLE);
                holder.getLeftLayout().setVisibility(View.GONE);
                holder.getRootLayout().setVisibility(View.GONE);
                holder.getTimeText().setVisibility(View.GONE);
                holder.getNameText().setText(chat.getCustomer_name());
                holder.getMessageText().setText(chat.getMessage());
                bindAvatar(holder, chat.customer_name, chat.color_hex);
            }
        } catch (Exception e) {
            // On any failure, for example a null emailId, both message layouts are hidden so
            // neither side is shown.
            holder.getRightLayout().setVisibility(View.GONE);
            holder.getLeftLayout().setVisibility(View.GONE);
            MyApplicationKt.errorLogger.logException(e, true);
        }
    }


    @Override
    public int getItemCount() {
        // Replaces a null list, possible after setMessages(null), with an empty one so the count
        // is 0 and later adds have a list to insert into.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return messages.size();
    }

    public final void setMessages(ArrayList<ChatMessage> messages) {

        try {
            this.messages = new ArrayList<>();
            // Keeps the caller's list object itself, so edits the caller makes to it later are
            // seen on the next bind without a notification.
            this.messages = messages;
            notifyDataSetChanged();
        } catch (Exception e) {
            MyApplicationKt.errorLogger.logException(e, true);
        }

    }

    /**
     * Inserts the batch at the head in its own order: with messages [C] and data [A, B], index 0
     * gives [A, C], then index 1 gives [A, B, C]. A null data fails the parameter check before the
     * try and reaches the caller.
     */
    public final void addMessages(ArrayList<ChatMessage> data) {
        Intrinsics.checkNotNullParameter(data, "data");


        try {
            int len = data.size();
            for (int i = 0; i < len; ++i) {
                messages.add(i, data.get(i));
                notifyItemInserted(i);
            }
        } catch (Exception e) {
            MyApplicationKt.errorLogger.logException(e, true);
        }


    }

    /**
     * Tints the avatar background black when color_hex is empty, else with the parsed colour, then
     * shows name's first character. A null argument, an empty name or a string Color.parseColor
     * rejects throws and is only printed; since the tint comes first, a bad colour leaves the
     * previous letter in place.
     */
    private final void bindAvatar(ChatViewHolder h, String name, String color_hex) {

        try {
            if (color_hex.length() == 0) {
                h.getAvatarText().getBackground().setTint(Color.BLACK);
                h.getAvatarText().setText(String.valueOf(name.charAt(0)));
            } else {
                h.getAvatarText().getBackground().setTint(Color.parseColor(color_hex));
                h.getAvatarText().setText(String.valueOf(name.charAt(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
