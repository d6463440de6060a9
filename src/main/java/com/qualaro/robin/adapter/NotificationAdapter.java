/*
 * Shows notifications as cards with a title, a message and an optional image, and opens the
 * notification's deep link when a card is tapped. The list is not set in the constructor, so
 * setNotifications has to be called before the RecyclerView asks for the item count. Each bind
 * fills the texts, loads the image with Glide when one is given, and attaches a click listener.
 * That listener turns the notification's title, type and value into a DeepLinkMapping for
 * AccountNavigator.
 */
package com.qualaro.robin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DeepLinkMapping;
import app.model.Notification;

import com.bumptech.glide.Glide;
import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AccountNavigator;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    private List<Notification> notifications;
    private Context context;
    private Activity activity;

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView imageView;
        public FontTextView messageText;
        public FontTextView titleText;

        public NotificationViewHolder(View view) {
            super(view);
            this.titleText = (FontTextView) view.findViewById(R.id.notif_title);
            this.messageText = (FontTextView) view.findViewById(R.id.notif_message);
            this.imageView = (ImageView) view.findViewById(R.id.imgNotification);
            this.cardView = (CardView) view.findViewById(R.id.cvParent);
        }
    }

    public NotificationAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * The notification's title, type and value become the mapping's name, type and value.
     * AccountNavigator receives both the activity and the context, along with the "Notification
     * Activity" label.
     */
    private void openNotification(int position, View v) {
        DeepLinkMapping obj = new DeepLinkMapping();
        obj.setName(this.notifications.get(position).getNotificationTitle());
        obj.setType(this.notifications.get(position).getNotificationType());
        obj.setValue(this.notifications.get(position).getNotificationValue());
        AccountNavigator.openDeepLink(this.activity, this.context, obj, "Notification Activity");
    }

    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        Notification item = this.notifications.get(position);
        holder.titleText.setText(item.getNotificationTitle());
        holder.messageText.setText(item.getNotificationMessage());
        try {
            // Glide is only asked to load when an image is given. Any exception here is logged
            // through logException and printed, and the row still binds.
            if (item.getNotificationImage() != null) {
                Glide.with(this.context).load(item.getNotificationImage()).into(holder.imageView);
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        // The listener captures the position from this bind and is replaced when the holder is
        // bound again.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotification(position, v);
            }
        });
    }

    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_notification, parent, false);
        return new NotificationViewHolder(itemView);
    }

    /**
     * Replaces the list without notifying the adapter, so callers must call a notify method before
     * a change shows.
     */
    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public int getItemCount() {
        return this.notifications.size();
    }
}
