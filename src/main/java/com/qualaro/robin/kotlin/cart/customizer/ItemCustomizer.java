/*
 * Builds a cart entry that wraps an extra product, with its name and prices taken from AppConfig's
 * item customizer settings and marked through a custom attribute.
 */
package com.qualaro.robin.kotlin.cart.customizer;

import app.model.AppConfig;
import app.model.Product;
import app.model.ProductOptionValue;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ItemCustomizer {

    public static final HiddenProductFactory FACTORY = new HiddenProductFactory(null);

    public static final class HiddenProductFactory {
        private HiddenProductFactory() {}

        /**
         * If any setter throws, the entry comes back without a hidden product, because
         * setHiddenProduct runs last.
         */
        public final ProductOptionValue createHiddenProduct(int qty, String optionString) {
            Product hiddenProduct = new Product();
            ProductOptionValue newCartItem = new ProductOptionValue();
            try {
                hiddenProduct.setName(AppConfig.itemCustomizorName);
                hiddenProduct.setQuantity(qty);
                hiddenProduct.setRetailPrice((float)AppConfig.itemCustomizorRetailPrice);
                hiddenProduct.setSellingPrice((float)AppConfig.itemCustomizorSellingPrice);
                hiddenProduct.setOptionString(optionString);
                // If customAttributes is null this put throws, and the catch returns the bare
                // entry.
                hiddenProduct.customAttributes.put("vjr_hidden_product", true);

                newCartItem.setHiddenProduct(hiddenProduct);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newCartItem;
        }

        public /* synthetic */ HiddenProductFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
