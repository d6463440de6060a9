/*
 * Checks Product's rules for its options: whether every option is chosen and in stock, including
 * the variants of this check named KR and WooCommerce. It also covers how quantity moves within
 * the stock limit, how images are found in the extra-image list, and how products sort. The two
 * helpers build options and values holding only the fields these checks read. Each test builds a
 * fresh Product, so no state carries from one test to the next.
 */
package app.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Product's option checks, quantity bounds, image lookup and in-stock-first ordering. */
@RunWith(RobolectricTestRunner.class)
public class ProductOptionChecksTest {

    /**
     * A null selected value stands for an option that has nothing chosen yet.
     */
    private static ProductOption option(boolean required, ProductOption.OptionType type, ProductOptionValue selected) {
        ProductOption option = new ProductOption();
        option.setRequired(required);
        option.setOptionType(type);
        option.setSelectedOptionValue(selected);
        return option;
    }

    private static ProductOptionValue value(boolean inStock) {
        ProductOptionValue value = new ProductOptionValue();
        value.setIsStockAvailable(inStock);
        return value;
    }

    @Test
    public void optionsMustBeSelectedAndInStock() {
        Product product = new Product();
        // A product with no options counts as fully available.
        assertTrue(product.isAllOptionsAvailable());
        ProductOption size = option(true, ProductOption.OptionType.GENERAL_PICKER, null);
        ProductOption note = option(false, ProductOption.OptionType.TEXT_INPUT, null);
        product.setOptions(new ArrayList<>(Arrays.asList(size, note)));
        // The required picker has nothing chosen, so every check below fails.
        assertFalse(product.isAllOptionsAvailable());
        assertFalse(product.isAllOptionsSelected());
        assertFalse(product.isKRAllOptionsSelected());
        assertFalse(product.isAllWooCcommerceOptionsSelected());

        // An out-of-stock choice counts as selected for the general and KR checks but not as
        // available, and the WooCommerce check still fails.
        size.setSelectedOptionValue(value(false));
        assertFalse(product.isAllOptionsAvailable());
        assertTrue(product.isAllOptionsSelected());
        assertTrue(product.isKRAllOptionsSelected());
        assertFalse(product.isAllWooCcommerceOptionsSelected());

        size.setSelectedOptionValue(value(true));
        note.setSelectedOptionValue(value(true));
        // Once both options hold in-stock values, both the availability check and the WooCommerce
        // check pass.
        assertTrue(product.isAllOptionsAvailable());
        assertTrue(product.isAllWooCcommerceOptionsSelected());

        ProductOption engraving = option(false, ProductOption.OptionType.TEXT_INPUT, null);
        engraving.setCustomOption(true);
        engraving.setRequired(true);
        product.getOptions().add(engraving);
        // A required custom text option with nothing entered is ignored by isAllOptionsSelected
        // but fails isKRAllOptionsSelected, so the two checks disagree on custom options.
        assertTrue(product.isAllOptionsSelected());
        assertFalse(product.isKRAllOptionsSelected());
    }

    @Test
    public void oneOutOfStockChoiceMakesTheSelectionUnavailable() {
        Product product = new Product();
        product.setOptions(new ArrayList<>(Arrays.asList(
                option(true, ProductOption.OptionType.GENERAL_PICKER, value(true)),
                option(true, ProductOption.OptionType.GENERAL_PICKER, value(false)))));
        // Availability needs every selected value in stock, so one out-of-stock choice among
        // in-stock ones is enough to fail.
        assertFalse(product.isAllOptionsAvailable());
    }

    @Test
    public void requiredCheckboxNeedsAtLeastOneTick() {
        Product product = new Product();
        ProductOption extras = option(true, ProductOption.OptionType.CHECK_BOX, value(true));
        product.setOptions(new ArrayList<>(Collections.singletonList(extras)));
        // For a required checkbox, a value set through setSelectedOptionValue alone does not
        // satisfy the KR check.
        assertFalse(product.isKRAllOptionsSelected());
        extras.addSelectedOptionValue(value(true));
        // A value added through addSelectedOptionValue does satisfy it.
        assertTrue(product.isKRAllOptionsSelected());
    }

    @Test
    public void quantityStaysBetweenZeroAndStock() {
        Product product = new Product();
        product.quantity = 1;
        // A new Product has no stock set, so incrementing fails even from a quantity of 1. The
        // returned boolean tells whether the quantity changed.
        assertFalse(product.incrementQuantity());
        product.availableQuantity = 2;
        assertTrue(product.incrementQuantity());
        // With stock 2, the quantity goes from 1 to 2 and then stops at the limit.
        assertFalse(product.incrementQuantity());
        assertEquals(Integer.valueOf(2), product.quantity);
        assertTrue(product.decrementQuantity());
        assertTrue(product.decrementQuantity());
        // Decrementing goes from 2 to 1 to 0 and then refuses to go below zero.
        assertFalse(product.decrementQuantity());
        assertEquals(Integer.valueOf(0), product.quantity);
    }

    @Test
    public void imagePositionByUrlOrImage() {
        Product product = new Product();
        Product.ProductImage front = new Product.ProductImage("https://img/front.jpg");
        Product.ProductImage back = new Product.ProductImage("https://img/back.jpg");
        product.extraImages.addAll(Arrays.asList(front, back));
        assertEquals(1, product.findImagePosition("https://img/back.jpg"));
        // Lookup by URL compares the strings: it finds the back image at index 1 and returns -1
        // for a URL not in the list.
        assertEquals(-1, product.findImagePosition("https://img/side.jpg"));
        assertEquals(0, product.findImagePosition(front));
        // Lookup by ProductImage matches that exact instance, so a new image with the same URL as
        // the front image is not found.
        assertEquals(-1, product.findImagePosition(new Product.ProductImage("https://img/front.jpg")));
    }

    @Test
    public void inStockProductsSortFirst() {
        List<Product> products = new ArrayList<>();
        for (String name : new String[]{"a-out", "b-in", "c-out", "d-in"}) {
            Product p = new Product();
            p.name = name;
            p.isStockAvailable = name.endsWith("-in");
            products.add(p);
        }
        Collections.sort(products);
        List<String> names = new ArrayList<>();
        for (Product p : products) names.add(p.name);
        // In-stock products sort ahead of out-of-stock ones. Within each group the names come out
        // from a to z, which here is also the order they were added.
        assertEquals(Arrays.asList("b-in", "d-in", "a-out", "c-out"), names);
    }
}
