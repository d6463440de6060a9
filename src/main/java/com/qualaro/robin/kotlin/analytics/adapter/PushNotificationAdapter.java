/*
 * Shows sent push notifications in a RecyclerView, one row per NotificationDatas entry with its
 * title, body, device and open counts, click-through rate, campaign and send date. The list starts
 * empty and is handed out through getItems, so callers fill it in place, and the adapter reads
 * that same list at bind time and for its count. Each bind sets every view from the entry. It
 * switches visibility when the title or campaign is empty and shows the row's progress bar only on
 * the last row.
 */
package com.qualaro.robin.kotlin.analytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.model.NotificationDatas;

import java.util.ArrayList;
import java.util.List;

public final class PushNotificationAdapter extends RecyclerView.Adapter<PushNotificationAdapter.PushNotificationViewHolder> {
    private final Context context;
    /**
     * Set to a fresh empty list at construction; later changes go through the reference that
     * getItems returns.
     */
    private List<NotificationDatas> items;

    public PushNotificationAdapter(Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy; after adding or removing entries the caller has to notify
     * the adapter, or the RecyclerView keeps showing the old rows.
     */
    public final List<NotificationDatas> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(PushNotificationViewHolder holder, int position) {
        NotificationDatas data = items.get(position);
        CharSequence title = data.getHead().getEn();
        // A null or empty English title hides the title view with GONE so it takes no space, and
        // the body gets 5 pixels of left, right and bottom padding with no top padding.
        if (title == null || title.length() == 0) {
            holder.getTitleTextView().setVisibility(View.GONE);
            holder.getBodyTextView().setPadding(5, 0, 5, 5);
        } else {
            // Rows are recycled, so a row that hid its title for an earlier entry has to make it
            // visible again here.
            holder.getTitleTextView().setVisibility(View.VISIBLE);
            holder.getTitleTextView().setText(data.getHead().getEn());
        }
        holder.getBodyTextView().setText(data.getBody().getEn());
        holder.getTotalDeviceTextView().setText(data.getTotal_device());
        holder.getOpenTextView().setText(data.getTotal_open());
        // The rate is shown with a space and a percent sign appended, so a ctr of 12.5 appears as
        // "12.5 %".
        holder.getCtrTextView().setText(data.getCtr() + " %");
        CharSequence campaignName = data.getCampaign_name();
        // An empty campaign name uses INVISIBLE rather than GONE, so the campaign icon keeps its
        // space and the row layout does not shift.
        if (campaignName == null || campaignName.length() == 0) {
            holder.getCampaignimageViewtextView().setVisibility(View.INVISIBLE);
        } else {
            holder.getCampaignimageViewtextView().setVisibility(View.VISIBLE);
        }
        // The campaign text is set in both cases, so an empty name also replaces any text left
        // over from a recycled row.
        holder.getCampaignTextView().setText(data.getCampaign_name());
        holder.getDateTimeTextView().setText(data.getSent_date());
        // Only the last position shows the loader, and every other row hides it, which also clears
        // it from rows recycled away from the end. With 10 items, only position 9 shows it.
        if (position == items.size() - 1) {
            holder.getProgressBar().setVisibility(View.VISIBLE);
        } else {
            holder.getProgressBar().setVisibility(View.GONE);
        }
    }

    @Override
    public PushNotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context and without attaching, so the RecyclerView
        // adds the row itself.
        return new PushNotificationViewHolder(
                LayoutInflater.from(context).inflate(
                        R.layout.item_pushnotification_analytics,
                        parent,
                        false
                )
        );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up every view once per inflated row, so bind does not search the view hierarchy again.
     * These lookups are not null-checked, so a layout missing an id only fails when bind first
     * uses that view.
     */
    public static final class PushNotificationViewHolder extends RecyclerView.ViewHolder {
        private final MaterialTextView titleTextView;
        private final MaterialTextView bodyTextView;
        private final MaterialTextView totalDeviceTextView;
        private final MaterialTextView openTextView;
        private final MaterialTextView ctrTextView;
        private final MaterialTextView campaignTextView;
        private final MaterialTextView dateTimeTextView;
        private final ProgressBar progressBar;
        private final ImageView campaignimageViewtextView;

        public PushNotificationViewHolder(View view) {
            super(view);
            titleTextView = (MaterialTextView) itemView.findViewById(ViewIds.pushNotificationAnalyticsTitleTextView);
            bodyTextView = (MaterialTextView) itemView.findViewById(ViewIds.pushNotificationAnalyticsBodyTextView);
            totalDeviceTextView = (MaterialTextView) itemView.findViewById(ViewIds.pushNotificationAnalyticsTotalDeviceTextView);
            openTextView = (MaterialTextView) itemView.findViewById(ViewIds.pushNotificationAnalyticsOpenTextView);
            ctrTextView = (MaterialTextView) itemView.findViewById(ViewIds.pushNotificationAnalyticsCTRTextView);
            campaignTextView = (MaterialTextView) itemView.findViewById(ViewIds.pushNotificationAnalyticsCampaignTextView);
            dateTimeTextView = (MaterialTextView) itemView.findViewById(ViewIds.pushNotificationAnalyticsDateTimeTextView);
            progressBar =
                    (ProgressBar) itemView.findViewById(ViewIds.pushnotificationitemlistloader);
            campaignimageViewtextView = (ImageView) itemView.findViewById(ViewIds.pushNotificationAnalyticsCampaignTextimage);
        }

        public final MaterialTextView getBodyTextView() {
            return bodyTextView;
        }

        public final ImageView getCampaignimageViewtextView() {
            return campaignimageViewtextView;
        }

        public final MaterialTextView getCampaignTextView() {
            return campaignTextView;
        }

        public final MaterialTextView getCtrTextView() {
            return ctrTextView;
        }

        public final MaterialTextView getDateTimeTextView() {
            return dateTimeTextView;
        }

        public final ProgressBar getProgressBar() {
            return progressBar;
        }

        public final MaterialTextView getTitleTextView() {
            return titleTextView;
        }

        public final MaterialTextView getTotalDeviceTextView() {
            return totalDeviceTextView;
        }

        public final MaterialTextView getOpenTextView() {
            return openTextView;
        }
    }
}
