/*
 * Exercises the add-to-cart button on SearchSuggestionAdapter rows using four products, with the
 * shown list limited below the item count. Clicking a product that has plus/minus enabled and
 * stock adds it to the cart database, and a second click raises its quantity. A sold-out product
 * is refused with a toast, and a product without plus/minus opens ProductDetailsActivity with its
 * id. StoreSettings.findifyEnabled and the cart tables outlive a single test, so tearDown resets
 * both.
 */
package com.qualaro.robin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.data.model.StoreSettings;
import app.model.AppConfig;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionAdapterTest {

    @After
    public void tearDown() {
        StoreSettings.findifyEnabled = false;
        CartDatabase.clearAllTables(MyApplicationKt.app.getDatabaseHelper());
    }

    /**
     * The plus/minus flag and available quantity decide which path the cart button takes; the
     * other fields are fixed, so the rows differ only by id, name, flag and stock.
     */
    private static Product product(String id, boolean plusMinus, int stock) {
        Product product = new Product();
        product.setProductID(id);
        product.setName("Tee " + id);
        product.setSellingPrice(10f);
        product.setImageUrl("");
        product.setShowPrice(true);
        product.setEnablePlusMinusView(plusMinus);
        product.setAvailableQuantity(stock);
        return product;
    }

    @Test
    public void cartButtonAddsSimpleProductsAndOpensTheOthers() {
        AppConfig.ACCENT_COLOR = "#DB2777";
        StoreSettings.findifyEnabled = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(activity, null, activity);
        adapter.setItems(new ArrayList<>(List.of(product("1", true, 5), product("2", false, 5), product("3", true, 0), product("4", true, 5))));
        // Four items are set, but after setShowAll(false) getCount reports 3, so the count is
        // capped below the number of items.
        adapter.setShowAll(false);
        assertEquals(3, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Tee 1", ((TextView) row.findViewById(R.id.suggestion_product_textview)).getText().toString());
        View add = row.findViewById(R.id.ivSearchProductAddToCart);
        assertEquals(View.VISIBLE, add.getVisibility());

        // added once, then its quantity goes up
        add.performClick();
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        add.performClick();
        assertEquals("Cart quantity updated to 2", ShadowToast.getTextOfLatestToast());
        // After two clicks the cart holds one row with quantity 2, not two separate rows.
        assertEquals(2, (int) CartDatabase.getCartProducts(MyApplicationKt.app.getDatabaseHelper(), "").get(0).getQuantity());

        // sold out: not added
        adapter.getView(2, null, new FrameLayout(activity)).findViewById(R.id.ivSearchProductAddToCart).performClick();
        assertEquals("You have reached the maximum quantity for this product", ShadowToast.getTextOfLatestToast());
        // Row 2 is product "3", whose stock is 0, so the cart still holds only the one row added
        // above.
        assertEquals(1, CartDatabase.getCartProducts(MyApplicationKt.app.getDatabaseHelper(), "").size());

        // a product with options opens its page
        adapter.getView(1, null, new FrameLayout(activity)).findViewById(R.id.ivSearchProductAddToCart).performClick();
        // Row 1 is product "2", whose plus/minus view is off; instead of touching the cart, the
        // click starts an activity, read back here from the application shadow.
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The product id travels as the "productID" string extra.
        assertEquals("2", details.getStringExtra("productID"));
    }
}
