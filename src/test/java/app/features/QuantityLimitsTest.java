/*
 * Checks that a "minus" change which would take a product below its minimum inventory quantity is
 * refused. applyQuantityChange returns false and calls the rejection listener with the product and
 * the previous quantity.
 */
package app.features;

import android.app.Activity;

import app.model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class QuantityLimitsTest {
    @Test
    public void minusBelowMinimumIsRejectedToListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Product product = new Product();
        product.setName("Dress");
        product.setMin_inventory_quantity(2);
        product.quantity = 2;
        List<String> rejected = new ArrayList<>();

        // The product sits at its minimum of 2, so a minus step would go below it; the listener
        // reports 3, the value passed as the third argument, as the previous quantity.
        boolean applied = new QuantityLimits().applyQuantityChange(product, 0, 3, new ArrayList<>(), "minus", new AtomicInteger(),
                new AtomicBoolean(true), (p, previousQuantity) -> rejected.add(p.getName() + " " + previousQuantity), activity);

        assertFalse(applied);
        assertEquals(List.of("Dress 3"), rejected);
    }
}
