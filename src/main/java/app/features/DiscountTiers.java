/*
 * Derives quantity-price tiers from a product's variant titles and picks the variant whose pack
 * size fits a cart quantity. getDiscountTiers reads a trailing "N+" token from each variant title.
 * findVariantForCart works out the quantity, and findVariantForQuantity turns it into the largest
 * reachable pack size and rebuilds the option title with it. findMatchingVariant then looks that
 * title up among the product's variants. The static useQuantitySum flag is shared by all callers
 * and switches the quantity from one line's count to a sum per product type.
 */
package app.features;

import android.text.TextUtils;

import app.model.DiscountTier;
import app.model.Product;
import app.model.ProductVariant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscountTiers {


    /**
     * When true, findVariantForCart sums the quantities of every cart line with the same
     * productType instead of using the line's own quantity.
     */
    public static boolean useQuantitySum =false;
    /**
     * Example: variant "Red / Pack 6+" splits on " / " to the last option "Pack 6+", whose last
     * space-separated word "6+" loses its plus, giving a tier (6, variant selling price). Titles
     * lacking either "+" or a space are skipped, a repeated quantity keeps the first variant's
     * price, and a non-numeric token is logged and skipped.
     */
    public static List<DiscountTier> getDiscountTiers(Product product)
    {
        List<DiscountTier> discountTiers = new ArrayList<>();


        try {
            if (product.variants.size() == 0) {
                return discountTiers;
            }





            for (ProductVariant variant : product.variants) {
                try {
                    if (variant.variantTitle.contains("+")&&variant.variantTitle.contains(" ")) {



                        String[] optionsSplit = variant.variantTitle.split(" / ");
                        String lastOption;
                        if (optionsSplit.length > 0)
                            lastOption = optionsSplit[optionsSplit.length - 1];
                        else
                            lastOption = optionsSplit[0];



                        String mqtString = lastOption.split(" ")[lastOption.split(" ").length - 1].replace("+","");

                        if (hasDiscountQuantity(discountTiers, Integer.parseInt(mqtString)))
                            continue;

                        DiscountTier discountTier = new DiscountTier(Integer.parseInt(mqtString), variant.sellingPrice);
                        discountTiers.add(discountTier);
                    }
                } catch (NumberFormatException nm)
                {
                    nm.printStackTrace();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            // A base tier of quantity 1 at the product's own price goes first, but only when some
            // variant produced a tier, so a product without pack variants yields an empty list.
            if (discountTiers.size()>0)
            {
               discountTiers.add(0,new DiscountTier(1,product.sellingPrice));
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return discountTiers;
    }



    /**
     * Returns null for quantities of 1 or less, or when no source item has the product's ID.
     * Example: tiers 1, 2 and 6 with quantity 7 give pack 6, and optionTitle "Red / Pack 2+"
     * becomes "Red / Pack 6+" with fragments "Red" and "Pack".
     */
    private static ProductVariant findVariantForQuantity(List<Product> sourceItems, Product product, Integer quantity)
    {
        try {
            for (Product p : sourceItems) {

                if (product.productID.equals(p.productID)) {
                    if(quantity > 1) {
                        int pack = 1;
                        // Tiers come from the matching source item, while the title being
                        // rewritten comes from the cart product.
                        for (DiscountTier tier : getDiscountTiers(p)) {
                            if (tier.getDiscountQuantity() <= quantity) pack = Math.max(pack, tier.getDiscountQuantity());
                        }
                        String[] titles = product.optionTitle.split(" / ");
                        List<String> exactTitles = new ArrayList<>();
                        String newTitle = "";
                        for (String title : titles) {
                            if (title.contains("+") && title.contains(" ")) {
                                String[] s = title.split(" ");
                                List<String> pTitles = new ArrayList<>(Arrays.asList(s));
                                pTitles.remove(pTitles.size() - 1);
                                String t = TextUtils.join(" ", pTitles);
                                exactTitles.add(t);
                                newTitle+=t+" "+pack+"+";
                            } else {
                                newTitle+=title;
                                exactTitles.add(title);
                            }
                            newTitle+=" / ";
                        }

                        // Cutting the last two characters drops the trailing "/ ", and trim
                        // removes the space left before it.
                        return findMatchingVariant(p, newTitle.substring(0,newTitle.length()-2).trim(), exactTitles);
                    }
                    else
                        return null;
                }
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * If reading a quantity throws, the last value assigned is kept before delegating to
     * findVariantForQuantity.
     */
    public static ProductVariant findVariantForCart(List<Product> sourceItems,List<Product> cartProducts, Product product)
    {
        Integer quantity = 1;
        try{
            quantity = product.getQuantity();
            if (useQuantitySum) {
                quantity = 0;
                for (Product p : cartProducts) {
                    if (p.productType.equals(product.productType))
                        quantity += p.getQuantity();
                }
            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return findVariantForQuantity(sourceItems, product, quantity);
    }

    /**
     * An exact title match wins, even over an earlier partial match. Otherwise the first variant
     * whose title contains every fragment is kept, and an empty fragment list returns null.
     */
    private static ProductVariant findMatchingVariant(Product product,String title,List<String> exactTitles
    ){
        ProductVariant selectedVariant = null;

        try{
            if(exactTitles.size() == 0)
                return null;

            for(ProductVariant variant : product.getVariants())
            {
                if(variant.variantTitle.equals(title))
                {
                    selectedVariant = variant;
                    break;
                }
                else
                {

                    boolean titleMatched = true;
                    for ( String text : exactTitles) {
                        if(!variant.variantTitle.contains(text)) {
                            titleMatched = false;
                        }
                    }
                    if (titleMatched && selectedVariant == null) {
                        selectedVariant = variant;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return selectedVariant;
    }

    /**
     * Compares quantities by value, so two tiers with the same number are detected as duplicates.
     */
    private static boolean hasDiscountQuantity(List<DiscountTier> tiers, Integer quantity)
    {
        for (DiscountTier tier: tiers) {
            if(quantity.equals(tier.getDiscountQuantity()))
            {
                return true;
            }
        }
        return false;
    }
}
