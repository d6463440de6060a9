/*
 * A horizontal RecyclerView that shows its items through its own CardAdapter, in one of two modes.
 * setProducts fills product cards and clears the image list. bindItems sets that image list, and
 * while it is non-null it decides the view type, the item count and the binding for every
 * position. Taps on image cells and ordinary product cards report their position through
 * onItemClicked. Html cells report their Product through onHtmlCellClicked.
 */
package com.qualaro.widget.horizontalview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;
import app.model.DeepLinkMapping;
import app.model.Product;
import app.model.WidgetItem;

import com.bumptech.glide.Glide;
import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.PriceFormatter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Horizontal list of product cards (featured products) or of images (bindItems); a tap goes to the OnItemClickedListener. */
public class HorizontalRecyclerView extends RecyclerView {
    /** Callers implement one of two spellings: onVariantClicked/onItemChecked/onHtmlCellClicked or onItemSecondaryAction/onProductChecked/onProductClicked. */
    public interface OnItemClickedListener {
        /**
         * This is the only abstract method, so a lambda can implement the listener; every other
         * method has a default.
         */
        void onItemClicked(int index);

        default void onVariantClicked(int index) {
        }

        default void onItemChecked(Product product, boolean isAdded) {
        }

        /**
         * By default this forwards to onProductClicked, so a caller that implements either
         * spelling receives html-cell taps; the other defaults do nothing.
         */
        default void onHtmlCellClicked(Product cell) {
            onProductClicked(cell);
        }

        default void onItemSecondaryAction(int index) {
        }

        default void onProductChecked(Product product, boolean isAdded) {
        }

        default void onProductClicked(Product product) {
        }
    }

    private final Context context;
    private OnItemClickedListener listener;
    /**
     * Starts empty so getItemCount returns 0 before any data is set.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * Non-null switches the whole adapter into image mode; setProducts sets it back to null.
     */
    private List<DeepLinkMapping> images;
    /**
     * These are pixel sizes computed in bindItems. If reading the config fails they keep whatever
     * they held before, which is 0 at first.
     */
    private int imageWidth, imageHeight;
    private boolean variantsAsPopup;

    public HorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is created once here; the setters only swap the lists and call
        // notifyDataSetChanged.
        setAdapter(new CardAdapter());
    }

    /** Product cards; the fourth argument is passed null by its caller and not read. */
    public void setProducts(List<Product> products, int sectionIndex, JSONObject addOnConfig, Object unused) {
        this.products = products;
        // Clearing images returns the adapter to product cards even after bindItems has been
        // called.
        this.images = null;
        getAdapter().notifyDataSetChanged();
    }

    /** Image cells from widget.addOnConfig.config {imageWidth (dp), aspectRatio}. */
    public void bindItems(Context context, WidgetItem widget, List<DeepLinkMapping> items) {
        this.images = items;
        try {
            JSONObject config = widget.getAddOnConfig().getJSONObject("config");
            // The width is converted from dp to pixels and truncated by the cast. For example, 100
            // dp at density 2.0 gives 200 px, and an aspectRatio of 1.5 then gives a height of 300
            // px.
            imageWidth = (int) (config.getInt("imageWidth") * context.getResources().getDisplayMetrics().density);
            imageHeight = (int) (imageWidth * config.getDouble("aspectRatio"));
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setVariantsAsPopup(boolean variantsAsPopup) {
        this.variantsAsPopup = variantsAsPopup;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    private class CardAdapter extends RecyclerView.Adapter<CardHolder> {
        @Override
        public int getItemViewType(int position) {
            // Every position shares one view type, so both modes never appear in the list at once.
            return images != null ? 1 : 0;
        }

        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The size is applied only when the holder is created, so a recycled image holder
                // keeps the size it was made with.
                image.setLayoutParams(new RecyclerView.LayoutParams(imageWidth, imageHeight));
                return new CardHolder(image);
            }
            // Image holders are built from a bare ImageView and never go through this layout, so
            // their title, price and image lookups are not used.
            return new CardHolder(LayoutInflater.from(context).inflate(R.layout.activity_single_widget_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder holder, int position) {
            if (images != null) {
                Glide.with(context).load(images.get(position).getImageUrl()).into((ImageView) holder.itemView);
                holder.itemView.setOnClickListener(v -> {
                    // The position is captured when the view is bound.
                    if (listener != null) listener.onItemClicked(position);
                });
                return;
            }
            Product product = products.get(position);
            // an html cell (a Product with only a description) shows its html and reports itself
            boolean htmlCell = (product.getProductID() == null || product.getProductID().isEmpty()) && product.getDescription() != null;
            holder.title.setText(htmlCell ? Html.fromHtml(product.getDescription()) : product.getName());
            holder.title.setTypeface(AppConfig.TYPEFACE_DEFAULT);
            holder.price.setText(htmlCell ? "" : PriceFormatter.formatPrice(product.getSellingPrice()));
            holder.price.setTypeface(AppConfig.TYPEFACE_BOLD);
            if (product.getImageUrl() != null && product.getImageUrl().length() > 0) {
                Glide.with(context).load(product.getImageUrl()).into(holder.image);
            } else {
                // Clearing cancels any load still running for this recycled holder's earlier
                // product, so that product's image cannot appear on this card.
                Glide.with(context).clear(holder.image);
                holder.image.setImageDrawable(null);
            }
            holder.itemView.setOnClickListener(v -> {
                if (listener == null) return;
                // Html cells have no usable ID, so they hand over the Product itself; other cards
                // report only their position.
                if (htmlCell) listener.onHtmlCellClicked(product);
                else listener.onItemClicked(position);
            });
        }

        @Override
        public int getItemCount() {
            return images != null ? images.size() : products.size();
        }
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        TextView title, price;
        ImageView image;

        CardHolder(View view) {
            super(view);
            title = view.findViewById(R.id.productTitle);
            price = view.findViewById(R.id.productSellingPrice);
            image = view.findViewById(R.id.productImage);
        }
    }
}
