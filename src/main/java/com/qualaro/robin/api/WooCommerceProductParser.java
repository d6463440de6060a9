/*
 * Converts store product JSON into the app's Product model. parseProducts turns a catalogue
 * response into a sorted list of priced products. parseProduct turns a single-product response
 * into one detailed Product with images, related ids, options and in-stock variants. Both methods
 * read prices as strings. When the top-level price parses to zero, both fall back to the first
 * entry of the variations array. Most failures are passed to MyApplicationKt.logException and
 * caught, so a field that fails to parse is left unset instead of stopping the whole parse.
 */
package com.qualaro.robin.api;

import app.model.Product;
import app.model.ProductOption;
import app.model.ProductOptionValue;
import app.model.ProductVariant;

import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WooCommerceProductParser {
    /**
     * Holds the list built by the latest parseProducts call; each call assigns a fresh list before
     * parsing and returns that same reference.
     */
    static ArrayList<Product> products;

    /**
     * Walks the "products" array, building one Product per element, and adds only those whose
     * selling price ends up nonzero. If the "products" key is missing, the empty list is returned.
     * If anything outside the per-product try blocks throws, such as a product lacking a
     * "variations" array, the loop ends there and the list gathered so far is returned unsorted.
     */
    public static ArrayList<Product> parseProducts(JSONObject json) {
        products = new ArrayList<>();

        try {
            JSONArray jArray = json.getJSONArray("products");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject productObj = jArray.getJSONObject(i);
                Product product = new Product();
                // Fields are read in this order and a failure jumps straight to the catch, so
                // every later field stays at Product's default while the product still goes on to
                // the variation step.
                try {
                    product.setName(productObj.getString("name"));
                    product.setProductID(String.valueOf(productObj.getInt("id")));
                    // The price arrives as a JSON string; an empty or non-numeric value throws
                    // NumberFormatException here, which leaves the selling price at its default.
                    product.setSellingPrice(Float.parseFloat(productObj.getString("price")));
                    product.setRatingCount(productObj.getInt("rating_count"));
                    product.setAverageRating(Float.parseFloat(productObj.getString("average_rating")));
                    // Categories are kept as the raw JSON array text, not parsed into objects.
                    product.setCategoryParamString(productObj.getJSONArray("categories").toString());

                    // The image comes from featured_src when that key exists, otherwise from the
                    // src of the first images entry; with neither, no image URL is set.
                    if (productObj.has("featured_src")) {
                        product.setImageUrl(productObj.getString("featured_src"));
                    } else {
                        if (productObj.getJSONArray("images").length() > 0) {
                            JSONObject imageObj = productObj.getJSONArray("images").getJSONObject(0);
                            product.setImageUrl(imageObj.getString("src"));
                        }
                    }

                    product.setVendor("");
                    product.setIsStockAvailable(productObj.getBoolean("in_stock"));
                } catch (Exception e) {
                    MyApplicationKt.logException(e,false);
                    e.printStackTrace();
                }
                // Only the first variation is consulted. With no variations, the retail price is
                // set to 0 and the selling price keeps whatever the top-level price gave.
                JSONArray variationArray = productObj.getJSONArray("variations");//get first variations
                if (variationArray.length() > 0) {
                    JSONObject variantObj = variationArray.getJSONObject(0);
                    try {
                        product.setRetailPrice(Float.parseFloat(variantObj.getString("regular_price")));
                        // The variation's price is used only when the top-level price came out as
                        // 0: for example, top-level "0" with a variation price "12.5" gives a
                        // selling price of 12.5.
                        if (product.getSellingPrice() == 0.0)
                            product.setSellingPrice(Float.parseFloat(variantObj.getString("price")));
                    } catch (Exception e) {
                        // Zeroing both prices here means the product fails the nonzero selling
                        // price check below and is left out of the list.
                        MyApplicationKt.logException(e,false);
                        product.setRetailPrice(0.0F);
                        product.setSellingPrice(0.0F);
                    }
                } else
                    product.setRetailPrice(0.0F);
                // Products whose selling price is 0 are dropped; for example, a top-level price of
                // "0" with no variations never reaches the list.
                if (product.getSellingPrice() != 0) {
                    try {
                        // \D+ removes every run of non-digits, so "AB-12/3" becomes "123".
                        product.setSku(productObj.getString("sku").replaceAll("\\D+", ""));  //removing the non numeric part
                    } catch (Exception e) {
                        MyApplicationKt.logException(e,false);
                        product.setSku("");
                    }
                    products.add(product);

                }
            }
            // Ordering comes from Product's own compareTo, since Collections.sort needs Product to
            // be Comparable.
            Collections.sort(products);
        } catch (JSONException e) {
            MyApplicationKt.logException(e,false);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e,false);
            e.printStackTrace();
        }
        return products;
    }


    /**
     * Returns null when "product" is absent or JSON null, and also when any unguarded read throws
     * JSONException or NumberFormatException. Those reads cover name, id, description, permalink,
     * in_stock, categories, ratings, price, images and related_ids. Other runtime exceptions from
     * those reads reach the caller.
     */
    public static Product parseProduct(JSONObject json) {
        Product product = new Product();
        try {
            if (json.isNull("product")) {
                return null;
            } else {
                JSONObject productObj = json.getJSONObject("product");

                product.setName(productObj.getString("name"));
                product.setProductID(String.valueOf(productObj.getInt("id")));
                product.setDescription(productObj.getString("description"));

                product.setProductURL(productObj.getString("permalink"));

                product.setVendor("");
                product.setIsStockAvailable(productObj.getBoolean("in_stock"));
                product.setCategoryParamString(productObj.getJSONArray("categories").toString());
                product.setRatingCount(productObj.getInt("rating_count"));
                product.setAverageRating(Float.parseFloat(productObj.getString("average_rating")));
                product.setSellingPrice(Float.parseFloat(productObj.getString("price")));
                product.setQuantity(1);
                // The retail price comes from the first variation's regular_price. If reading that
                // throws, or there are no variations, the product's own regular_price is used
                // instead, with an empty string giving 0. If that fallback also throws, the outer
                // catch leaves the retail price unset and parsing continues.
                try {
                    JSONArray variationArray = productObj.getJSONArray("variations");
                    if (variationArray.length() > 0) {
                        try {
                            if (variationArray.length() > 0) {
                                JSONObject variantObj = variationArray.getJSONObject(0);
                                product.setRetailPrice(Float.parseFloat(variantObj.getString("regular_price")));
                                // Unlike parseProducts, the fallback here reads sale_price:
                                // top-level price "0" with a variation sale_price of "9.99" gives
                                // 9.99.
                                if (product.getSellingPrice() == 0.0)
                                    product.setSellingPrice(Float.parseFloat(variantObj.getString("sale_price")));

                            }
                        } catch (Exception e) {
                            MyApplicationKt.logException(e,false);
                            String retailPrice = productObj.getString("regular_price");
                            if (retailPrice.length() > 0)
                                product.setRetailPrice(Float.parseFloat(retailPrice));
                            else
                                product.setRetailPrice(0.0F);
                        }
                    } else {
                        String retailPrice = productObj.getString("regular_price");
                        if (retailPrice.length() > 0)
                            product.setRetailPrice(Float.parseFloat(retailPrice));
                        else
                            product.setRetailPrice(0.0F);
                    }
                } catch (Exception e) {
                    MyApplicationKt.logException(e,false);
                    e.printStackTrace();
                }
                //add extra images if any
                ArrayList<Product.ProductImage> extraImages = new ArrayList<>();
                // Every images entry is collected in order, the first one included.
                JSONArray imagesArray = productObj.getJSONArray("images");
                for (int i = 0; i < imagesArray.length(); i++) {
                    String imgUrl = imagesArray.getJSONObject(i).getString("src");
                    Product.ProductImage extraImage = new Product.ProductImage(imgUrl);
                    extraImages.add(extraImage);
                }
                product.setExtraImages(extraImages);
                try {
                    product.setSku(productObj.getString("sku").replaceAll("\\D+", ""));  //removing the non numeric part
                } catch (Exception e) {
                    MyApplicationKt.logException(e,false);
                    product.setSku("");
                }
                //Add related Products
                JSONArray relatedIdArray = productObj.getJSONArray("related_ids");
                for (int j = 0; j < relatedIdArray.length(); j++) {
                    // Related ids are read as ints and stored as strings.
                    product.addRelatedProductId(String.valueOf(relatedIdArray.getInt(j)));
                }
                //add product options
                try {
                    // Each attribute becomes a required option. Values are added only when its
                    // "variation" flag is true, so other attributes appear with an empty value
                    // list. If this block throws, neither options nor variants are set, but the
                    // product is still returned.
                    JSONArray options = productObj.getJSONArray(
                            "attributes");
                    List<ProductOption> optionList = new ArrayList<ProductOption>();
                    for (int j = 0; j < options.length(); j++) {
                        ProductOption option = new ProductOption();
                        JSONObject optionObj = options.getJSONObject(j);
                        option.setName(optionObj.getString("name"));
                        option.setRequired(true);
                        optionList.add(option);
                        if (optionObj.getBoolean("variation")) {
                            for (int k = 0; k < optionObj.getJSONArray("options").length(); k++) {
                                ProductOptionValue optionVal = new ProductOptionValue();

                                optionVal.setName(optionObj.getJSONArray("options").get(k).toString());
                                optionVal.setIsStockAvailable(true);
                                option.addOptionValue(optionVal);
                            }
                        }
                        // The first value is preselected; options without values get no selection.
                        if (option.getOptionValues().size() > 0)
                            option.addSelectedOptionValue(option.getOptionValues().get(0));
                    }
                    product.setOptions(optionList);
                    //building the product variants
                    List<ProductVariant> variants = new ArrayList<ProductVariant>();
                    // Every variation is turned into a ProductVariant; a failure inside one
                    // variation skips only that variation.
                    JSONArray variantArray = productObj.getJSONArray("variations");

                    {
                        for (int k = 0; k < variantArray.length(); k++) {
                            try {
                                JSONObject variantObj = variantArray.getJSONObject(k);
                                ProductVariant variant = new ProductVariant();
                                variant.setVariantId(String.valueOf(variantObj.getLong("id")));
                                variant.setSellingPrice(Float.valueOf(variantObj.getString("price")));
                                // isNull is also true when the key is missing, so a variant
                                // without regular_price gets its selling price as retail price.
                                if (variantObj.isNull("regular_price")) {
                                    variant.setRetailPrice(variant.getSellingPrice());
                                } else
                                    variant.setRetailPrice(Float.valueOf(variantObj.getString("regular_price")));

                                // A stock_quantity of -1 is treated as 100 available. A quantity
                                // of 0 marks the variant out of stock and keeps it out of the
                                // list. A non-integer value throws and the variant is skipped.
                                if (variantObj.getInt("stock_quantity") !=  -1)
                                    variant.setAvailableQuantity(variantObj.getInt("stock_quantity"));
                                else
                                    variant.setAvailableQuantity(100);
                                // only variants in stock are listed
                                if (variant.getAvailableQuantity() > 0) {
                                    variant.setStockAvailable(true);
                                    // variant title would be something like M / Red/ General
                                    String variantTitle = "";
                                    // Option labels are joined with " / ", so attributes "M" and
                                    // "Red" give "M / Red".
                                    for (int l = 0; l < variantObj.getJSONArray("attributes").length(); l++) {
                                        if (variantTitle.length() > 0)
                                            variantTitle += " / ";
                                        String title = variantObj.getJSONArray("attributes").getJSONObject(l).getString("option");
                                        variantTitle += title;
                                    }
                                    variant.setVariantTitle(variantTitle);
                                    variants.add(variant);
                                } else
                                    variant.setStockAvailable(false);
                            } catch (Exception e) {
                                // Logged and swallowed so the remaining variations are still
                                // parsed.
                                MyApplicationKt.logException(e,false);
                                e.printStackTrace();
                            }
                        }
                    }
                    product.setVariants(variants);
                } catch (Exception e) {
                    // Reached when the attributes or variations arrays are missing or malformed;
                    // the product is returned with whatever was set before.
                    MyApplicationKt.logException(e,false);
                    e.printStackTrace();
                }
                return product;
            }
        } catch (JSONException | NumberFormatException e) {
            // Any of these exceptions from the reads above discards the partly filled product.
            MyApplicationKt.logException(e,false);
            e.printStackTrace();
            return null;
        }
    }
}
