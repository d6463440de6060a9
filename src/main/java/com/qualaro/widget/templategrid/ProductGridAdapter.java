/*
 * Adapter that shows a list of DeepLinkMapping items as image tiles. Each tile loads the item's
 * image URL with Glide into an aspect-ratio image view. When an overlay template and an overlay
 * string are both present, it also renders HTML built from them in a WebView on top of the image.
 * bindData sets the items and display options; the owner must then call notifyDataSetChanged. Tile
 * taps are reported by position through ItemClickListener.
 */
package com.qualaro.widget.templategrid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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

public class ProductGridAdapter extends BaseAdapter {
    private Context context;
    private ItemClickListener itemClickListener;
    private List<DeepLinkMapping> products;
    /**
     * A single field shared by all rows and overwritten on each getView. The click handlers
     * capture position, not this field.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;

    float aspectRatio = 1;
    String overlayTemplate = "";
    private boolean hidePlaceholderColor;

    public ProductGridAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.products = new ArrayList<>();
    }

    /**
     * Requires an ItemClickListener to have been set. The view argument is not passed on.
     */
    private void notifyItemClicked(int position, View view) {
        this.itemClickListener.onItemClick(position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindData(List<DeepLinkMapping> products, int position, float aspectRatio, String overlayTemplate, boolean hidePlaceholderColor) {
        this.products = products;
        this.aspectRatio = aspectRatio;
        this.overlayTemplate = overlayTemplate;
        this.hidePlaceholderColor = hidePlaceholderColor;
    }

    @Override
    public int getCount() {
        return this.products.size();
    }

    @Override
    public Object getItem(int i) {
        return this.products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {

            view = this.inflater.inflate(R.layout.template_grid, null);

            holder = new ViewHolder();
            holder.image = (AspectRatioImageView) view.findViewById(R.id.grid_imageview);
            holder.overlayView = (WebView) view.findViewById(R.id.webviewGrid);
            holder.container = (FrameLayout) view.findViewById(R.id.flParentLayout);
            holder.clickArea = (LinearLayout) view.findViewById(R.id.llGridClick);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            final DeepLinkMapping product = this.products.get(position);

            // A tap anywhere on the tile's container reports this position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });

            // The aspect ratio is applied on every bind because recycled views may come from an
            // earlier bind.
            holder.image.setAspectRatioEnabled(true);
            holder.image.setAspectRatio(aspectRatio);

            Drawable drawable = AppUtils.getPlaceholderDrawable(context, hidePlaceholderColor);
            // The placeholder shows until the image arrives, and DiskCacheStrategy.ALL caches both
            // the source and the transformed image. A cross-fade replaces the placeholder.
            RequestOptions requestOptions = new RequestOptions().placeholder(drawable).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);

            Glide.with(context)
                    .load(product.getImageUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(requestOptions)
                    .into(holder.image);
            try {
                // The overlay is hidden when the template or the item's overlay string is null. It
                // is shown only when both exist and the template is non-empty.
                if (overlayTemplate != null && product.getOverlayString() != null ) {
                    if (!overlayTemplate.isEmpty()) {
                        holder.overlayView.setVisibility(View.VISIBLE);
                        // A transparent WebView background lets the image underneath show through
                        // the overlay.
                        holder.overlayView.setBackgroundColor(0x00000000);
                        holder.overlayView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        if(product.getOverlayString() != null){
                            String data = AppUtils.buildOverlayHtml(product.getOverlayString(), overlayTemplate);
                            holder.overlayView.loadData(data, "text/html", "utf-8");
                        }
                        // TEXT_AUTOSIZING is available only from API 19 (KitKat), hence the
                        // version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            holder.overlayView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        }

                        // Taps on the click area report the same position as taps on the
                        // container.
                        holder.clickArea.setOnClickListener(v -> {
                            notifyItemClicked(position, v);
                        });
                    }
                }
                else
                    holder.overlayView.setVisibility(View.GONE);
            } catch (Exception e) {
                MyApplicationKt.logException(e,false);
                e.printStackTrace();
                // Any failure while setting up the overlay hides it, so the tile still shows the
                // image.
                holder.overlayView.setVisibility(View.GONE);
            }

        } catch (Exception e){
            MyApplicationKt.logException(e,false);
        }

        return view;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder {
        AspectRatioImageView image;
        WebView overlayView;
        FrameLayout container;
        LinearLayout clickArea;
    }
}
