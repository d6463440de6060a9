/*
 * Binds a list of orders into RecyclerView rows that show the number, date, formatted total and a
 * coloured, capitalised status, and wires two taps on each row. Tapping the status area opens
 * BrowserActivity on the order's status URL. Tapping the reorder label goes through onReorderClick
 * into reorder, which shows a progress dialog and then takes one of two paths. One path opens the
 * reorder screen for the order ID. The other, used when reorderMode is false, fetches the order's
 * line items, adds any not already in the cart and opens the cart. The progress dialog and the
 * cart database helper are fields shared between these paths, and the helper is only assigned once
 * a view holder has been created.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;
import app.data.model.FeatureConfig;
import app.model.Order;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.strings.LabelStrings;
import com.qualaro.robin.kotlin.ui.reorderproduct.activity.ReOrderActivityKt;
import com.qualaro.utils.AnalyticsUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter keeps the list it is given rather than building its own, so a caller that changes
 * that list must notify the adapter for the rows to match.
 */
public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.OrderStatusViewHolder> {

    /**
     * Assigned in OrderStatusViewHolder's constructor and replaced by a new helper each time a
     * holder is inflated; only the line-item import in reorder reads it.
     */
    DatabaseHelper cartHelper;
    Context context;
    List<Order> orders;
    /**
     * Starts true and nothing in this class assigns it again, so reorder opens ReOrderActivityKt;
     * false selects the branch that fetches the order and fills the cart in place.
     */
    Boolean reorderMode = true;
    /**
     * Holds the most recent dialog from showProgress, and each call replaces it, so
     * dismissProgress only ever closes the latest one; it stays null until showProgress first
     * succeeds.
     */
    AlertDialog progressDialog;

    public OrderStatusAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public void onBindViewHolder(OrderStatusViewHolder holder, int pos) {
        // An exception anywhere in binding is logged and swallowed, so a failing row keeps
        // whatever a recycled holder last showed for the fields not yet set.
        try {
            final Order order = orders.get(pos);
            // Status matching ignores case; pending and any unrecognised status share one colour,
            // refunded, paid and delivered share another, and voided is red.
            if (order.getOrderStatus().equalsIgnoreCase("pending")) {
                holder.orderStatusView.setTextColor(Color.parseColor("#DAA520"));
            } else if (order.getOrderStatus().equalsIgnoreCase("refunded")) {
                holder.orderStatusView.setTextColor(android.graphics.Color.parseColor("#008000"));
            } else if (order.getOrderStatus().equalsIgnoreCase("voided")) {
                holder.orderStatusView.setTextColor(android.graphics.Color.RED);
            } else if (order.getOrderStatus().equalsIgnoreCase("paid") || order.getOrderStatus().equalsIgnoreCase("delivered")) {
                holder.orderStatusView.setTextColor(android.graphics.Color.parseColor("#008000"));
            } else {
                holder.orderStatusView.setTextColor(Color.parseColor("#DAA520"));
            }

            // A global flag controls both the reorder label and viewTrack, and it is applied on
            // every bind because holders are recycled between rows.
            if (FeatureConfig.reorderEnabled) {
                holder.viewTrack.setVisibility(View.VISIBLE);
                holder.reorderView.setVisibility(View.VISIBLE);
            } else {
                holder.viewTrack.setVisibility(View.GONE);
                holder.reorderView.setVisibility(View.GONE);
            }


            // The listener is set again on each bind so that a recycled holder acts on the order
            // it now shows, not the one it held before.
            holder.reorderView.setOnClickListener(w -> onReorderClick(order, w));

            String statusText;
            // A non-empty translate key wins over the raw status, and in both cases only the first
            // character is upper-cased, so "paid" becomes "Paid". An empty status or translation
            // makes substring throw, and the outer catch logs it.
            if (order.getOrderStatusTranslateKey().length() > 0) {
                String translateStatus = Translation.translate(order.getOrderStatusTranslateKey());
                statusText = translateStatus.substring(0, 1).toUpperCase() + translateStatus.substring(1);
            } else {
                statusText = order.getOrderStatus().substring(0, 1).toUpperCase() + order.getOrderStatus().substring(1);
            }

            // Each label passes its translation key together with the bundled string resource as
            // the default text.
            holder.reorderView.setText(Translation.translateWithDefault(LabelStrings.INSTANCE.getReorderLabel(), context.getResources().getString(R.string.label_reorder)));
            holder.trackOrderView.setText(Translation.translateWithDefault(LabelStrings.INSTANCE.getTrackOrderLabel(), context.getResources().getString(R.string.label_track_order)));
            holder.orderStatusView.setText(statusText);
            holder.orderIdView.setText(order.getOrderNumber());
            holder.orderTotalView.setText(PriceFormatter.format(order.getTotalPrice()));
            holder.orderDateView.setText(order.getOrderDate());

            // The anonymous listener captures this bind's order, so the URL it opens is the one
            // read at tap time from that order.
            holder.statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = OrderStatusAdapter.this.context;
                    Intent intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("url", order.getOrderStatusUrl());
                    intent.putExtra("screenName", "Order Status");
                    context.startActivity(intent);
                }
            });

        } catch (Exception ex) {
            MyApplicationKt.logError(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Forwards the adapter's current reorderMode and the tapped order's ID.
     */
    private void onReorderClick(Order order, View view) {
        reorder(reorderMode, order.getOrderID());
    }

    /**
     * The dialog is shown before branching so that both paths can close it: the reorder-screen
     * path closes it at once, and the network path closes it from whichever callback runs.
     */
    private void reorder(Boolean reorderMode, String id) {
        showProgress();
        try {
            if (reorderMode) {
                dismissProgress();
                Intent intent = new Intent(context, ReOrderActivityKt.class);
                intent.putExtra("orderId", id);
                context.startActivity(intent);
            } else {
                // Builds the getOrdersById request from the configured base URL and app ID, with
                // the order ID as the order_id parameter.
                String url = AppConfig.BASE_API_URL + "/v1/getOrdersById?appid=" + AppConfig.APP_ID + "&order_id=" + id;
                StoreApi.fetchJson(url, new JsonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject command) {
                        // The dialog is closed before parsing starts, so it is already gone if
                        // parsing then fails.
                        dismissProgress();
                        try {
                            // Every key read below must be present. A missing key, or a price or
                            // quantity that does not parse, throws and ends the loop at that item.
                            // Items added before it stay in the cart, and the cart screen is not
                            // opened.
                            JSONArray jsonArray = command.getJSONObject("order").getJSONArray("line_items");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final Product product = new Product();
                                product.setProductID(jsonArray.getJSONObject(i).getString("product_id"));
                                product.setName(jsonArray.getJSONObject(i).getString("name"));
                                product.setSku(jsonArray.getJSONObject(i).getString("sku"));
                                // Selling price and original price both come from "price", and
                                // retail price comes from "total_discount"; for example, a price
                                // of "12.50" sets both to 12.5.
                                product.setSellingPrice(Float.valueOf(jsonArray.getJSONObject(i).getString("price")));
                                product.setOriginalSellingPrice(Float.valueOf(jsonArray.getJSONObject(i).getString("price")));
                                product.setRetailPrice(Float.valueOf(jsonArray.getJSONObject(i).getString("total_discount")));
                                product.setQuantity(Integer.valueOf(jsonArray.getJSONObject(i).getString("quantity")));
                                product.setVendor(jsonArray.getJSONObject(i).getString("vendor"));
                                product.setOptionString(jsonArray.getJSONObject(i).getString("variant_id"));
                                product.setOptionTitle(jsonArray.getJSONObject(i).getString("variant_title"));
                                product.setOptionTitle(jsonArray.getJSONObject(i).getString("variant_title"));
                                product.setAvailableQuantity(Integer.valueOf(jsonArray.getJSONObject(i).getString("fulfillable_quantity")));
                                // The image is optional: a failure while reading it is only
                                // printed, and the item is still added without an image URL.
                                try {
                                    if (jsonArray.getJSONObject(i).has("image") && jsonArray.getJSONObject(i).getJSONObject("image").has("src")) {
                                        product.setImageUrl(jsonArray.getJSONObject(i).getJSONObject("image").optString("src"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Items re-added from an order start with an empty set of custom
                                // attributes.
                                product.customAttributes = new JSONObject();
                                // Items the cart already holds are skipped, so this code leaves
                                // their quantity unchanged, and only newly added items are
                                // reported as add-to-cart events.
                                if (!CartDatabase.hasCartItem(product, cartHelper)) {
                                    CartDatabase.addToCart(product, cartHelper, context);
                                    AnalyticsUtils.trackAddToCart(product);
                                }

                            }
                            // The cart opens once, after every line item has been processed.
                            Intent intent = new Intent(context, CartActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);

                        } catch (Exception e) {
                            MyApplicationKt.logError(e, false);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgress();
                    }
                });
            }
        } catch (Exception e) {
            MyApplicationKt.logError(e, false);
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh cancelable dialog from the progress layout on each call. If the user cancels
     * it, dismissProgress later finds it not showing and does nothing.
     */
    private void showProgress() {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptsView = inflater.inflate(R.layout.template_progress_popup, null, false);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            alertDialogBuilder.setView(promptsView);
            alertDialogBuilder.setCancelable(true);
            progressDialog = alertDialogBuilder.create();
            progressDialog.show();
        } catch (Exception e) {
            MyApplicationKt.logError(e, false);
            e.printStackTrace();
        }
    }

    /**
     * If showProgress failed before creating a dialog, progressDialog is null, and the resulting
     * exception is logged rather than thrown.
     */
    private void dismissProgress() {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            MyApplicationKt.logError(e, false);
            e.printStackTrace();
        }
    }

    @Override
    public OrderStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_order_status, parent, false);
        return new OrderStatusViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * An inner class rather than a static one, so its constructor can reach the adapter's context
     * and cartHelper.
     */
    public class OrderStatusViewHolder extends RecyclerView.ViewHolder {

        FontTextView orderIdView;
        FontTextView orderDateView;
        FontTextView orderStatusView;
        FontTextView orderTotalView;
        FrameLayout statusLayout;
        FontTextView reorderView;
        FontTextView trackOrderView;
        View viewTrack;

        public OrderStatusViewHolder(View view) {
            super(view);
            this.orderIdView = view.findViewById(R.id.tv_orderid);
            this.orderDateView = view.findViewById(R.id.tv_orderdate);
            this.orderStatusView = view.findViewById(R.id.tv_orderstatus);
            this.orderTotalView = view.findViewById(R.id.tv_ordertotal);
            this.statusLayout = view.findViewById(R.id.orderstatus_layout);
            this.reorderView = view.findViewById(R.id.reorder_text);
            this.trackOrderView = view.findViewById(R.id.trackorder_text);
            this.viewTrack = view.findViewById(R.id.view_track);
            cartHelper = new DatabaseHelper(context);
        }


    }

}
