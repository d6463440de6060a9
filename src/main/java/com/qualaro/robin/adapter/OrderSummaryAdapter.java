/*
 * Supplies a list of products for an order summary, showing each product's name, quantity, a
 * translated quantity label, price and image. setItems must be called before the list is shown,
 * because getCount and getView read the list directly. Rows are recycled through a view holder
 * kept in each row view's tag. When both global box flags are on, the configured box product gets
 * its own background and, if enabled, a free label in place of its price.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.data.model.FeatureConfig;
import app.model.Product;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.strings.AlertStrings;
import com.qualaro.robin.kotlin.strings.CartPageStrings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class OrderSummaryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Product> items;

    public OrderSummaryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Keeps the given list itself, so after changing it callers need notifyDataSetChanged for the
     * list to redraw.
     */
    public void setItems(List<Product> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderSummaryViewHolder holder;
        // The first use of a row inflates it and caches its child views in a holder set as the
        // tag; a recycled row reads the holder back instead of looking the views up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_order_summary, null);
            holder = new OrderSummaryViewHolder();
            holder.itemNameView = convertView.findViewById(R.id.item_name_textview);
            holder.itemQuantityView = convertView.findViewById(R.id.item_quantity_textview);
            holder.itemPriceView = convertView.findViewById(R.id.item_price_textview);
            holder.itemImage = convertView.findViewById(R.id.item_imageview);
            holder.quantityLabelView = convertView.findViewById(R.id.tvQuantityText);
            convertView.setTag(holder);
        } else {
            holder = (OrderSummaryViewHolder) convertView.getTag();
        }
        Product product = items.get(position);

        holder.itemNameView
                .setText(product.getName());
        // The background is reset to transparent on every bind, because a recycled row may still
        // carry the box product's colour.
        convertView.setBackgroundColor(Color.TRANSPARENT);

        try {
            // Special styling needs both box flags on and a product ID equal to the configured box
            // product's; in every other case the formatted selling price is shown. A missing box
            // product, or a colour string Color.parseColor rejects, throws and is only printed.
            if (FeatureConfig.boxLogicEnabled && FeatureConfig.boxLogicAndroidEnabled) {
                if (product.getProductID().equals(FeatureConfig.boxProduct.productID)) {
                    convertView.setBackgroundColor(Color.parseColor(FeatureConfig.boxLogicProductBgColor));
                    if (FeatureConfig.showFreeEnabled) {
                        holder.itemPriceView.setText(Translation.translateWithDefault(CartPageStrings.INSTANCE.getBoxlogicLabelFree(), context.getString(R.string.box_logic_product_free_text)));
                    }
                } else
                    holder.itemPriceView.setText(PriceFormatter.format(product.getSellingPrice()));
            } else
                holder.itemPriceView.setText(PriceFormatter.format(product.getSellingPrice()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemQuantityView
                .setText(product.getQuantity().toString());
        holder.quantityLabelView
                .setText(Translation.translateWithDefault(AlertStrings.INSTANCE.getQuantityLabel(), context.getResources().getString(R.string.quantity_label)));

        try {
            // Images are scaled to fit, uncropped, inside a 75dp square, cached on disk in all
            // forms and requested at high priority, with a placeholder shown while loading.
            RequestOptions options = new RequestOptions()
                    .centerInside()
                    .override(AppUtils.dpToPx(75.0), AppUtils.dpToPx(75.0))
                    .placeholder(AppUtils.getPlaceholderDrawable())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();
            Glide.with(context)
                    .load(product.getImageUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(options)
                    .into(holder.itemImage);
        } catch (Exception e) {
            MyApplicationKt.logError(e, false);
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; one instance lives in each row's tag.
     */
    static class OrderSummaryViewHolder {
        FontTextView itemNameView;
        FontTextView itemQuantityView;
        FontTextView itemPriceView;
        ImageView itemImage;
        FontTextView quantityLabelView;
    }
}
