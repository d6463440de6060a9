/*
 * Shows a horizontal list of looping video banners, giving each row its own ExoPlayer with mute,
 * replay and tap controls, plus an optional HTML overlay drawn in a WebView. setData must run
 * first: it supplies the banner metadata, the fragment, the video items, the preload items and the
 * JSON config. The fragment is read when each holder's player is tied to its lifecycle, and the
 * lists are read by every bind. Each bind attaches the holder's player to the item at that
 * position, and the item then keeps that player. The click handlers post the item to a shared
 * StateViewModel and then report the action through VideoActionListener. The volume field holds
 * the last volume set by any row.
 */
package com.qualaro.widget.video;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;
import app.model.DeepLinkMapping;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jayleighs.R;
import com.qualaro.robin.fragment.SuperFragment;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.viewmodel2.StateViewModel;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.CustomFrameLayoutAspectRatio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    StateViewModel viewModel;
    SuperFragment fragment;
    float volume;
    Context context;
    private List<VideoItem> items;
    private List<VideoItem> preloadItems;
    private VideoActionListener listener;
    private List<DeepLinkMapping> banners = new ArrayList<>();
    private int padding = 0;
    private String overlayTemplate = "";
    /**
     * Updated on every bind from the banner at the bound position, so it reflects only the most
     * recently bound row.
     */
    private double aspectRatio;
    public VideoAdapter(Context context, SuperFragment fragment) {
        this.context = context;
    }
    /**
     * Multiplies by the system display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel; for example 8 dp at density 1.5 gives 12.5, which becomes 12, and at density
     * 2.0 gives 16.5, which becomes 16.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
    /**
     * Forces the row silent: it shows the muted icon, sets the item's player volume to 0 and
     * caches that volume in the shared field.
     */
    private void muteVideo(final VideoViewHolder holder, final int position) {
        holder.muteImage.setImageResource(R.drawable.ic_volume_off_grey_24dp);
        items.get(position).getPlayer().setVolume(0f);
        volume = items.get(position).getPlayer().getVolume();
    }    private void parseConfig(JSONObject config) {
        try {
            padding = config.optInt("padding", padding);
            config.getBoolean("showTopBottomPadding");
            if (config.has("hide_placeholder_color"))
            config.getBoolean("hide_placeholder_color");
            overlayTemplate = config.getString("overlay_template");
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        try {
        holder.playerView.setUseController(false);
        holder.aspectRatioLayout.setVisibility(View.VISIBLE);
        holder.controllerLayout.setVisibility(View.VISIBLE);
        String url = items.get(position).getUrl();
            viewModel = ViewModelProviders.of(fragment).get(StateViewModel.class);

        // The item takes over the holder's player, so after a recycled holder is rebound, the item
        // it showed before and the new item share one player.
        items.get(position).setPlayer(holder.player);

        holder.playerView.setPlayer(items.get(position).getPlayer());
        holder.player.setRepeatMode(Player.REPEAT_MODE_ALL);
        List<MediaItem> mediaItems = new ArrayList<>();
        // A null URL leaves the media list empty, so the player is still prepared but has nothing
        // to play.
        if (url != null)
        mediaItems.add(MediaItem.fromUri(url));
        holder.player.setMediaItems(mediaItems);
        items.get(position).setMediaItems(mediaItems);
        holder.player.prepare();
        items.get(position).getPlayer().setPlayWhenReady(true);

            try {
            // Removes the listener from the holder's previous bind first; otherwise a recycled
            // holder would keep reacting with the listener of an old position.
            if (holder.eventListener != null)
                holder.playerView.getPlayer().removeListener(holder.eventListener);
            holder.eventListener = new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    try {
                        // A playback error hides the video and its controls, so the row collapses
                        // instead of showing a broken player.
                        holder.aspectRatioLayout.setVisibility(View.GONE);
                        holder.controllerLayout.setVisibility(View.GONE);
                    } catch ( Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    // When banner audio is enabled, starting playback unmutes and pausing mutes.
                    // When it is disabled, only the play or replay icon changes and the row is
                    // always muted.
                    if(AppConfig.playAudioVideoBannerWidget) {
                        if (playWhenReady) {
                            holder.muteImage.setImageResource(R.drawable.ic_volume_up_grey_24dp);
                            holder.refreshImage.setImageResource(R.drawable.ic_baseline_refresh_24);
                            items.get(position).getPlayer().setVolume(1f);
                            volume = items.get(position).getPlayer().getVolume();
                        } else {
                            holder.refreshImage.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                            holder.muteImage.setImageResource(R.drawable.ic_volume_off_grey_24dp);
                            items.get(position).getPlayer().setVolume(0f);
                            volume = items.get(position).getPlayer().getVolume();
                        }
                    } else {
                       if(playWhenReady){
                           holder.refreshImage.setImageResource(R.drawable.ic_baseline_refresh_24);
                       }else {
                           holder.refreshImage.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                       }
                        muteVideo(holder, position);
                    }
                }
            };
            holder.playerView.getPlayer().addListener(holder.eventListener);
        } catch (Exception e){
            e.printStackTrace();
        }
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(context,
                        Util.getUserAgent(context,context.getResources().getString(R.string.app_name)), defaultBandwidthMeter);
       // Replaces the unconditional start above with the item's own stored play flag, so only
       // items flagged to play begin playback.
       items.get(position).getPlayer().setPlayWhenReady(items.get(position).getPlayWhenReady());
            int paddingpx = dpToPx(padding);
            // The banners list is indexed with the same position as items, so it must be at least
            // as long as items.
            aspectRatio = banners.get(position).getAspectRatio();

            holder.aspectRatioLayout.setAspectRatio((float) aspectRatio);
            holder.playerView.setPadding(0, 0, 0, paddingpx);
        volume = items.get(position).getPlayer().getVolume();
        // The click handlers capture the position from this bind and look up the item on each
        // click.
        holder.aspectRatioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the item to observers of the view model, pauses it locally, then asks the
                // listener to play it.
                viewModel.getData().postValue(items.get(position));
                items.get(position).getPlayer().setPlayWhenReady(false);
                listener.onPlayRequested(position);

            }
        });

        holder.muteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles between exactly 0 and 1: any nonzero volume is treated as unmuted and
                // set to 0.
                if (items.get(position).getPlayer().getVolume() == 0.0) {
                    holder.muteImage.setImageResource(R.drawable.ic_volume_up_grey_24dp);
                    items.get(position).getPlayer().setVolume(1f);
                    volume = items.get(position).getPlayer().getVolume();

                } else {
                    holder.muteImage.setImageResource(R.drawable.ic_volume_off_grey_24dp);
                    items.get(position).getPlayer().setVolume(0f);
                    volume = items.get(position).getPlayer().getVolume();
                }
                listener.onVolumeToggled(position);
            }
        });

        holder.refreshImage.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                    // Prepares again and seeks to the start, so replay also recovers a player that
                    // stopped or failed.
                    items.get(position).getPlayer().prepare();
                items.get(position).getPlayer().seekTo(0);
                items.get(position).getPlayer().setPlayWhenReady(true);
                if(AppConfig.playAudioVideoBannerWidget) {
                    // With banner audio enabled, a muted row is unmuted on replay; a row that
                    // already has sound is left as it is.
                    if (items.get(position).getPlayer().getVolume() == 0.0) {
                        holder.muteImage.setImageResource(R.drawable.ic_volume_up_grey_24dp);
                        items.get(position).getPlayer().setVolume(1f);
                        volume = items.get(position).getPlayer().getVolume();

                    }
                }
                viewModel.getData().postValue(items.get(position));
                listener.onRefreshRequested(position);
            }
        });

        holder.aspectRatioLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the click listener above still
                // receives it.
                return false;
            }
        });
            try {
            // Start the first preloaded video that is not already set to play
            for (int i = 0; i < preloadItems.size(); i++) {
                if (!preloadItems.get(i).getPlayWhenReady()) {
                    preloadItems.get(i).getPlayer().setPlayWhenReady(true);

                    break;
                }
            }
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
            // The overlay appears only when a template was configured and this banner has an
            // overlay string; otherwise the WebView is hidden.
            if (!overlayTemplate.isEmpty()) {


                    if (banners.get(position).getOverlayString() != null) {
                        holder.bannerWebView.setVisibility(View.VISIBLE);
                        holder.bannerWebView.clearCache(true);
                        // A transparent background with software layering lets the video show
                        // through the HTML overlay.
                        holder.bannerWebView.setBackgroundColor(0x00000000);
                        holder.bannerWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                        holder.bannerWebView.loadDataWithBaseURL(null, AppUtils.applyOverlayTemplate(banners.get(position).getOverlayString(), overlayTemplate), "text/html",
                                "UTF-8", null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            holder.bannerWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        }

                    } else {
                        holder.bannerWebView.setVisibility(View.GONE);
                    }

            }
        } catch (Exception e){
                MyApplicationKt.logException(e,false);
                e.printStackTrace();
            // Any failure while building the overlay hides the WebView rather than leaving partial
            // content on screen.
            holder.bannerWebView.setVisibility(View.GONE);
        }
        } catch (Exception e){
            MyApplicationKt.logException(e,false);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Items are null until setData runs, so the adapter must not be queried before then.
        return items.size();
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_video, parent, false);
        // Passes the adapter's context rather than the parent's, so each holder's player is built
        // with the context given to the constructor.
        return new VideoViewHolder(view, context);
    }

    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }

    /**
     * blockId is accepted but not read here. Replacing the lists does not notify the RecyclerView;
     * the caller handles any refresh.
     */
    public void setData(List<DeepLinkMapping> banners, JSONObject jsonObject, int blockId, SuperFragment fragment, List<VideoItem> items, List<VideoItem> preloadItems) {
        this.banners = banners;
        this.fragment = fragment;
        this.items = items;
        this.preloadItems = preloadItems;
        parseConfig(jsonObject);
    }


    /**
     * Inner, non-static class because it reads the outer fragment to tie its player to the
     * fragment's lifecycle.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        SimpleExoPlayer player;
        PlayerView playerView;
        Context context;
        RelativeLayout controllerLayout;
        CustomFrameLayoutAspectRatio aspectRatioLayout;
        WebView bannerWebView;
        ImageView muteImage,refreshImage;
        Player.EventListener eventListener;

        public VideoViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Each holder owns one player for its whole life, and the player is reused across
            // every position the holder is bound to.
            player = new SimpleExoPlayer.Builder(context).build();
            fragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                // Releases the player when the fragment is destroyed; until then it stays alive
                // even after the row scrolls away.
                if (event == Lifecycle.Event.ON_DESTROY) player.release();
            });
            playerView = new PlayerView(this.context);
            // The view found in the layout replaces the PlayerView built on the previous line, so
            // the layout's view is the one that shows playback.
            playerView = itemView.findViewById(R.id.player_view);
            controllerLayout = itemView.findViewById(R.id.controllerLayout);
            aspectRatioLayout = itemView.findViewById(R.id.aspectratiolayout);
            bannerWebView = itemView.findViewById(R.id.webviewBanner);
            muteImage = itemView.findViewById(R.id.mute_unmute_image);
            refreshImage = itemView.findViewById(R.id.refresh_image);
        }
    }

    /**
     * Called only after the adapter has already changed the player or icons for that position.
     */
    public interface VideoActionListener {
        void onPlayRequested(int position);

        void onVolumeToggled(int position);

        void onRefreshRequested(int position);
    }

}
