/*
 * Pages through a product's images in a ViewPager, with one page per entry of the extra-image
 * list, or a single page showing the main image URL when that list is empty. Each page builds its
 * own ExoPlayer, stores it as a tag on the page view and releases it in destroyItem. Tapping the
 * video overlay either plays the entry's direct video inline, muted and looping, or opens an
 * external video page. Pages whose player gets set up are kept in playerViews, keyed by the stored
 * current position, and the listener is handed that map when it changes. setCurrentPosition has to
 * follow the pager, because the overlay lookups and the map keys use that stored position rather
 * than the page's own index.
 */
package com.qualaro.robin.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.features.ProductVideo;
import app.model.AppConfig;
import app.model.FeatureFlags;
import app.model.Product;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jayleighs.R;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ZoomableImageView;
import com.qualaro.widget.CustomFrameLayoutAspectRatio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ProductImagesAdapter extends PagerAdapter {

    /**
     * Must be an Activity, because instantiateItem casts it to read the display metrics.
     */
    Context context;
    private Product product;
    private String imageUrl;
    /**
     * Keyed by the stored position at the moment setupVideo ran. Entries leave only in
     * destroyItem, by matching the page's PlayerView, and the listener receives this same map
     * object.
     */
    HashMap<Integer, PlayerView> playerViews;
    /**
     * Replaced by the caller's list in the constructor; when it is empty, getCount reports one
     * page and imageUrl is loaded instead.
     */
    private List<Product.ProductImage> extraImages = new ArrayList<>();
    private JSONObject json;
    /**
     * Current page index, written only by setCurrentPosition and 0 until then; setupVideo,
     * bindMedia and onOverlayClick index with it.
     */
    private int position;
    private PlayerMapListener playerListener;
    /**
     * Taken from ProductDetailsActivity.productImageHeight, truncated to int; it is the Glide
     * target height and the numerator of getAspectRatio.
     */
    private int referenceWidth = 0;

    public ProductImagesAdapter(Context context, Product data, List<Product.ProductImage> extraImages, JSONObject json) {

        this.context = context;
        this.product = data;
        this.imageUrl = product.getImageUrl();
        this.extraImages = extraImages;
        this.json = json;
        this.referenceWidth = (int) ProductDetailsActivity.productImageHeight;
        this.playerViews = new HashMap<>();
    }

    /**
     * Shows the pause icon and the mute toggle, then after 2000 ms hides both only if the player
     * is still set to play, so a player paused in the meantime keeps its controls on screen.
     */
    private void showPauseIcon(SimpleExoPlayer player, ImageView ivRefreshImage, ImageView ivMuteUnmuteImage) {
        try {
            ivRefreshImage.setVisibility(View.VISIBLE);
            ivRefreshImage.setImageResource(R.drawable.ic_baseline_pause_circle_outline_36);
            ivMuteUnmuteImage.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> {
                if (player.getPlayWhenReady()) {
                    ivRefreshImage.setVisibility(View.GONE);
                    ivMuteUnmuteImage.setVisibility(View.GONE);
                }
            }, 2000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears playWhenReady on every tracked player; each player's own listener in instantiateItem
     * then switches its page to the play icon.
     */
    private void pauseAllPlayers() {
        try {
            for (Map.Entry<Integer, PlayerView> entry : playerViews.entrySet()) {
                PlayerView playerView = entry.getValue();
                if (playerView != null) {
                    (playerView.getPlayer()).setPlayWhenReady(false);
                }
            }
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Makes the same inline-or-external choice as onOverlayClick, but reads the entry from
     * product.getExtraImages() at the stored position instead of the adapter's extraImages list. A
     * video plays inline only when video_src is non-empty and youtube_id is null or empty;
     * otherwise openVideoPage receives the alt string.
     */
    private void bindMedia(String altString, ImageView ivProductImage, ImageView ivVideoOverlay, CustomFrameLayoutAspectRatio aspectRatioFrameLayout, PlayerView playerView, SimpleExoPlayer player, ImageView ivRefreshImage, ImageView ivMuteUnmuteImage) {
        try {
            if ((product.getExtraImages().get(position).video_src != null && !product.getExtraImages().get(position).video_src.equals(""))
                    && (product.getExtraImages().get(position).youtube_id == null || product.getExtraImages().get(position).youtube_id.equals(""))) {

                if (product.getExtraImages().get(position).video_src != null && !product.getExtraImages().get(position).video_src.equals("")) {
                    ivProductImage.setVisibility(View.GONE);
                    aspectRatioFrameLayout.setVisibility(View.VISIBLE);
                    aspectRatioFrameLayout.setAspectRatio(getAspectRatio());
                    ivVideoOverlay.setVisibility(View.GONE);
                    setupVideo(product.getExtraImages().get(position).video_src, playerView, player, ivRefreshImage, ivMuteUnmuteImage);
                } else {
                    aspectRatioFrameLayout.setVisibility(View.GONE);
                    ivProductImage.setVisibility(View.VISIBLE);
                }
            } else {
                ProductVideo.openVideoPage(altString, context, product);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the view to show no controls, loops the player, loads the URL as its only media item,
     * prepares it and starts it muted. It then records the view under the stored position, tells
     * the listener, and wires the play/pause and mute buttons.
     */
    private void setupVideo(String videoUrl, PlayerView playerView, SimpleExoPlayer player, ImageView ivRefreshImage, ImageView ivMuteUnmuteImage) {
        try {
            if (AppConfig.PRODUCT_VIDEO_ASPECT_FILL) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            }
            playerView.setUseController(false);
            playerView.requestFocus();
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            playerView.setPlayer(player);
            List<MediaItem> mediaItems = new ArrayList();
            // A null URL leaves the list empty, so the player is prepared with no media.
            if (videoUrl != null)
                mediaItems.add(MediaItem.fromUri(videoUrl));
            Objects.requireNonNull(playerView.getPlayer()).setMediaItems(mediaItems);
            playerView.getPlayer().prepare();
            playerView.getPlayer().setPlayWhenReady(true);
            // The player starts at volume 0, so the icon is set to volume-off to match.
            ivMuteUnmuteImage.setImageResource(R.drawable.ic_baseline_volume_off_36);
            player.setVolume(0f);
            // Overwrites any view already stored at this position.
            playerViews.put(position, playerView);
            if (playerListener != null && playerViews != null)
                playerListener.onPlayersChanged(playerViews);
            // Toggles play and pause; the player listener then updates the icons.
            ivRefreshImage.setOnClickListener(view -> {
                try {
                    if ((playerView.getPlayer()).getPlayWhenReady()) {
                        playerView.getPlayer().setPlayWhenReady(false);
                    } else {
                        playerView.getPlayer().setPlayWhenReady(true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            ivMuteUnmuteImage.setOnClickListener(view -> {
                try {
                    // Only a volume of exactly 0 counts as muted, so any other volume is turned
                    // off on the next tap.
                    if (player.getVolume() == 0) {
                        ivMuteUnmuteImage.setImageResource(R.drawable.ic_baseline_volume_up_24);
                        player.setVolume(1f);
                    } else {
                        ivMuteUnmuteImage.setImageResource(R.drawable.ic_baseline_volume_off_36);
                        player.setVolume(0f);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }

    /**
     * A tap on the video area while it plays brings the controls back for 2 seconds; while paused
     * they are already showing.
     */
    private void onContainerClick(SimpleExoPlayer player, ImageView ivRefreshImage, ImageView ivMuteUnmuteImage, View view) {
        if (player.getPlayWhenReady()) {
            showPauseIcon(player, ivRefreshImage, ivMuteUnmuteImage);
        }
    }

    private void onImageClick(int position, View view) {
        showZoomDialog(position);
    }

    /**
     * Decides from the adapter's extraImages entry at the stored position. An entry with a
     * video_src and an empty youtube_id hides the still image, shows the aspect-ratio frame and
     * starts inline playback; any other entry opens the video page for altString.
     */
    private void onOverlayClick(String altString, ImageView ivProductImage, CustomFrameLayoutAspectRatio aspectRatioFrameLayout, ImageView ivVideoOverlay,
                                PlayerView playerView, SimpleExoPlayer player, ImageView ivRefreshImage, ImageView ivMuteUnmuteImage, View view) {
        try {

            if ((extraImages.get(position).video_src != null && !extraImages.get(position).video_src.equals(""))
                    && (extraImages.get(position).youtube_id == null || extraImages.get(position).youtube_id.equals(""))) {
                if ((extraImages.get(position).video_src != null && !extraImages.get(position).video_src.equals(""))) {
                    ivProductImage.setVisibility(View.GONE);
                    aspectRatioFrameLayout.setVisibility(View.VISIBLE);
                    aspectRatioFrameLayout.setAspectRatio(getAspectRatio());
                    ivVideoOverlay.setVisibility(View.GONE);
                    setupVideo(extraImages.get(position).video_src, playerView, player, ivRefreshImage, ivMuteUnmuteImage);
                } else {
                    aspectRatioFrameLayout.setVisibility(View.GONE);
                    ivProductImage.setVisibility(View.VISIBLE);
                }
            } else {
                ProductVideo.openVideoPage(altString, context, product);
            }
        } catch (Exception ex) {
            // Fall back to the product's own extra images
            bindMedia(altString, ivProductImage, ivVideoOverlay, aspectRatioFrameLayout, playerView, player, ivRefreshImage, ivMuteUnmuteImage);
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Opens a full-screen translucent dialog with the current image. GIFs go into the plain imgGif
     * view; other images load into the zoomable view, where the listener also sets the drawable as
     * a bitmap. Returning false lets Glide deliver the drawable to the target as well.
     */
    private void showZoomDialog(int position) {
        try {
            Dialog builder = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setContentView(R.layout.popup_layout);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(builder.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            builder.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            builder.getWindow().setAttributes(layoutParams);
            ZoomableImageView zoomableImg = builder.findViewById(R.id.selected_image);
            ImageView imgGif = builder.findViewById(R.id.imgGif);
            // With no extra images, the page index is ignored and the main image URL is shown.
            String finalUrl = imageUrl;
            if (extraImages.size() > 0) {
                finalUrl = extraImages.get(position).url;
            }
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform();
            // Takes everything from the last dot, so ".../img.gif?v=2" yields ".gif?v=2", which
            // still counts as a GIF; a URL with no dot makes substring throw, the outer catch logs
            // it, and no dialog appears.
            String subString = finalUrl.substring(finalUrl.lastIndexOf("."));
            if (subString.contains(".gif")) {
                imgGif.setVisibility(View.VISIBLE);
                Glide.with(context).asGif().load(finalUrl).into(imgGif);
            } else {
                imgGif.setVisibility(View.GONE);
                Glide.with(context).load(finalUrl).apply(requestOptions).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        zoomableImg.setImageBitmap(AppUtils.drawableToBitmap(resource));
                        return false;
                    }
                }).into(zoomableImg);
            }
            ImageView cl = builder.findViewById(R.id.close_img);
            cl.setOnClickListener(view -> builder.dismiss());
            builder.show();
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Ratio of referenceWidth to the screen width in pixels; for example, 540 over 1080 gives 0.5,
     * which is passed to the frame's setAspectRatio.
     */
    float getAspectRatio() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int deviceHeight = dm.heightPixels;
        int deviceWidth = dm.widthPixels;
        float defaultWidth = referenceWidth;
        return defaultWidth / deviceWidth;
    }

    /**
     * Releases the player tagged on this page, drops every map entry whose value is this page's
     * PlayerView, and then detaches the view. A returning page gets a fresh player from
     * instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        Object playerTag = itemView.getTag(R.id.player_view);
        if (playerTag instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) playerTag).release();
        }
        // Removing through the values view deletes the matching entries from the map itself.
        playerViews.values().removeAll(Collections.singleton(itemView.findViewById(R.id.player_view)));
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        // For example, three extra images give three pages, and none gives one page for the main
        // image.
        if (extraImages.size() > 0) {
            return this.extraImages.size();
        }
        return 1;
    }

    /**
     * Builds one page: it inflates the layout, applies the configured scale type, creates and tags
     * a player, and attaches a listener that reacts to play and pause. It binds the video overlay
     * when the feature flag is on, sets the click handlers, and loads the image with Glide before
     * adding the view to the pager.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.template_product_images, container, false);
        final ImageView imageView = view.findViewById(R.id.product_image);
        final ImageView ivProductImage2 = view.findViewById(R.id.product_image);
        final ImageView ivVideoOverlay = view.findViewById(R.id.video_overlay_image);
        final ImageView ivVideoOverlay2 = view.findViewById(R.id.video_overlay_image);
        if (AppConfig.PRODUCT_IMG_ASPECT_FILL) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        // Tagged under the player view's id, so destroyItem can find and release this page's
        // player.
        view.setTag(R.id.player_view, player);
        PlayerView playerView = view.findViewById(R.id.player_view);
        CustomFrameLayoutAspectRatio aspectRatioFrameLayout = view.findViewById(R.id.aspectratiolayout);
        ImageView ivRefreshImage = view.findViewById(R.id.refresh_image);
        ImageView ivMuteUnmuteImage = view.findViewById(R.id.mute_unmute_image);
        ivRefreshImage.setVisibility(View.GONE);
        ivMuteUnmuteImage.setVisibility(View.GONE);
        aspectRatioFrameLayout.setOnClickListener(view2 -> onContainerClick(player, ivRefreshImage, ivMuteUnmuteImage, view2));
        try {
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    // Starting playback shows the pause controls briefly and republishes the map;
                    // pausing shows the play icon and the mute toggle until playback starts again.
                    if (playWhenReady) {
                        showPauseIcon(player, ivRefreshImage, ivMuteUnmuteImage);
                        if (playerListener != null)
                            playerListener.onPlayersChanged(playerViews);
                    } else {
                        ivRefreshImage.setImageResource(R.drawable.ic_baseline_play_arrow_36);
                        ivRefreshImage.setVisibility(View.VISIBLE);
                        ivMuteUnmuteImage.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stays empty when the flag is off or the product has no extra image at this index; the
        // overlay starts hidden.
        String altString = "";
        ivVideoOverlay.setVisibility(View.GONE);
        if (FeatureFlags.productVideoEnabled) {
            try {
                // Uses this page's own index, unlike the overlay click path, which reads the
                // stored position.
                if (product.extraImages.size() > position)
                    altString = product.extraImages.get(position).altString;
                boolean isVideo = ProductVideo.hasVideoEmbed(altString);
                if (isVideo)
                    ProductVideo.bindProductVideo(json, ivVideoOverlay, context, product, altString);
            } catch (Exception ex) {
                MyApplicationKt.logException(ex, false);
                ex.printStackTrace();
            }
        }
        imageView.setOnClickListener(view1 -> onImageClick(position, view1));
        // Copied into an effectively final local, so the lambda below can capture it.
        String finalAltString = altString;
        ivVideoOverlay.setOnClickListener(view1 -> onOverlayClick(finalAltString, imageView, aspectRatioFrameLayout, ivVideoOverlay, playerView, player, ivRefreshImage, ivMuteUnmuteImage, view1));
        try {
            Drawable loadingImage = AppUtils.getPlaceholderDrawable(context, true);
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Screen width less 30 dp on each side; if dpToPx(30) returns 90 on a 1080 px screen,
            // the target width is 900.
            int deviceWidth = metrics.widthPixels - AppUtils.dpToPx(30.0) * 2;
            String finalUrl = imageUrl;
            if (extraImages.size() > 0) {
                finalUrl = extraImages.get(position).url;
            }
            try {
                // override bounds the decoded size to that width by referenceWidth, and the disk
                // cache keeps both source and result.
                RequestOptions requestOptions = new RequestOptions()
                        .override(deviceWidth, referenceWidth)
                        .centerInside()
                        .placeholder(loadingImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform();
                // Same extension test as the zoom dialog; a URL with no dot throws here and goes
                // to the catch below.
                String subString = finalUrl.substring(finalUrl.lastIndexOf("."));
                if (subString.contains(".gif")) {
                    Glide.with(context).asGif().load(finalUrl).into(imageView);
                } else {
                    Glide.with(context).load(finalUrl).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions).into(imageView);
                }
            } catch (Exception ex) {
                // URL without an extension: check the whole URL instead
                RequestOptions requestOptions = new RequestOptions()
                        .override(deviceWidth, referenceWidth)
                        .centerInside()
                        .placeholder(loadingImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform();
                if (finalUrl.contains(".gif")) {
                    Glide.with(context).asGif().load(finalUrl).into(imageView);
                } else {
                    Glide.with(context).load(finalUrl).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions).into(imageView);
                }
                MyApplicationKt.logException(ex, false);
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
        ((ViewPager) container).addView(view);
        // The page view is itself the key object, which isViewFromObject matches by identity.
        return view;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    /**
     * The listener receives the live map after each setupVideo call and whenever a player starts.
     */
    public void setPlayerListener(PlayerMapListener customEvents) {
        this.playerListener = customEvents;
    }

    public interface PlayerMapListener {
        void onPlayersChanged(HashMap<Integer, PlayerView> mapOfPlayers);
    }

    /**
     * Stores the new index before pausing every tracked player, so leaving a page stops its video,
     * and the next overlay tap or setupVideo uses this index.
     */
    public void setCurrentPosition(int position) {
        try {
            this.position = position;
            pauseAllPlayers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
