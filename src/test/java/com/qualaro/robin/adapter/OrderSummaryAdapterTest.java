/*
 * Checks that an OrderSummaryAdapter row takes its quantity label from the "quantity_label" entry
 * of the store's translations in AppConfig.rootJson, and falls back to the app's own "Qty: " when
 * that key is missing. The store JSON is replaced for each case and restored after the test.
 */
package com.qualaro.robin.adapter;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.AppConfig;
import app.model.Product;

import com.jayleighs.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderSummaryAdapterTest {
    /**
     * Captured when the test instance is created, before the test replaces rootJson.
     */
    private final JSONObject savedRoot = AppConfig.rootJson;

    @After
    public void restoreStoreConfig() {
        AppConfig.rootJson = savedRoot;
    }

    /**
     * Renders one two-unit product in a laid-out list and returns the quantity label text of its
     * row.
     */
    private static String shownQuantityLabel() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Product product = new Product();
        product.setProductID("p1");
        product.setName("Tote bag");
        product.setQuantity(2);
        product.setSellingPrice(20f);
        OrderSummaryAdapter adapter = new OrderSummaryAdapter(activity);
        adapter.setItems(Collections.singletonList(product));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvQuantityText)).getText().toString();
    }

    @Test
    public void quantityLabelUsesStoreTranslationElseTheAppText() throws Exception {
        AppConfig.rootJson = new JSONObject().put("translations", new JSONObject().put("quantity_label", "Menge: "));
        assertEquals("Menge: ", shownQuantityLabel());

        // The translations object exists but has no quantity_label, so the row falls back to "Qty:
        // ".
        AppConfig.rootJson = new JSONObject().put("translations", new JSONObject().put("other_key", "x"));
        assertEquals("Qty: ", shownQuantityLabel());
    }
}
