/*
 * Drives a RecyclerView of recently viewed products, each card showing name, formatted selling
 * price and image. A tap first posts a "clicked" event to the cross-sell event endpoint with the
 * product, page type, cart product ids, device id and possibly a customer id. It then opens
 * ProductDetailsActivity for that product. The cart DatabaseHelper is created in
 * onCreateViewHolder and read on click, which works because every clickable row comes from a
 * created holder.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;
import app.model.Customer;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.dialogs.DeviceIdUtil;
import com.qualaro.robin.kotlin.dialogs.UiHelper;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class RecentlyViewedAdapter extends RecyclerView.Adapter<RecentlyViewedAdapter.ProductViewHolder> {

    Context context;
    ArrayList<Product> items;
    DatabaseHelper cartHelper;
    String cartProductIds;
    /**
     * Page type supplied by the caller and sent as pagetype in every click event.
     */
    String pageType;

    public RecentlyViewedAdapter(Context context, ArrayList<Product> items, String sourcePageType) {
        this.items = items;
        this.context = context;
        this.pageType = sourcePageType;
    }

    private void openProductDetails(int position, View view) {
        Product product = items.get(position);
        // Cart ids are read at click time, so the event reflects the cart as it is now.
        cartProductIds = CartDatabase.getCartProductIds(cartHelper);
        try {
            // Boolean.TRUE.equals treats a null event tag as false. The customer id is sent only
            // when the tag is true and someone is signed in; otherwise it is an empty string.
            if (Boolean.TRUE.equals(product.getEvent_tag())) {
                if (Customer.getCurrentUser() != null) {
                    sendClickEvent(context, product.getProductID(),
                            Customer.getCurrentUser().id,
                            cartProductIds);
                } else {
                    sendClickEvent(context, product.getProductID(),
                            "",
                            cartProductIds);
                }
            } else {
                sendClickEvent(context, product.getProductID(),
                        "",
                        cartProductIds);
            }

        } catch (Exception e) {
            // A failed event never blocks navigation: the error is printed and the details screen
            // still opens.
            e.printStackTrace();
        }

        // The details screen receives the product id, its event tag and a fixed source label.
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.putExtra("source", "Recently Viewed");
        intent.putExtra("productID", product.getProductID());
        intent.putExtra("eventTag", product.getEvent_tag());
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder viewHolder, int i) {
        Product product = items.get(i);
        viewHolder.titleView.setText(product.getName());
        viewHolder.titleView.setTypeface(AppConfig.TYPEFACE_DEFAULT);
        viewHolder.priceView.setText(PriceFormatter.formatPrice(product.getSellingPrice()));
        viewHolder.priceView.setTypeface(AppConfig.TYPEFACE_BOLD);
        UiHelper.Companion.loadImage(viewHolder.imageView, product.getImageUrl(), context);
        // The listener captures the position i from this bind.
        viewHolder.itemView.setOnClickListener(v -> openProductDetails(i, v));
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_single_widget_adapter, viewGroup, false);
        // A new DatabaseHelper replaces cartHelper each time a holder is created.
        cartHelper = new DatabaseHelper(context);
        return new ProductViewHolder(view);
    }

    public void sendClickEvent(Context context, String productID, String customerId, String cartproductids) {
        try {
            // The timestamp is the device's default-locale date and time text.
            String timestamp = DateFormat.getDateTimeInstance().format(new Date());
            String url = AppConfig.BASE_API_URL + "/v4/cross-sell/eventapi?appid=" + AppConfig.APP_ID;

            JSONObject content = new JSONObject();
            JSONObject headerContent = new JSONObject();
            // The Authorization header is computed from the full URL, so it must be rebuilt
            // whenever the URL changes.
            headerContent.put("Authorization", AppUtils.encrypt(AppUtils.getSignature(url)));
            content.put("appid", AppConfig.APP_ID);
            content.put("eventtype", "clicked");
            content.put("productid", productID);
            content.put("pagetype", pageType);
            content.put("cartproductids", cartproductids);
            content.put("deviceid", DeviceIdUtil.getAndroidId(context));
            content.put("customerid", customerId);
            content.put("triggeredat", timestamp);
            // On success the response text is passed to AppUtils.saveResponse; errors are ignored.
            StoreApi.postForMessageCustom(url, content, headerContent, new JsonCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    AppUtils.saveResponse(context, data);
                }

                @Override
                public void onError(String data) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != items ? items.size() : 0);
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        protected TextView priceView;
        protected androidx.appcompat.widget.AppCompatImageView imageView;

        public ProductViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.productTitle);
            this.priceView = view.findViewById(R.id.productSellingPrice);
            this.imageView = view.findViewById(R.id.productImage);
        }
    }
}
