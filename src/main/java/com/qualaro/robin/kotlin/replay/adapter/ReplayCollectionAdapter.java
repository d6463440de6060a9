/*
 * Shows replay videos as thumbnail cards and opens the replay player when a thumbnail is tapped.
 * The item list starts empty and this adapter never fills it; getItems returns that same list, so
 * whatever is put into it is what gets bound. Each bind sizes the thumbnail by the constructor's
 * aspect ratio, formats viewer count, start time and duration, and loads the image with Glide. A
 * tap passes the video's value and viewer count to ReplayLiveVideoFragment through static fields,
 * then starts ReplayLiveVideoActivity.
 */
package com.qualaro.robin.kotlin.replay.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.customWidget.replayWidget.ReplayWidgetAdapter;
import com.qualaro.robin.kotlin.model.video.VideosList;
import com.qualaro.robin.kotlin.dialogs.UiHelper;
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity.ReplayLiveVideoActivity;
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment.ReplayLiveVideoFragment;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.AspectRatioImageView;

import java.util.ArrayList;

public final class ReplayCollectionAdapter extends RecyclerView.Adapter<ReplayCollectionAdapter.ReplayCollectionViewHolder> {
    /**
     * When false, every bind hides the viewer count view instead of filling it.
     */
    private boolean showViewerCount;
    /**
     * Passed unchanged to each thumbnail's setAspectRatio, with aspect-ratio sizing switched on at
     * the same time.
     */
    private float aspectRatio;
    private ArrayList<VideosList> items;
    private Context context;

    public ReplayCollectionAdapter(Context context, boolean showViewerCount, float aspectRatio) {
        this.context = context;
        this.showViewerCount = showViewerCount;
        this.aspectRatio = aspectRatio;
        items = new ArrayList<>();
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it show once the
     * RecyclerView is notified of them.
     */
    public final ArrayList<VideosList> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(final ReplayCollectionViewHolder holder, final int position) {
        holder.getThumbnail().setAspectRatioEnabled(true);
        holder.getThumbnail().setAspectRatio(aspectRatio);

        // Viewer count and start time share one try block: if viewer_count is not a parseable
        // long, parseLong throws and the start time text keeps whatever the recycled view last
        // showed.
        try {
            if (showViewerCount) {
                holder.getViewerCountText().setText(UiHelper.Companion.formatViewerCount(java.lang.Long.parseLong(items.get(position).getViewer_count())));
                holder.getViewerCountText().setVisibility(View.VISIBLE);
            } else {
                holder.getViewerCountText().setVisibility(View.GONE);
            }
            holder.getStartTimeText().setText(UiHelper.Companion.formatStartTime(items.get(position).getStart_time(), context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Glide.with(context).load(items.get(position).getThumbnail_image()).into(holder.getThumbnail());
        CharSequence titleTranslateText = Translation.translate(items.get(position).getTranslate_key());
        // Prefer the translated title, fall back to the video name
        if (titleTranslateText.length() > 0) {
            holder.getTitleText().setText(titleTranslateText);
        } else {
            holder.getTitleText().setText(items.get(position).getLive_video_name());

        }

        // Duration is end_time minus start_time, both parsed as longs; for example start 1000 and
        // end 4600 pass 3600 to getDuration. A null or non-numeric value makes parseLong throw
        // NumberFormatException, and the text is cleared so a recycled row shows no old duration.
        try {
            ReplayWidgetAdapter.VideoDuration duration = UiHelper.Companion.getDuration(java.lang.Long.parseLong(items.get(position).getEnd_time()) - java.lang.Long.parseLong(items.get(position).getStart_time()));

            holder.getDurationText().setText(duration.toString());
        } catch (NumberFormatException e) {
            holder.getDurationText().setText("");
        }
        // The static fields are set before startActivity so the opened screen can read the chosen
        // video; position is the value captured when this row was bound.
        holder.getThumbnail().setOnClickListener(v -> {
            ReplayLiveVideoFragment.replayVideoId = items.get(position).getValue();
            ReplayLiveVideoFragment.viewerCount = items.get(position).getViewer_count();
            Intent intent = new Intent(getContext(), ReplayLiveVideoActivity.class);
            getContext().startActivity(intent);
        });
    }

    @Override
    public ReplayCollectionViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // Inflated without attaching to the parent, as RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_replay_collection_item, parent, false);

        return new ReplayCollectionViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the card's five views once per holder, so binding does not repeat findViewById.
     */
    public static final class ReplayCollectionViewHolder extends RecyclerView.ViewHolder {
        private AspectRatioImageView thumbnail;
        private CustomTextView startTimeText;
        private CustomTextView titleText;
        private CustomTextView durationText;
        private CustomTextView viewerCountText;

        public ReplayCollectionViewHolder(View itemView) {
            super(itemView);
            AspectRatioImageView thumbnail = itemView.findViewById(ViewIds.thumbnailImage);

            this.thumbnail = thumbnail;
            CustomTextView startTimeText = itemView.findViewById(ViewIds.startTimeText);

            this.startTimeText = startTimeText;
            CustomTextView titleText = itemView.findViewById(ViewIds.titleText);

            this.titleText = titleText;
            CustomTextView durationText = itemView.findViewById(ViewIds.durationText);

            this.durationText = durationText;
            CustomTextView viewerCountText = itemView.findViewById(ViewIds.viewerCountText);

            this.viewerCountText = viewerCountText;
        }

        public final AspectRatioImageView getThumbnail() {
            return thumbnail;
        }

        public final CustomTextView getStartTimeText() {
            return startTimeText;
        }

        public final CustomTextView getDurationText() {
            return durationText;
        }

        public final CustomTextView getTitleText() {
            return titleText;
        }

        public final CustomTextView getViewerCountText() {
            return viewerCountText;
        }
    }
}
