/*
 * Checks how DiscountTiers builds quantity-break tiers from variant titles that end in "Buy N+",
 * and how it picks the cart variant for a quantity. The variant is chosen by the line's own
 * quantity, or by the sum over all lines of the same product type when the static useQuantitySum
 * flag is on. The helper product has four variants: red at 1+ and 3+, blue at 3+, and "Plain" with
 * no marker. tearDown turns the flag back off so the sum mode does not leak into other tests.
 */
package app.features;

import app.model.DiscountTier;
import app.model.Product;
import app.model.ProductVariant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Quantity breaks: tiers read from "N+" variant titles and the cart's variant for a quantity. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTiersTest {

    @After
    public void tearDown() {
        DiscountTiers.useQuantitySum = false;
    }

    /**
     * Sets only the title and price, since tier parsing and variant matching read nothing else
     * from a variant here.
     */
    private static ProductVariant variant(String title, float price) {
        ProductVariant variant = new ProductVariant();
        variant.variantTitle = title;
        variant.sellingPrice = price;
        return variant;
    }

    private static Product product() {
        Product product = new Product();
        product.productID = "p1";
        product.productType = "Socks";
        product.sellingPrice = 10f;
        product.optionTitle = "Red / Buy 1+";
        product.variants = new ArrayList<>(Arrays.asList(variant("Red / Buy 1+", 10f), variant("Red / Buy 3+", 8f),
                variant("Blue / Buy 3+", 8f), variant("Plain", 9f)));
        return product;
    }

    @Test
    public void quantityBreakTiersComeFromTheVariantTitles() {
        List<DiscountTier> tiers = DiscountTiers.getDiscountTiers(product());
        // A lone "Plain" variant yields no tier (checked below), so the three tiers come from the
        // three titled variants: index 0 is the 1+ tier at 10 and index 2 is a 3+ tier at 8.
        assertEquals(3, tiers.size());
        assertEquals(1, (int) tiers.get(0).getDiscountQuantity());
        assertEquals(10f, tiers.get(0).getDiscountPrice(), 0.001f);
        assertEquals(3, (int) tiers.get(2).getDiscountQuantity());
        assertEquals("one tier per quantity", 8f, tiers.get(2).getDiscountPrice(), 0.001f);

        Product plain = product();
        plain.variants = new ArrayList<>(Arrays.asList(variant("Plain", 9f)));
        // A product whose only variant has no "N+" marker gives an empty list, not null.
        assertEquals(0, DiscountTiers.getDiscountTiers(plain).size());
    }

    @Test
    public void cartVariantFollowsTheQuantityOrTheProductTypeSum() {
        Product product = product();
        product.quantity = 1;
        List<Product> source = Arrays.asList(product);
        // At quantity 1, with the sum flag off, no variant is returned for this cart line.
        assertNull(DiscountTiers.findVariantForCart(source, source, product));

        // The second line carries only a product type and a quantity, and that is enough for it to
        // count toward the Socks sum.
        Product other = new Product();
        other.productType = "Socks";
        other.quantity = 2;
        // With the flag on, this line's 1 plus the other line's 2 gives 3, which reaches the 3+
        // break, and the red 3+ variant is returned rather than the blue one.
        DiscountTiers.useQuantitySum = true;
        assertEquals("Red / Buy 3+", DiscountTiers.findVariantForCart(source, Arrays.asList(product, other), product).variantTitle);
    }
}
