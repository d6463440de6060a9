/*
 * Builds a JSON array of the cart's lines from the local cart database, requests the pickup
 * locations for them, and shows the result with StoreListAdapter. A tap records the position in
 * the static selectedPosition, passes the whole result and the position to deliveryOptions, and
 * closes the page. Both static fields are set by the opener and outlive this screen, so the
 * previous choice is checked again the next time it opens.
 */
package com.qualaro.robin.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.Product;
import app.storepickup.PickupApi;
import app.storepickup.StoreListAdapter;
import app.storepickup.ZapietDeliveryOptions;

import com.jayleighs.R;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/** Zapiet store pickup on its own page: lists the pickup locations for the cart and hands the chosen one back to the
 *  cart's ZapietDeliveryOptions (onStoreSelected). */
public class StoreListActivity extends AppCompatActivity {
    /** Index of the location chosen last, -1 when none. */
    public static int selectedPosition = -1;
    /** The delivery options that opened this page and get the chosen location. */
    public static ZapietDeliveryOptions deliveryOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        ListView list = findViewById(R.id.store_list_view);
        // Each line holds variant_id (from the product's optionString via AppUtils), product_id,
        // sku and quantity.
        JSONArray cartItems = new JSONArray();
        // A failure while building the lines is logged, and the locations are still requested with
        // the lines added so far.
        try {
            for (Product item : CartDatabase.getCartProducts(MyApplicationKt.app.getDatabaseHelper(), "")) {
                JSONObject line = new JSONObject();
                line.put("variant_id", AppUtils.toVariantId(item.optionString));
                line.put("product_id", item.productID);
                line.put("sku", item.sku);
                line.put("quantity", item.quantity);
                cartItems.put(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PickupApi.fetchStorePickupLocations(new JsonCallback<PickupApi.PickupData>() {
            @Override
            public void onSuccess(PickupApi.PickupData result) {
                StoreListAdapter adapter = new StoreListAdapter(StoreListActivity.this, result.locations);
                // Marks the earlier choice; -1 leaves every row unchecked.
                adapter.setSelectedIndex(selectedPosition);
                list.setAdapter(adapter);
                list.setOnItemClickListener((parent, view, position, id) -> {
                    selectedPosition = position;
                    // Without deliveryOptions, the choice is only recorded in selectedPosition
                    // before the page closes.
                    if (deliveryOptions != null) deliveryOptions.onStoreSelected(result, position);
                    finish();
                });
            }

            @Override
            public void onError(String msg) {
                // On error the page stays open with an empty list; the marker "generic" is
                // replaced by the bundled long error message.
                AppUtils.showToast(StoreListActivity.this, msg.equals("generic") ? getString(R.string.generic_long_error_message) : msg);
            }
        }, 0, cartItems);
    }
}
