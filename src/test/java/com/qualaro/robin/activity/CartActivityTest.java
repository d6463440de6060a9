package com.qualaro.robin.activity;

import android.app.Application;
import android.widget.ListView;

import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    @After
    public void tearDown() {
        CartDatabase.clearAllTables(MyApplicationKt.app.getDatabaseHelper());
        CartActivity.cartTotal = 0;
    }

    private static Product product(String id, String name, float price, int quantity) {
        Product p = new Product();
        p.setProductID(id);
        p.setName(name);
        p.setHandle(name.toLowerCase().replace(' ', '-'));
        p.setOptionString("gid://shopify/ProductVariant/" + id + "1");
        p.setOptionTitle("");
        p.setSellingPrice(price);
        p.setRetailPrice(price);
        p.setQuantity(quantity);
        p.setVendor("Acme");
        return p;
    }

    @Test
    public void listsTheCartsProductsAndSetsTheCartTotal() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = MyApplicationKt.app.getDatabaseHelper();
        CartDatabase.addToCart(product("11", "Blue Shirt", 12.5f, 2), db, app);
        CartDatabase.addToCart(product("12", "Red Hat", 4.25f, 1), db, app);

        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.cart_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Blue Shirt x 2", rows.getAdapter().getItem(0));
        assertEquals("Red Hat x 1", rows.getAdapter().getItem(1));
        assertEquals(29.25f, CartActivity.cartTotal, 0.001f);
    }
}
