/*
 * Renders notification items as cards with a title, a message and an image loaded through Glide,
 * and turns a tap on a card into navigation. The tap builds a DeepLinkMapping from the item's
 * title, type and value. It passes that mapping, with the activity, the context and a fixed source
 * label, to AccountNavigator.navigate. The constructor's context serves image loading and
 * navigation; the activity is used only for navigation.
 */
package com.qualaro.robin.kotlin.ui.notification.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DeepLinkMapping;

import com.bumptech.glide.Glide;
import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.model.NotificationItem;
import com.qualaro.utils.AccountNavigator;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;

public final class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * The caller's list is held by reference and never modified here; taps read it again through
     * getItems at the position captured during binding.
     */
    private ArrayList<NotificationItem> items;
    @SuppressLint("StaticFieldLeak")
    private Context context;
    @SuppressLint("StaticFieldLeak")
    private Activity activity;

    public NotificationAdapter(ArrayList<NotificationItem> items, Context context, Activity activity) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    public final ArrayList<NotificationItem> getItems() {
        return items;
    }

    public final Activity getActivity() {
        return activity;
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        holder.getTitle().setText(items.get(position).getTitle());
        holder.getMessage().setText(items.get(position).getMessage());
        // Glide loads the image URL into the row's ImageView using the adapter's context, not the
        // row view's context.
        Glide.with(context).load(items.get(position).getImageurl())
                .into(holder.getImage());
        holder.getCard().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The mapping's name comes from the item's title, and its type and value from the
                // item's own fields; "Notification Activity" is passed as the source label.
                DeepLinkMapping deepLinkMapping = new DeepLinkMapping();
                deepLinkMapping.setName(getItems().get(position).getTitle());
                deepLinkMapping.setType(getItems().get(position).getType());
                deepLinkMapping.setValue(getItems().get(position).getValue());
                AccountNavigator.navigate(getActivity(), getContext(), deepLinkMapping, "Notification Activity");
            }
        });
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, leaving it to RecyclerView to
        // attach the row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_notification, parent, false);
        return new NotificationViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the title, message, image and card views of one template_notification row.
     */
    public static final class NotificationViewHolder extends RecyclerView.ViewHolder {
        private FontTextView title;
        private FontTextView message;
        private ImageView image;
        private CardView card;

        /**
         * The row must contain each id with the cast type; otherwise the cast throws, or a field
         * stays null and binding fails.
         */
        public NotificationViewHolder(View itemView) {
            super(itemView);
            title = (FontTextView) itemView.findViewById(ViewIds.notificationTitle);
            message = (FontTextView) itemView.findViewById(ViewIds.notificationMessage);
            image = (ImageView) itemView.findViewById(ViewIds.notificationImage);
            card = (CardView) itemView.findViewById(ViewIds.notificationCard);
        }

        public final CardView getCard() {
            return card;
        }

        public final ImageView getImage() {
            return image;
        }

        public final FontTextView getTitle() {
            return title;
        }

        public final FontTextView getMessage() {
            return message;
        }
    }
}
