/*
 * Checks how PriceResolver prices a product. When the product has quantity-break tiers, the tier
 * for its quantity sets the price. Otherwise the option value named by optionString is looked up
 * among the listed products; its price is added to or subtracted from the original selling price
 * according to its prefix, and it supplies the available quantity. An id that matches no option
 * value returns the input object itself.
 */
package app.features;

import app.model.DiscountTier;
import app.model.Product;
import app.model.ProductOption;
import app.model.ProductOptionValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The price of a chosen option: quantity-break tiers first, else the option value's price difference. */
@RunWith(RobolectricTestRunner.class)
public class PriceResolverTest {

    /**
     * The quantity is passed as a string, and the resolver turns it into the int
     * availableQuantity, for example "4" becomes 4.
     */
    private static ProductOptionValue value(String id, String prefix, float price, String quantity) {
        ProductOptionValue value = new ProductOptionValue();
        value.setProductOptionValueId(id);
        value.setPricePrefix(prefix);
        value.setSellingPrice(price);
        value.setQuantity(quantity);
        return value;
    }

    @Test
    public void optionPriceFollowsTiersOrTheChosenValuesPrefix() {
        Product tiered = new Product();
        tiered.sellingPrice = 10f;
        tiered.quantity = 6;
        tiered.setDiscountArrayList(Arrays.asList(new DiscountTier(1, 10f), new DiscountTier(5, 8f), new DiscountTier(10, 6f)));
        // Quantity 6 lies between the 5 and 10 breaks, so the 5-tier price of 8 applies rather
        // than 10 or 6; the empty list shows that tier pricing needs no listed products.
        assertEquals(8f, PriceResolver.resolveVariantPrice(tiered, Collections.emptyList()).sellingPrice, 0.001f);

        Product listed = new Product();
        listed.productID = "p1";
        ProductOption size = new ProductOption();
        size.setOptionValues(Arrays.asList(value("11", "+", 3f, "7"), value("12", "-", 2f, "4")));
        listed.options = Arrays.asList(size);
        Product chosen = new Product();
        chosen.productID = "p1";
        chosen.setOriginalSellingPrice(20f);
        chosen.optionString = "12";
        Product priced = PriceResolver.resolveVariantPrice(chosen, Arrays.asList(listed));
        // Value 12 has prefix "-" and price 2, giving 20 − 2 = 18, and its quantity "4" becomes
        // availableQuantity 4.
        assertEquals(18f, priced.sellingPrice, 0.001f);
        assertEquals(4, (int) priced.availableQuantity);
        chosen.optionString = "11";
        // Value 11 has prefix "+" and price 3, giving 20 + 3 = 23.
        assertEquals(23f, PriceResolver.resolveVariantPrice(chosen, Arrays.asList(listed)).sellingPrice, 0.001f);
        chosen.optionString = "99";
        // Id 99 matches neither value, so the same chosen instance comes back.
        assertSame(chosen, PriceResolver.resolveVariantPrice(chosen, Arrays.asList(listed)));
    }
}
