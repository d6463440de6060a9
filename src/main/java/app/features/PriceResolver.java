/*
 * Works out the selling price of a chosen product, either from its quantity discount tiers or from
 * the option values picked for a variant. The product passed in is changed in place and returned,
 * so callers see the new price on their own object.
 */
package app.features;

import app.model.DiscountTier;
import app.model.Product;
import app.model.ProductOption;
import app.model.ProductOptionValue;

import java.util.List;

public class PriceResolver {
    public static Product resolveVariantPrice(Product selectedProduct, List<Product> productArrayList) {
        try {
            // Tiers take precedence: when any exist, option pricing is skipped entirely, and a
            // non-positive tier result leaves the price alone.
            if (selectedProduct.getDiscountArrayList() != null && selectedProduct.getDiscountArrayList().size() != 0) {
                float price = calculateDiscountPrice(selectedProduct);
                if (price > 0)
                    selectedProduct.setSellingPrice(price);

                return selectedProduct;
            } else {
                Product product = selectedProduct;
                for (Product product1 : productArrayList) {
                    if (product1.getProductID().equals(selectedProduct.getProductID())) {
                        for (ProductOption productOption : product1.options) {
                            for (ProductOptionValue optionValue : productOption.getOptionValues()) {
                                // optionString is searched by substring for each option value ID.
                                // The first hit sets the price from the original price and the
                                // stock from the value's quantity, then returns. Example: original
                                // 20 and value price 5 give 15 with prefix '-', else 25.
                                if (selectedProduct.optionString.contains(optionValue.getProductOptionValueId())) {
                                    if (optionValue.getPricePrefix().equals("-")) {
                                        product.setSellingPrice(selectedProduct.getOriginalSellingPrice() -
                                                optionValue.getSellingPrice());
                                    } else {
                                        product.setSellingPrice(selectedProduct.getOriginalSellingPrice() +
                                                optionValue.getSellingPrice());
                                    }
                                    // A non-numeric quantity throws and lands in the catch below,
                                    // with the new price already set.
                                    product.availableQuantity = Integer.parseInt(optionValue.getQuantity());
                                    return product;
                                }
                            }
                        }
                        // Only the first product with a matching ID is checked
                        break;
                    }
                }
                return selectedProduct;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedProduct;
    }

    // Price of the highest tier whose quantity is reached, else the original price
    private static float calculateDiscountPrice(Product product) {
        float priceTobeAdded = -1;
        try {
            Boolean isPriceAlreadySet = false;
            for (DiscountTier discountTier : product.getDiscountArrayList()) {
                // Every tier is checked, and the last one in list order whose quantity is reached
                // wins. That equals the highest tier only when tiers are sorted by ascending
                // quantity. Example: tiers 5→9 and 10→8 with quantity 12 give 8; quantity 3 gives
                // the original price.
                if (product.getQuantity() >= discountTier.getDiscountQuantity()) {
                    priceTobeAdded = discountTier.getDiscountPrice();
                    isPriceAlreadySet = true;
                }
            }
            if (!isPriceAlreadySet) {
                priceTobeAdded = product.getOriginalSellingPrice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 comes back only after an exception, and the caller then keeps the existing price.
        return priceTobeAdded;
    }
}
