/*
 * Shows banner images in a RecyclerView, each scaled to its item's aspect ratio and loaded by
 * Glide, with an optional HTML overlay drawn in a WebView on top. setData stores the items and
 * reads padding, placeholder and overlay settings from a JSON config into fields. onBindViewHolder
 * reads those fields for every row, so a config change only reaches rows bound after the next
 * setData. Each bind sets the image, its bottom padding and the overlay, and any failure is logged
 * rather than thrown.
 */
package com.qualaro.widget.banner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.DeepLinkMapping;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.other.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    Context context;
    private List<DeepLinkMapping> items;
    /**
     * Holds the ratio of the most recently bound item; each bind overwrites it before use.
     */
    private double aspectRatio;
    /**
     * Padding in dp, converted to pixels at bind time.
     */
    private int padding=0;
    private boolean hidePlaceholder=false;
    /**
     * An empty template turns off the whole overlay step in onBindViewHolder.
     */
    private String overlayTemplate= "";

    public BannerAdapter(Context c) {
        this.context = c;
        items = new ArrayList<DeepLinkMapping>();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, using the system display
     * metrics rather than the context's: 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0, so 8 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Keys are read in order and reading stops at the first failure. A missing overlay_template
     * leaves the previous template, while padding and hide_placeholder_color, read earlier, are
     * already applied. Values absent from the config keep whatever an earlier call set.
     */
    private void parseSettings(JSONObject config) {
        try {

            padding = config.optInt("padding", padding);
            // required key; a missing value skips the remaining settings
            config.getBoolean("showTopBottomPadding");
            if (config.has("hide_placeholder_color")) {
                hidePlaceholder = config.getBoolean("hide_placeholder_color");
            }

            overlayTemplate = config.getString("overlay_template");

        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
        }
    }


    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_banner, parent, false);
        return new BannerViewHolder(view);
    }

    public void setData(List<DeepLinkMapping> d, JSONObject conf, int numInRow) {
        items = d;
        parseSettings(conf);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int i) {
        try {

            aspectRatio = items.get(i).getAspectRatio();

            holder.imageView.setAspectRatioEnabled(true);
            // Ratio and its flag are set on every bind because a recycled holder still carries the
            // previous item's values.
            holder.imageView.setAspectRatio((float) aspectRatio);

            int placeholderImage = AppUtils.getPlaceholderImage();

            // A transparent color resource replaces the app placeholder, so nothing shows while
            // the image loads.
            if (hidePlaceholder){
                placeholderImage = R.color.transparent;
            }

            // Caches both the downloaded data and the transformed result on disk, and asks for
            // high load priority.
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);

            Glide.with(context)
                    .load(items.get(i).getImageUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(options)
                    .into(holder.imageView);
            int horizontalPadding = dpToPx(padding);
            // The converted padding goes on the bottom edge only; 8 dp at density 2 gives 16.5,
            // truncated to 16 px under the image.
            holder.imageView.setPadding(0, 0, 0, horizontalPadding);

            // A separate try lets an overlay failure hide the WebView without affecting the image
            // load already started above.
            try{
                if(!overlayTemplate.isEmpty()) {
                    if(items.get(i).getOverlayString()!=null) {
                        holder.overlayWebView.setVisibility(View.VISIBLE);
                        // Drops the WebView's cached resources, including files on disk, before
                        // loading the new overlay.
                        holder.overlayWebView.clearCache(true);
                        holder.overlayWebView.setBackgroundColor(Color.TRANSPARENT);

                        //setting the overlay text
                        holder.overlayWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                        // Merges the item's overlay text into the configured template, then loads
                        // the result as UTF-8 HTML with no base URL.
                        String htmlContent = AppUtils.buildOverlayHtml(items.get(i).getOverlayString(),overlayTemplate);
                        holder.overlayWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);//setting the text
                        // TEXT_AUTOSIZING exists only from KitKat (API 19), so older devices keep
                        // the default layout algorithm.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            holder.overlayWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        }
                    }else holder.overlayWebView.setVisibility(View.GONE);
                }
            }catch (Exception e){
                MyApplicationKt.logException(e, false);
                e.printStackTrace();
                holder.overlayWebView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the banner layout's image view and overlay WebView once per inflated row.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        AspectRatioImageView imageView;
        WebView overlayWebView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.slider_imageview);
            FrameLayout bannerLayout=(FrameLayout )itemView.findViewById(R.id.bannerLayout);
            overlayWebView = itemView.findViewById(R.id.webviewBanner);

        }
    }

}
