/*
 * Shows product search suggestions with name, price and thumbnail. When
 * StoreSettings.findifyEnabled is set, each row also gets an add-to-cart button. The list starts
 * empty and is filled through setItems, and setShowAll(false) caps the rows at three. The cart
 * button either opens product details or increments the product's quantity and adds or updates it
 * in the cart database, showing a translated toast. Errors while binding or tapping are logged and
 * not rethrown.
 */
package com.qualaro.robin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.model.AppConfig;
import app.data.model.StoreSettings;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.strings.AlertStrings;
import com.qualaro.utils.AnalyticsUtils;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Product> items;
    private Context context;
    private Activity activity;
    boolean showAll = true;

    /**
     * The items argument is not stored; the adapter starts with an empty list until setItems is
     * called.
     */
    public SearchSuggestionAdapter(Context context, List<Product> items, Activity activity) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.context = context;
        this.activity = activity;
    }

    /**
     * Unlike setItems, this redraws at once by calling notifyDataSetChanged.
     */
    public void setShowAll(Boolean showAll){
        this.showAll = showAll;
        this.notifyDataSetChanged();

    }


    /**
     * Stores the caller's list without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setItems(List<Product> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Example: 7 items with showAll false give 3 rows; 2 items give 2.
        if (! showAll)
            return Math.min(items.size(),3);
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_search_suggestion, null);
            holder = new SuggestionViewHolder();
            holder.nameText = convertView.findViewById(R.id.suggestion_product_textview);
            holder.priceText = convertView.findViewById(R.id.price_text);
            holder.imageView = convertView.findViewById(R.id.suggestion_product_imageview);
            holder.addToCartButton = convertView.findViewById(R.id.ivSearchProductAddToCart);
            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }
        try {
            holder.nameText.setText(items.get(position).getName());
            holder.priceText.setText(PriceFormatter.format(items.get(position).getSellingPrice()));
            holder.priceText.setTextColor(Color.parseColor(AppConfig.ACCENT_COLOR));

            // Both visibility states are set, because a recycled row may have hidden the price for
            // another product.
            if (items.get(position).isShowPrice()) {
                holder.priceText.setVisibility(View.VISIBLE);
            } else {
                holder.priceText.setVisibility(View.GONE);
            }


            if (StoreSettings.findifyEnabled) {
                holder.addToCartButton.setVisibility(View.VISIBLE);


                // The listener is set on every bind, so a recycled row acts on the product at its
                // current position.
                holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Products without the plus/minus view open ProductDetailsActivity,
                            // passing their ID under "productID" instead of changing the cart.
                            if (!items.get(position).isEnablePlusMinusView()) {
                                Intent intent = new Intent(context, ProductDetailsActivity.class);
                                intent.putExtra("productID", items.get(position).getProductID());
                                context.startActivity(intent);
                            } else {
                                // A false result from incrementQuantity is treated as the quantity
                                // limit being reached, and the limit toast is shown.
                                if (items.get(position).incrementQuantity()) {
                                    DatabaseHelper db = new DatabaseHelper(context);
                                    if (CartDatabase.hasCartItem(items.get(position), db)) {
                                        // An item already in the cart gets the stored cart
                                        // quantity plus one, so 2 in the cart becomes 3. That
                                        // number replaces "{{quantity}}" in the toast. The cart
                                        // count and analytics are updated only on a first add.
                                        items.get(position).quantity = CartDatabase.getCartQuantity(items.get(position), db) + 1;
                                        CartDatabase.updateCartItem(items.get(position));

                                        String cartQuantityMessage = Translation.translate(AlertStrings.Companion.getCartQuantityMessage(), context.getString(R.string.toast_cart_quantity_message));
                                        cartQuantityMessage = cartQuantityMessage.replace("{{quantity}}", items.get(position).getQuantity().toString());
                                        AppUtils.showToast(context, cartQuantityMessage);
                                    } else {
                                        // A product new to the cart starts at quantity 1. After it
                                        // is saved, the toast, the cart count badge and the
                                        // add-to-cart analytics event follow.
                                        items.get(position).setQuantity(1);
                                        CartDatabase.addToCart(items.get(position), db,context);

                                        AppUtils.showToast(context, Translation.translate(AlertStrings.Companion.getProductAddedMessage(), context.getString(R.string.toast_cart_product_added)));
                                        AppUtils.updateCartCount(context, activity);
                                        AnalyticsUtils.trackAddToCart(items.get(position));
                                    }
                                } else {
                                    AppUtils.showToast(context, Translation.translate(AlertStrings.Companion.getQuantityLimitMessage(), context.getString(R.string.toast_product_quantity_limit_reached)));
                                }
                            }
                        } catch (Exception ex) {
                            MyApplicationKt.logException(ex,false);
                            ex.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e,false);
            e.printStackTrace();
        }
        try {
            // The image is loaded in its own try, so a failure while binding text does not skip
            // it. It is fitted inside a 50 dp square, and a failed load shows a transparent
            // colour.
            ImageLoader.with(context).load(items.get(position).getImageUrl()).resize(AppUtils.dpToPx(50.0), AppUtils.dpToPx(50.0)).centerInside().noFade().error(R.color.transparent).into(holder.imageView);
        } catch (Exception e) {
            MyApplicationKt.logException(e,false);
            e.printStackTrace();
        }
        return convertView;
    }

    public static class SuggestionViewHolder {
        FontTextView nameText;
        FontTextView priceText;
        ImageView imageView;
        ImageView addToCartButton;

    }
}
