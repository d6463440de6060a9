/*
 * Shows replay video cards in a RecyclerView from a list of DeepLinkMapping items. setData
 * supplies the list and an aspect ratio read from a JSON config, and until it is called
 * getItemCount reports zero. onBindViewHolder fills each card with a Glide thumbnail, a title, an
 * optional viewer count, a date and a duration built by toDuration and VideoDuration. When
 * showViewAll is set, the last card can hold a view-all tile that opens ReplayCollectionActivity.
 * Thumbnail taps go to the ItemClickListener set with setListener.
 */
package com.qualaro.robin.kotlin.customWidget.replayWidget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DeepLinkMapping;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.dialogs.UiHelper;
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity.ReplayCollectionActivity;
import com.qualaro.robin.kotlin.strings.ReplayWidgetStrings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Translation;
import com.qualaro.widget.CustomFrameLayoutAspectRatio;
import com.qualaro.widget.other.AspectRatioImageView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReplayWidgetAdapter extends RecyclerView.Adapter<ReplayWidgetAdapter.ReplayViewHolder> {
    private Context context;
    private List<DeepLinkMapping> videoList;
    /**
     * Config object whose optional "name" entry becomes the collection title passed to the
     * view-all screen.
     */
    private JSONObject title;
    private ItemClickListener listener;
    /**
     * Overwritten on every bind with the bound item's video count, then compared against the item
     * count in the view-all check.
     */
    private int videoCount;
    private boolean showViewAll;
    private boolean viewsCountEnabled;
    /**
     * Width-to-height ratio applied to the thumbnail and its frame; setData replaces it, or resets
     * it to 1.4 when the config has no aspect_ratio.
     */
    private Float aspectRatio=1.4f;

    public ReplayWidgetAdapter(@NonNull Context context, @NonNull JSONObject title, boolean showViewAll, boolean viewsCountEnabled) {
        this.context = context;
        this.title=title;
        this.showViewAll=showViewAll;
        this.viewsCountEnabled=viewsCountEnabled;
        final SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        final SimpleDateFormat outputDateFormat = new SimpleDateFormat("MMM dd");

    }

    @Override
    public ReplayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_replay_live_video, parent, false);
        return new ReplayViewHolder(view); }

    @Override
    public void onBindViewHolder(@NonNull ReplayViewHolder holder, int position) {
        // Any failure while binding is printed and reported to errorReporter instead of crashing,
        // which can leave the card partly filled.
        try {
            final int targetWidth = AppUtils.getTargetWidth();
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(2)).placeholder(targetWidth).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);

            // The image view and its frame get the same ratio so the thumbnail fills the frame at
            // the configured shape.
            holder.getThumbnail().setAspectRatioEnabled(true);
            holder.getThumbnail().setAspectRatio(aspectRatio);
            holder.getAspectView().setAspectRatio(aspectRatio);
            Glide.with(context).load(videoList.get(position).getThumbnailImage()).into(holder.getThumbnail());
            videoCount= videoList.get(position).getVideoCount();
            // A non-empty translation for the item's key takes precedence over the raw live video
            // name.
            String titleTranslateText = Translation.getTranslation(videoList.get(position).getTranslatekey());
            if (titleTranslateText.length()>0) {
                holder.getTitleView().setText(titleTranslateText);
            } else {
                holder.getTitleView().setText(videoList.get(position).getLiveVideoName());
            }
            // Parsing the viewer count or formatting the date can throw, for example
            // NumberFormatException on a non-numeric count; this inner catch keeps the rest of the
            // card binding.
            try {
                if (viewsCountEnabled){
                    holder.getViewerCountView().setText(UiHelper.Companion.formatCount(Long.parseLong(videoList.get(position).getViewerCount())));
                    holder.getViewerCountView().setVisibility(View.VISIBLE);
                } else{
                    holder.getViewerCountView().setVisibility(View.GONE);
                }
                holder.getDateView().setText(UiHelper.Companion.formatDate(videoList.get(position).getStartTime(),context));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The lambda captures the position at bind time and forwards it only when a listener
            // has been set.
            holder.getThumbnail().setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            // Start and end times are parsed as longs and their difference is handed to toDuration
            // as seconds, so an end of 4000 and a start of 275 give 3725 and the text "1h : 02m".
            long diff=Long.parseLong(videoList.get(position).getEndTime())-Long.parseLong(videoList.get(position).getStartTime());
            VideoDuration duration = toDuration(diff);

            holder.getDurationView().setText(duration.toString());
            // With showViewAll off, the view-all tile and footer visibilities are left as the
            // layout or a previous bind set them.
            if (showViewAll){
                // The tile appears only on the last card and only when the list holds more items
                // than the bound item's video count, so with 5 items and a count of 3 the card at
                // position 4 shows view-all and hides its footer.
                if (getItemCount()>videoCount){
                    if (getItemCount()==position+1){
                        holder.getViewAllLayout().setVisibility(View.VISIBLE);
                        holder.getViewAllText().setText( Translation.getTranslationOrDefault(ReplayWidgetStrings.INSTANCE.getViewAllText(),context.getString(R.string.view_all)));
                        holder.getFooter().setVisibility(View.GONE);

                    } else{
                        holder.getViewAllLayout().setVisibility(View.GONE);
                        holder.getFooter().setVisibility(View.VISIBLE);

                    }
                }else{
                    // When the list does not exceed the count, the tile is hidden and the footer
                    // visibility is not changed.
                    holder.getViewAllLayout().setVisibility(View.GONE);

                }

                // This listener runs at tap time, after the surrounding try has finished, so the
                // RuntimeException rethrown below is not caught by it.
                holder.getViewAllLayout().setOnClickListener(view -> {
                    try {
                        String collectionTitle="";
                        if (title.has("name")) {
                            collectionTitle = title.getString("name");
                        }
                        // The collection screen receives the tapped item's replay widget type, the
                        // title from config or an empty string, the aspect ratio as a string and
                        // the view-count flag.
                        context.startActivity(new Intent(context, ReplayCollectionActivity.class)
                                .putExtra("replayCategory", videoList.get(position).getReplayWidgetType())
                                .putExtra("collectionTitle", collectionTitle)
                                .putExtra("aspectRatio", String.valueOf(aspectRatio))
                                .putExtra("isViewsCountEnabled", viewsCountEnabled));
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyApplicationKt.errorReporter.logException(e,true);
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final boolean isViewsCountEnabled() {
        return this.viewsCountEnabled;
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData, reports zero items so nothing is bound.
        return videoList == null ? 0 : videoList.size();
    }

    public final JSONObject getTitle() {
        return title;
    }


    public final void setListener(@NonNull ItemClickListener listner) {
        this.listener = listner;
    }


    /**
     * The list is assigned only after the aspect ratio parses; a non-numeric aspect_ratio throws
     * before that assignment, so the previous list stays and the error is only logged. No
     * RecyclerView notify call is made here.
     */
    public final void setData(@NonNull List<DeepLinkMapping> videoListData, JSONObject jsonObject, int position) {
        try {
            if (jsonObject.has("aspect_ratio")) {
                String aspectRatioString = jsonObject.getString("aspect_ratio");
                aspectRatio=Float.parseFloat(aspectRatioString) ;
            } else {
                aspectRatio = 1.4f;
            }
            videoList = videoListData;
        } catch (Exception e) {
            e.printStackTrace();
            MyApplicationKt.errorReporter.logException(e, true);
        }
    }

    /**
     * Receives the adapter position of a tapped thumbnail.
     */
    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Holds a split duration and renders it in the card's duration text.
     */
    public static final class VideoDuration {
        private final int hours;
        private final int minutes;
        private final int seconds;

        @NonNull
        @Override
        public String toString() {
            // Seconds show only when hours and minutes are both zero, for example 45 gives "45s"
            // and 7 gives "07s"; a duration of 125 seconds shows "02m", dropping its 5 seconds.
            if (this.hours ==0 && this.minutes ==0) {
                return String.format("%02ds", Arrays.copyOf(new Object[]{Integer.valueOf(this.seconds)}, 1));
            } else if (this.hours ==0) {
                return String.format("%02dm", Arrays.copyOf(new Object[]{Integer.valueOf(this.minutes)}, 1));
            } else {
                // With any hours, only hours and minutes show, so 1 hour 2 minutes 5 seconds gives
                // "1h : 02m".
                return String.format("%dh : %02dm", Arrays.copyOf(new Object[]{Integer.valueOf(this.hours), Integer.valueOf(this.minutes)}, 2));
            }
        }

        public VideoDuration(int hours, int minutes, int seconds) {
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
        }
    }

    // Splits a number of seconds into hours, minutes and seconds.
    public final VideoDuration toDuration(long totalSeconds) {
        long secondsPerHour = 3600;
        // Java integer division truncates toward zero, so a negative total such as -30 yields 0
        // hours, 0 minutes and -30 seconds, rendered as "-30s".
        long hours = totalSeconds / secondsPerHour;
        long remainder = totalSeconds % secondsPerHour;
        long secondsPerMinute = 60;
        // The long parts are narrowed to int; the minute and second parts are always under 60 in
        // magnitude.
        return new VideoDuration((int) hours, (int) (remainder / secondsPerMinute), (int) (remainder % secondsPerMinute));
    }

    /**
     * Caches the card's child views, found once per inflated item view and reused on every rebind.
     */
    public static final class ReplayViewHolder extends RecyclerView.ViewHolder {
        private final AspectRatioImageView thumbnail;
        private final  CustomFrameLayoutAspectRatio aspectView;
        private final CustomTextView durationView;
        private final CustomTextView viewerCountView;
        private final CustomTextView dateView;
        private final CustomTextView titleView;
        private LinearLayout viewAllLayout;
        private CustomTextView viewAllText;
        private ConstraintLayout footer;

        public ReplayViewHolder(@NonNull View view) {
            super(view);
            // The casts assume the layout declares these exact view types; a mismatch throws
            // ClassCastException when the holder is created.
            View thumbnailView =view.findViewById(R.id.imgPreviewReplayWidget);
            this.thumbnail = (AspectRatioImageView) thumbnailView;
            View titleTextView = view.findViewById(R.id.tvTitleReplayWidget);
            this.titleView = (CustomTextView) titleTextView;
            View dateTextView = view.findViewById(R.id.tvDateReplayWidget);
            this.dateView = (CustomTextView) dateTextView;
            View viewerCountTextView = view.findViewById(R.id.tvViewerCountReplayWidget);
            this.viewerCountView = (CustomTextView) viewerCountTextView;
            View durationTextView = view.findViewById(R.id.tvDurationOfWidget);
            this.durationView = (CustomTextView) durationTextView;
            View aspectFrame = view.findViewById(R.id.aspectView);
            this.aspectView = (CustomFrameLayoutAspectRatio) aspectFrame;
            // These three views are looked up through ViewIds, and requireNonNull makes holder
            // creation fail with NullPointerException if the layout lacks any of them.
            this.viewAllLayout = Objects.requireNonNull((LinearLayout) view.findViewById(ViewIds.viewAllLayout));
            this.viewAllText = Objects.requireNonNull((CustomTextView) view.findViewById(ViewIds.viewAllText));
            this.footer = Objects.requireNonNull((ConstraintLayout) view.findViewById(ViewIds.footer));
        }

        @NonNull
        public final CustomFrameLayoutAspectRatio getAspectView() {
            return this.aspectView;
        }

        @NonNull
        public final ConstraintLayout getFooter() {
            return this.footer;
        }

        @NonNull
        public final AspectRatioImageView getThumbnail() {
            return this.thumbnail;
        }

        @NonNull
        public final LinearLayout getViewAllLayout() {
            return this.viewAllLayout;
        }

        @NonNull
        public final CustomTextView getDateView() {
            return this.dateView;
        }

        @NonNull
        public final CustomTextView getDurationView() {
            return this.durationView;
        }

        @NonNull
        public final CustomTextView getTitleView() {
            return this.titleView;
        }

        @NonNull
        public final CustomTextView getViewAllText() {
            return this.viewAllText;
        }

        @NonNull
        public final CustomTextView getViewerCountView() {
            return this.viewerCountView;
        }
    }
}
