// Live chat list of the Agora live screens: the chat rows of ChatMessageAdapter; on the broadcaster's screen a long
// press on a viewer's message opens the block-user dialog.
package app.live.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.qualaro.integrations.agora.ui.activity.AgoraLiveBroadcastActivity;
import com.qualaro.robin.kotlin.adapter.ChatMessageAdapter;
import com.qualaro.utils.AppUtils;

import java.util.ArrayList;

import app.model.ChatMessage;

public class ChatAdapter extends ChatMessageAdapter {
    /**
     * Kept to look up each row's message by position in onBindViewHolder and to append to in
     * addMessages.
     */
    private final ArrayList<ChatMessage> messages;
    private final Activity activity;

    public ChatAdapter(ArrayList<ChatMessage> messages, Context context, String email, Activity activity) {
        super(context, email);
        this.messages = messages;
        this.activity = activity;
        setMessages(messages);
    }

    public void addMessages(ArrayList<ChatMessage> data, boolean atEnd) {
        if (atEnd) {
            // The insert range starts at the old size, e.g. 10 messages plus 3 new ones notifies
            // positions 10 to 12, so only the new rows are bound.
            int start = messages.size();
            messages.addAll(data);
            notifyItemRangeInserted(start, data.size());
        } else {
            // Any other placement goes to the parent's own addMessages overload.
            addMessages(data);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ChatMessage chat = messages.get(position);
        // Rows are recycled, so the listener is set or cleared on every bind; without the else
        // branch, a reused row showing the owner's message could keep a viewer's block action. The
        // dialog gets the email turned into a database key by AppUtils.toFirebaseKey as the user
        // id.
        if (activity instanceof AgoraLiveBroadcastActivity && !"Owner".equals(chat.role)) {
            holder.itemView.setOnLongClickListener(v -> {
                ((AgoraLiveBroadcastActivity) activity).showBlockUserDialog(AppUtils.toFirebaseKey(chat.customer_email), chat.customer_name, chat.customer_email);
                return true;
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
        }
    }
}
