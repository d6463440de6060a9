/*
 * Turns product, order and widget JSON responses into Product, Order and ProductWidget models, and
 * refreshes live stock and prices on a Product that was already parsed. parseProduct does the full
 * build of one product in a fixed order: top-level fields, then variants with stock and prices,
 * then options and their values, then images linked back to variants, and last the choice of which
 * variant the product shows by default. The list parsers wrap each array element under a "product"
 * key, hand it to parseProduct and add the app cart's quantity. updateProduct repeats the variant,
 * option and image steps but keeps the descriptive fields of an existing Product. Results depend
 * throughout on static FeatureFlags values, and most failures are logged through
 * MyApplicationKt.logException and swallowed, so a bad element is usually skipped instead of
 * ending the whole parse.
 */
package com.qualaro.robin.api;

import app.model.LiveStockVariant;
import app.model.ProductOptionValue;
import android.text.Html;

import app.features.DiscountTiers;
import app.model.AppConfig;
import app.core.model.FeatureFlags;
import app.model.Order;
import app.model.Product;
import app.model.ProductOption;
import app.model.ProductVariant;

import com.google.gson.Gson;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.productdescription.ProductDescriptionListResponse;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so each call works only on its arguments, the
 * FeatureFlags and AppConfig statics and, in the list parsers, the app-wide cart.
 */
public class ProductJsonParser {

    /**
     * Builds a new Product from tempProduct's display fields (name, image, description, vendor,
     * tags, type, subtitle, id, handle) plus the variants, options and images in myResponse's
     * "product" object. tempProduct must be non-null, because its getters run before any catch
     * that could absorb the failure. A JSONException, for example a missing "variants" or
     * "options" array, is caught and the partly filled product is still returned, so this method
     * never returns null.
     */
    public static Product updateProduct(JSONObject myResponse, Product tempProduct) {
        Product product = new Product();
        try {
            // event tag is copied only when present, so an absent tag leaves whatever default
            // Product gives it.
            if(tempProduct.getEvent_tag() != null) product.setEvent_tag(tempProduct.getEvent_tag());

            product.setName(tempProduct.getName());
            // Null text fields become empty strings so later code, such as the imageUrl length
            // check after the images block, can call string methods without a null guard.
            if (tempProduct.getImageUrl() == null)
                product.setImageUrl("");
            else
                product.setImageUrl(tempProduct.getImageUrl());

            if (tempProduct.getDescription() == null)
                product.setDescription("");
            else
                product.setDescription(tempProduct.getDescription());

            if (tempProduct.getVendor() == null)
                product.setVendor("");
            else
                product.setVendor(tempProduct.getVendor());

            if(tempProduct.tags == null) {
                product.tags = "";
            } else {
                product.tags = tempProduct.tags;
            }

            // The same OverlayImage object is shared with tempProduct, not a new one.
            if(tempProduct.overlayImage != null) product.overlayImage = tempProduct.overlayImage;

            if (tempProduct.getProductType() == null)
                product.setProductType("");
            else
                product.setProductType(tempProduct.getProductType());

            product.setShowPrice(tempProduct.isShowPrice());
            // Without a subtitle the description stands in; this reads tempProduct's description
            // directly, so it can still be null even though the product's own description was
            // defaulted to "".
            if (tempProduct.getSubTitle() == null)
                product.setSubTitle(tempProduct.getDescription());
            else
                product.setSubTitle(tempProduct.getSubTitle());

            product.setProductID(tempProduct.getProductID());
            // Starts as out of stock; the variant loop turns it on as soon as any variant has a
            // positive quantity, and the default-variant step at the end may overwrite it again.
            product.setIsStockAvailable(false);
            product.setHandle(tempProduct.getHandle());
            JSONObject productObject = myResponse.getJSONObject("product");
            JSONArray variantJsonArray = productObject.getJSONArray("variants");

            List<ProductVariant> productVariants = new ArrayList<>();

            // More than one variant turns off the plus/minus quantity control; with zero or one
            // variant the Product default is kept.
            if(variantJsonArray.length() > 1) product.setEnablePlusMinusView(false);

            // First in-stock variant, recorded only when FeatureFlags.autoSelectOptionValues is
            // on; the option loop below uses its title to preselect option values.
            ProductVariant defaultSelectedVariant = null;
            for (int i = 0; i < variantJsonArray.length(); i++) {
                // Each variant is parsed in its own try, so one malformed entry, say a price that
                // Float.parseFloat rejects, is logged and dropped while the rest still load.
                try {
                    JSONObject jsonObj = variantJsonArray.getJSONObject(i);
                    ProductVariant productVariant = new ProductVariant();
                    try {
                        // A numeric id is turned into its decimal text; when getLong fails the raw
                        // string is used instead, so variant ids are always stored as strings.
                        productVariant.setVariantId(String.valueOf(jsonObj.getLong("id")));
                    } catch (Exception e) {
                        productVariant.setVariantId(jsonObj.getString("id"));
                        MyApplicationKt.logException(e, false);
                    }
                    productVariant.setVariantTitle(jsonObj.getString("title"));
                    productVariant.setSellingPrice(Float.parseFloat(jsonObj.getString("price")));
                    // With no usable compare-at price the retail price equals the selling price:
                    // price "19.99" and compare_at_price null gives 19.99 for both, while
                    // compare_at_price "24.99" gives retail 24.99 and selling 19.99.
                    if (jsonObj.isNull("compare_at_price") || !jsonObj.has("compare_at_price") || jsonObj.getString("compare_at_price").isEmpty()) {
                        productVariant.setRetailPrice(productVariant.getSellingPrice());
                    } else {
                        productVariant.setRetailPrice(Float.parseFloat(jsonObj.getString("compare_at_price")));
                    }
                    if (jsonObj.has("image_id")) {
                        productVariant.setImageId(jsonObj.getString("image_id"));
                    }
                    // Quantity rule: no inventory_management key, an untracked manager, or policy
                    // "continue" all mean the cart cap AppConfig.MAX_CART_QUANTITY; only a tracked
                    // variant with any other policy uses inventory_quantity. A non-numeric
                    // inventory_quantity throws here and drops the variant through the outer
                    // catch.
                    if (!jsonObj.has("inventory_management")) productVariant.setAvailableQuantity(AppConfig.MAX_CART_QUANTITY);
                    else {
                        if (jsonObj.getString("inventory_management").equals("shopify")) {
                            boolean continueSellingBool = jsonObj.getString("inventory_policy").equals("continue");
                            if (continueSellingBool) {
                                productVariant.setAvailableQuantity(AppConfig.MAX_CART_QUANTITY);
                            } else {
                                productVariant.setAvailableQuantity(Integer.valueOf(jsonObj.getString("inventory_quantity")));
                            }
                        } else {
                            productVariant.setAvailableQuantity(AppConfig.MAX_CART_QUANTITY);
                        }

                    }

                    // Optional identifiers sit in their own try so a bad barcode, sku or message
                    // is logged without losing the variant already built.
                    try {
                        if(!jsonObj.isNull("barcode")) productVariant.barcode = jsonObj.getString("barcode");
                        if(!jsonObj.isNull("sku")) productVariant.sku = jsonObj.getString("sku");
                        if(jsonObj.has("variant_message")) productVariant.variantBasedMessage = jsonObj.getString("variant_message");
                    } catch (Exception e){
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }

                    // Only variants with a quantity are kept, which keeps the list free of null
                    // quantities; the default-variant search at the end relies on that when it
                    // unboxes availableQuantity.
                    if (productVariant.getAvailableQuantity() != null) {
                        // A positive quantity marks the variant and the whole product in stock;
                        // zero or a negative count such as -3 keeps the variant in the list but
                        // out of stock.
                        if (productVariant.getAvailableQuantity() > 0) {
                            productVariant.setStockAvailable(true);
                            product.setIsStockAvailable(true);
                            if (defaultSelectedVariant == null && FeatureFlags.autoSelectOptionValues) {
                                defaultSelectedVariant = productVariant;
                            }

                        } else {
                            productVariant.setStockAvailable(false);
                        }
                        productVariants.add(productVariant);
                    }

                } catch (Exception ex) {
                    MyApplicationKt.logException(ex, false);
                    ex.printStackTrace();
                }

            }

            product.setVariants(productVariants);

            // A missing "options" array throws to the outer JSONException catch, which also skips
            // the image and default-variant steps, although the variants set above stay on the
            // product.
            JSONArray optionJsonArray = productObject.getJSONArray("options");
            List<ProductOption> productOptions = new ArrayList<>();
            for (int i = 0; i < optionJsonArray.length(); i++) {

                ProductOption productOption = new ProductOption();

                JSONObject obj = optionJsonArray.getJSONObject(i);
                productOption.setName(obj.getString("name"));
                // Every option starts as a required general picker; the required and
                // affects_pricing keys are read only when custom_option is present, so on a plain
                // option they are ignored.
                productOption.setOptionType(ProductOption.OptionType.GENERAL_PICKER);
                productOption.setRequired(true);

                if (obj.has("custom_option")) {
                    productOption.setCustomOption(obj.getBoolean("custom_option"));
                    if (obj.has("required")) productOption.setRequired(obj.getBoolean("required"));
                    if (obj.has("affects_pricing")) productOption.setDynamicPricing(obj.getBoolean("affects_pricing"));
                }

                if (obj.has("type")) {
                    productOption.setType(obj.getString("type"));
                    // Only the exact type "textarea" switches the option to free text input; any
                    // other type keeps the picker.
                    if(productOption.getType().equals("textarea")) productOption.setOptionType(ProductOption.OptionType.TEXT_INPUT);
                }

                if (obj.has("placeholder")) productOption.setPlaceholder(obj.getString("placeholder"));
                if(obj.has("auto_select_option")) productOption.setAutoSelectOption(obj.getBoolean("auto_select_option"));
                if(obj.has("additional_info")) productOption.setAdditional_info(obj.getString("additional_info"));


                // The option is added before its values are filled in; the list holds the same
                // object, so everything set on it afterwards still shows up.
                productOptions.add(productOption);

                // Each value is turned to text with toString, so a numeric value such as 42
                // becomes "42".
                for (int j = 0; j < obj.getJSONArray("values").length(); j++) {
                    ProductOptionValue optionValue = new ProductOptionValue();

                    optionValue.setName(obj.getJSONArray("values").get(j).toString());

                    // With quantity breaks on, a value holding both a space and a plus sign, such
                    // as "2 + 1 free", is left out of the option entirely.
                    if (optionValue.getName().contains(" ") && optionValue.getName().contains("+") && FeatureFlags.quantityBreaksEnabled)
                        continue;

                    productOption.addOptionValue(optionValue);

                    try {
                        // Preselect the value contained in the default variant's title
                        if(defaultSelectedVariant != null && productOption.getSelectedOptionValue() == null){
                            // A case-insensitive substring test, so a default variant titled "Red
                            // / Large" selects the value "Red"; once a value is selected the null
                            // check above stops later values from replacing it.
                            if(defaultSelectedVariant.variantTitle.toLowerCase().contains(optionValue.getName().toLowerCase()))
                                productOption.setSelectedOptionValue(optionValue);
                        }
                    }catch (Exception e){
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }

                }

                // Selection limits are kept as strings exactly as optString returns them.
                if (obj.has("max_selection")) productOption.setMaxSelection(obj.optString("max_selection"));
                if (obj.has("min_selection")) productOption.setMinSelection(obj.optString("min_selection"));
                // Priced values apply only to custom options that affect pricing and supply
                // "priced_custom_option_values"; they then replace the plain names read from
                // "values".
                if (productOption.isDynamicPricing() && productOption.isCustomOption() && obj.has("priced_custom_option_values")) {
                    try {
                        List<ProductOptionValue> optionValues = new ArrayList<>();
                        JSONArray pricedOptionsJsonArray = obj.getJSONArray("priced_custom_option_values");

                        for (int k = 0; k < pricedOptionsJsonArray.length(); k++) {

                            JSONObject priceJsonObj = (JSONObject) pricedOptionsJsonArray.get(k);

                            ProductOptionValue pricedOption = new ProductOptionValue();

                            pricedOption.setOptionValueId(priceJsonObj.getString("id"));
                            // Both prices come from the same "price" field, so a priced option
                            // value never shows a markdown.
                            pricedOption.setRetailPrice((float) priceJsonObj.getDouble("price"));
                            pricedOption.setSellingPrice((float) priceJsonObj.getDouble("price"));

                            if (priceJsonObj.has("option_value")) pricedOption.setName(priceJsonObj.getString("option_value"));
                            // A positive price is appended to the label, so "Gift wrap" with price
                            // 5 becomes "Gift wrap (+" followed by PriceFormatter's text for 5 and
                            // ")"; a zero price leaves the label as is.
                            if (pricedOption.getSellingPrice() > 0) pricedOption.setName(String.format("%s (+%s)", pricedOption.getName(), PriceFormatter.formatPrice(pricedOption.getSellingPrice())));
                            pricedOption.setIsStockAvailable(true);
                            pricedOption.setImagesArray(new ArrayList<>());
                            // Each priced value may carry a hidden product built by
                            // Product.fetchHiddenProduct from the same JSON element.
                            pricedOption.setHiddenProduct(Product.fetchHiddenProduct(priceJsonObj));

                            optionValues.add(pricedOption);
                        }

                        // The new list is assigned only after the loop completes and is not empty,
                        // so an empty array or a failure partway through keeps the values parsed
                        // from "values".
                        if (optionValues.size() > 0) productOption.setOptionValues(optionValues);

                    } catch (Exception e) {
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }
                }

                // Non-custom options with values get their first value selected here; custom
                // options stay unselected unless the title match above picked one.
                if (productOption.getOptionValues().size() > 0 && !productOption.isCustomOption())
                    productOption.setSelectedOptionValue(productOption.getOptionValues().get(0));


            }

            try {
                // With exactly one option, each option value is linked to the variant whose title
                // equals it ignoring case, and takes that variant's stock flag, quantity, images
                // and prices; for example the value "M" takes everything from the variant titled
                // "m".
                if(productOptions.size() == 1){
                    // index mirrors the position of the enhanced for loop so the value can be
                    // fetched back from the option's list.
                    int index = 0;
                    for (ProductOptionValue optionValue : productOptions.get(0).getOptionValues()){
                        for (ProductVariant variant : productVariants){
                            try {
                                if(variant.getVariantTitle().equalsIgnoreCase(optionValue.getName())){
                                    productOptions.get(0).getOptionValues().get(index).setIsStockAvailable(variant.isStockAvailable());
                                    // The quantity is stored as text; a null quantity would throw
                                    // here, but the variant list never holds one.
                                    productOptions.get(0).getOptionValues().get(index).setQuantity(variant.getAvailableQuantity().toString());
                                    productOptions.get(0).getOptionValues().get(index).setImagesArray(variant.imagesArray);
                                    productOptions.get(0).getOptionValues().get(index).setSellingPrice(variant.getSellingPrice());
                                    productOptions.get(0).getOptionValues().get(index).setRetailPrice(variant.getRetailPrice());
                                    if(FeatureFlags.hideOutOfStockOptions && !variant.isStockAvailable) ;
                                }

                            } catch (Exception e){
                                MyApplicationKt.logException(e, false);
                                e.printStackTrace();
                            }
                        }
                        index++;

                    }
                }
            } catch (Exception e) {
                MyApplicationKt.logException(e, false);
                e.printStackTrace();
            }

            product.setOptions(productOptions);

            // Images are optional; without an "images" key extraImages is not assigned here and
            // hasOptions is not set by this method.
            if(productObject.has("images")) {

                JSONArray images = productObject.getJSONArray("images");
                List<Product.ProductImage> productImages = new ArrayList<>();
                for (int i = 0; i < images.length(); i++) {

                    JSONObject photoObject = images.getJSONObject(i);

                    Product.ProductImage image = new Product.ProductImage();
                    // A missing "src" throws to the outer JSONException catch and ends the parse
                    // of all remaining images and the default-variant step.
                    image.url = photoObject.getString("src");
                    if (photoObject.has("id")) {
                        image.imageId = photoObject.getString("id");
                    }
                    try {
                        if (photoObject.has("video_src")) {
                            // An explicit JSON null becomes an empty string, while a missing key
                            // leaves the field as ProductImage sets it.
                            if(photoObject.isNull("video_src")){
                                image.video_src = "";
                            }else {
                                image.video_src = photoObject.getString("video_src");
                            }
                        }
                    } catch (Exception e) {
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }


                    try {
                        if (photoObject.has("alt")) {
                            if(photoObject.isNull("alt")){
                                image.altString = "";
                            }else {
                                image.altString = photoObject.getString("alt");
                            }
                        }
                    } catch (Exception e) {
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }
                    productImages.add(image);

                    try {
                        if (photoObject.has("variant_ids") ) {
                            // Variant links are found by a substring test on the array's JSON
                            // text, so with variant_ids [111,222] the variant with id "222" gets
                            // this image's src added to its images.
                            String s = photoObject.getJSONArray("variant_ids").toString();
                            for(ProductVariant variant : productVariants){
                                if(s.contains(variant.getVariantId())){
                                    variant.addImage(photoObject.getString("src"));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        MyApplicationKt.logException(ex, false);
                        ex.printStackTrace();
                    }
                }
                product.extraImages = productImages;
                // When no main image was copied from tempProduct, the first gallery image becomes
                // the main image.
                if (product.imageUrl.length() == 0
                        && product.extraImages.size() > 0)
                    product.imageUrl = product.extraImages.get(0).url;

                // Counts the raw JSON variants, including any dropped by the variant loop, and
                // runs only inside the images block.
                if (variantJsonArray.length() > 0) {
                    product.setHasOptions(true);
                }


            }

            // Chooses which variant the product-level fields (id in optionString, quantity, stock,
            // title, prices, sku, message) describe.
            if (product.getVariants().size() >= 1) {
                try {
                    // A first variant titled "default title" in any case, or exactly "Default",
                    // collapses the product: its fields move onto the product, the variant list is
                    // emptied and option title is blank.
                    if (product.getVariants().get(0).getVariantTitle().equalsIgnoreCase("default title") ||
                            product.getVariants().get(0).getVariantTitle().equals("Default")) {
                        product.setOptionString(productVariants.get(0).getVariantId());
                        product.setAvailableQuantity(productVariants.get(0).getAvailableQuantity());
                        product.setIsStockAvailable(productVariants.get(0).isStockAvailable());
                        product.setOptionTitle("");
                        product.setSellingPrice(productVariants.get(0).getSellingPrice());
                        product.setRetailPrice(productVariants.get(0).getRetailPrice());
                        product.setSku(productVariants.get(0).getSku());
                        product.variantBasedMessage = productVariants.get(0).variantBasedMessage;
                        // With the variant list emptied, optionString is the only place the
                        // variant id remains, and applyInventory matches on it for products with
                        // no variants.
                        product.setVariants(new ArrayList<ProductVariant>());
                        if(FeatureFlags.customProductOptionsEnabled){
                            // Iterates over a copy so removing from product.options does not
                            // disturb the loop; only "Title" options with a single value are
                            // removed.
                            List<ProductOption> optionsList = new ArrayList<>(product.options);
                            for (ProductOption option : optionsList){
                                if(option.getName().equalsIgnoreCase("Title")){
                                    if(option.getOptionValues().size() == 1){
                                        product.options.remove(optionsList.indexOf(option));
                                    }
                                }
                            }

                        }else {
                            // Without custom product options all options are dropped, since the
                            // collapsed product has nothing to choose.
                            product.setOptions(new ArrayList<ProductOption>());
                        }

                    } else {
                        // Picks the first variant with a positive quantity: quantities [0, 0, 4]
                        // select the third variant.
                        for (int i = 0; i < productVariants.size(); i++) {
                            if (product.getVariants().get(i).availableQuantity > 0) {
                                product.setOptionString(productVariants.get(i).getVariantId());
                                product.setAvailableQuantity(productVariants.get(i).getAvailableQuantity());
                                product.setIsStockAvailable(productVariants.get(i).isStockAvailable());
                                product.setOptionTitle(productVariants.get(i).variantTitle);
                                product.setSellingPrice(productVariants.get(i).getSellingPrice());
                                product.setRetailPrice(productVariants.get(i).getRetailPrice());
                                product.setSku(productVariants.get(i).getSku());
                                product.variantBasedMessage = productVariants.get(i).variantBasedMessage;
                                break;
                            }
                            // When the last index is reached with nothing in stock, the first
                            // variant is used, so quantities [0, 0] fall back to the first and the
                            // product stays out of stock.
                            if ((productVariants.size() - 1) == i) {
                                product.setOptionString(productVariants.get(0).getVariantId());
                                product.setAvailableQuantity(productVariants.get(0).getAvailableQuantity());
                                product.setIsStockAvailable(productVariants.get(0).isStockAvailable());
                                product.setOptionTitle(productVariants.get(0).variantTitle);
                                product.setSellingPrice(productVariants.get(0).getSellingPrice());
                                product.setRetailPrice(productVariants.get(0).getRetailPrice());
                                product.setSku(productVariants.get(0).getSku());
                                product.variantBasedMessage = productVariants.get(0).variantBasedMessage;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure here is only printed; fields set before it stay on the product.
                    e.printStackTrace();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return product;
    }

    /**
     * Parses response's "product" object into a new Product, or returns null when a step outside
     * the inner guarded parts throws, such as a missing "product", "title", "id", "handle",
     * "variants" or "options". Compared with updateProduct it reads descriptive fields straight
     * from the JSON, adds size chart, variant ids and multipliers for priced options, gates
     * first-value selection on autoSelectOptionValues, and finishes with discount tiers and
     * dispatch time.
     */
    public static Product parseProduct(JSONObject response) {
        // Stays null unless the success path returns from inside the try; every caught exception
        // falls through to the return of this value.
        Product result = null;
        try {
            JSONObject productObject = response.getJSONObject("product");
            Product product = new Product();


            try {
                if(productObject.has("event_tag")){
                    product.setEvent_tag(productObject.getBoolean("event_tag"));
                }
                // Html.fromHtml decodes markup and entities in the title, so "Salt &amp; Pepper"
                // is stored as "Salt & Pepper".
                product.setName(String.valueOf(Html.fromHtml(productObject.getString("title"))));


                try {
                    // An array-shaped body_html is treated as a structured description: it is
                    // rewrapped under the same key and run through org.json to text so Gson can
                    // map it to ProductDescriptionListResponse.
                    if (productObject.has("body_html") && productObject.get("body_html") instanceof JSONArray) {
                        JSONObject obj = new JSONObject();
                        obj.put("body_html", productObject.get("body_html"));

                        Gson gson = new Gson();
                        product.setProductDescriptionListResponse(gson.fromJson(new JSONObject(String.valueOf(obj)).toString(), ProductDescriptionListResponse.class));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (productObject.has("image")) {
                        // A missing or malformed image object falls back to an empty URL, which
                        // the images block may later replace with the first gallery image.
                        product.setImageUrl(productObject.getJSONObject("image").getString("src"));
                    } else {
                        product.setImageUrl("");
                    }
                } catch (JSONException e) {
                    product.setImageUrl("");
                    MyApplicationKt.logException(e, false);
                }
                // Only a string body_html becomes the description; an array, already handled
                // above, leaves it empty.
                if (productObject.has("body_html") && productObject.get("body_html") instanceof String) {
                    product.setDescription(productObject.getString("body_html"));
                } else {
                    product.setDescription("");
                }

                if (productObject.has("vendor")) {
                    product.setVendor(productObject.getString("vendor"));
                } else {
                    product.setVendor("");
                }

                try {
                    if(!productObject.has("tags")) {
                        product.tags = "";
                    } else {
                        // Array tags are kept as their JSON text; when tags is not an array
                        // getJSONArray throws and the catch stores the raw value, so "summer,
                        // sale" is kept as that string.
                        product.tags = productObject.getJSONArray("tags").toString();
                    }
                } catch (JSONException e) {
                    product.tags = productObject.getString("tags");
                    MyApplicationKt.logException(e, false);
                }

                // The overlay is built from the plain string value of "overlay_image".
                if(productObject.has("overlay_image")) product.overlayImage = new Product.OverlayImage(productObject.getString("overlay_image"));

                if (productObject.has("product_type")) {
                    product.setProductType(productObject.getString("product_type"));
                } else {
                    product.setProductType("");
                }

                // showPrice is set only when present, otherwise Product's default applies.
                if (productObject.has("showPrice")) {
                    product.setShowPrice(productObject.getBoolean("showPrice"));
                }
                // Without a sub_title the description, already defaulted to "", is used as the
                // subtitle.
                if(productObject.has("sub_title")){
                    product.setSubTitle(productObject.getString("sub_title"));
                }else {
                    product.setSubTitle(product.getDescription());
                }

                product.setProductID(productObject.getString("id"));
                product.setIsStockAvailable(false);
                product.setHandle(productObject.getString("handle"));
                JSONArray variantJsonArray = productObject.getJSONArray("variants");

                List<ProductVariant> productVariants = new ArrayList<>();
                if(variantJsonArray.length() > 1)product.setEnablePlusMinusView(false);

                ProductVariant defaultSelectedVariant = null;
                for (int i1 = 0; i1 < variantJsonArray.length(); i1++) {
                    try {
                        JSONObject jsonObj = variantJsonArray.getJSONObject(i1);
                        ProductVariant productVariant = new ProductVariant();
                        try {
                            productVariant.setVariantId(String.valueOf(jsonObj.getLong("id")));
                        } catch (Exception e) {
                            productVariant.setVariantId(jsonObj.getString("id"));
                            MyApplicationKt.logException(e, false);
                        }
                        productVariant.setVariantTitle(jsonObj.getString("title"));
                        productVariant.setSellingPrice(Float.parseFloat(jsonObj.getString("price")));
                        if (jsonObj.isNull("compare_at_price") || !jsonObj.has("compare_at_price")
                                || jsonObj.getString("compare_at_price").isEmpty()) {
                            productVariant.setRetailPrice(productVariant.getSellingPrice());
                        } else {
                            productVariant.setRetailPrice(Float.parseFloat(jsonObj.getString("compare_at_price")));
                        }
                        if (jsonObj.has("image_id")) {
                            productVariant.setImageId(jsonObj.getString("image_id"));
                        }
                        if (!jsonObj.has("inventory_management"))
                            productVariant.setAvailableQuantity(AppConfig.MAX_CART_QUANTITY);
                        else {
                            // Same quantity rule as updateProduct, except the tracked manager name
                            // comes from AppConfig.INVENTORY_MANAGEMENT.
                            if (jsonObj.getString("inventory_management").equals(AppConfig.INVENTORY_MANAGEMENT)) {
                                boolean continueSelling = jsonObj.getString("inventory_policy").equals("continue");
                                if (continueSelling) {
                                    productVariant.setAvailableQuantity(AppConfig.MAX_CART_QUANTITY);
                                } else {
                                    // Unlike updateProduct, a bad inventory_quantity does not drop
                                    // the variant here; the quantity is left as the variant
                                    // already had it and the null check below decides whether it
                                    // is kept.
                                    try {
                                        productVariant.setAvailableQuantity(Integer.valueOf(jsonObj.getString("inventory_quantity")));
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                productVariant.setAvailableQuantity(AppConfig.MAX_CART_QUANTITY);
                            }

                        }

                        try {
                            if(!jsonObj.isNull("barcode")) productVariant.barcode = jsonObj.getString("barcode");
                            if(!jsonObj.isNull("sku")) productVariant.sku = jsonObj.getString("sku");
                            if(jsonObj.has("variant_message")) productVariant.variantBasedMessage = jsonObj.getString("variant_message");
                        } catch (Exception e){
                            MyApplicationKt.logException(e, false);
                            e.printStackTrace();
                        }

                        if (productVariant.getAvailableQuantity() != null) {
                            if (productVariant.getAvailableQuantity() > 0) {
                                productVariant.setStockAvailable(true);
                                product.setIsStockAvailable(true);
                                // The first in-stock variant becomes the default only when
                                // auto-selection is on; later variants never replace it.
                                if (defaultSelectedVariant == null && FeatureFlags.autoSelectOptionValues) {
                                    defaultSelectedVariant = productVariant;
                                }
                            } else {
                                productVariant.setStockAvailable(false);
                            }
                            productVariants.add(productVariant);
                        }
                    } catch (Exception ex) {
                        MyApplicationKt.logException(ex, false);
                        ex.printStackTrace();
                    }

                }
                product.setVariants(productVariants);



                try{
                    // The size chart is read as a string and any failure only skips it.
                    if(productObject.has("sizechart")){
                        product.setSizechartImage(productObject.getString("sizechart"));
                    }
                }catch (Exception e){
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }



                // Initial option title is the first kept variant's title; the default-variant step
                // below may overwrite it.
                if(productVariants.size() > 0){
                    product.setOptionTitle(productVariants.get(0).getVariantTitle());
                }else {
                    product.setOptionTitle("");
                }


                JSONArray optionJsonArray = productObject.getJSONArray("options");
                List<ProductOption> productOptions = new ArrayList<>();
                for (int i1 = 0; i1 < optionJsonArray.length(); i1++) {

                    ProductOption productOption = new ProductOption();

                    JSONObject obj = optionJsonArray.getJSONObject(i1);
                    productOption.setName(obj.getString("name"));
                    productOption.setOptionType(ProductOption.OptionType.GENERAL_PICKER);
                    productOption.setRequired(true);

                    if (obj.has("custom_option")) {
                        productOption.setCustomOption(obj.getBoolean("custom_option"));
                        if (obj.has("required")) productOption.setRequired(obj.getBoolean("required"));
                        if (obj.has("affects_pricing")) productOption.setDynamicPricing(obj.getBoolean("affects_pricing"));
                    }

                    if (obj.has("type")) {
                        productOption.setType(obj.getString("type"));
                        if(productOption.getType().equals("textarea")) productOption.setOptionType(ProductOption.OptionType.TEXT_INPUT);
                    }

                    if (obj.has("placeholder")) productOption.setPlaceholder(obj.getString("placeholder"));
                    if(obj.has("auto_select_option")) productOption.setAutoSelectOption(obj.getBoolean("auto_select_option"));
                    if(obj.has("additional_info")) productOption.setAdditional_info(obj.getString("additional_info"));


                    productOptions.add(productOption);

                    // Same value loop as updateProduct, including the quantity-break skip and the
                    // substring preselect from the default variant.
                    for (int j = 0; j < obj.getJSONArray("values").length(); j++) {
                        ProductOptionValue optionValue = new ProductOptionValue();

                        optionValue.setName(obj.getJSONArray("values").get(j).toString());
                        if(optionValue.getName().contains(" ") && optionValue.getName().contains("+") && FeatureFlags.quantityBreaksEnabled) continue;
                        productOption.addOptionValue(optionValue);

                        try {
                            // Preselect the value contained in the default variant's title
                            if(defaultSelectedVariant != null && productOption.getSelectedOptionValue() == null){
                                if(defaultSelectedVariant.variantTitle.toLowerCase().contains(optionValue.getName().toLowerCase()))
                                    productOption.setSelectedOptionValue(optionValue);
                            }
                        }catch (Exception e){
                            MyApplicationKt.logException(e, false);
                            e.printStackTrace();
                        }

                    }

                    if (obj.has("max_selection")) productOption.setMaxSelection(obj.optString("max_selection"));
                    if (obj.has("min_selection")) productOption.setMinSelection(obj.optString("min_selection"));
                    if (productOption.isDynamicPricing() && productOption.isCustomOption() && obj.has("priced_custom_option_values")) {
                        try {
                            List<ProductOptionValue> optionValues = new ArrayList<>();
                            JSONArray pricedOptionsJsonArray = obj.getJSONArray("priced_custom_option_values");

                            for (int k = 0; k < pricedOptionsJsonArray.length(); k++) {

                                JSONObject priceJsonObj = (JSONObject) pricedOptionsJsonArray.get(k);

                                ProductOptionValue pricedOption = new ProductOptionValue();

                                pricedOption.setOptionValueId(priceJsonObj.getString("id"));
                                pricedOption.setRetailPrice((float) priceJsonObj.getDouble("price"));
                                pricedOption.setSellingPrice((float) priceJsonObj.getDouble("price"));

                                if (priceJsonObj.has("option_value")) pricedOption.setName(priceJsonObj.getString("option_value"));
                                if (pricedOption.getSellingPrice() > 0) pricedOption.setName(String.format("%s (+%s)", pricedOption.getName(), PriceFormatter.formatPrice(pricedOption.getSellingPrice())));
                                // Only this method records a priced value's variant id and its
                                // multiplier, which is stored as the value's quantity text.
                                if(priceJsonObj.has("variant_id")) pricedOption.setVariant_id(priceJsonObj.getString("variant_id"));
                                if(priceJsonObj.has("multiplier")) pricedOption.setQuantity(priceJsonObj.getString("multiplier"));

                                pricedOption.setIsStockAvailable(true);
                                pricedOption.setImagesArray(new ArrayList<>());
                                pricedOption.setHiddenProduct(Product.fetchHiddenProduct(priceJsonObj));

                                optionValues.add(pricedOption);
                            }

                            // The priced list replaces the names from "values" only when it is
                            // complete and not empty.
                            if (optionValues.size() > 0) productOption.setOptionValues(optionValues);

                        } catch (Exception e) {
                            MyApplicationKt.logException(e, false);
                            e.printStackTrace();
                        }
                    }

                    // First-value selection here requires auto-selection, so with that flag off
                    // non-custom options start with no selected value unless one was set earlier.
                    if (FeatureFlags.autoSelectOptionValues && productOption.getOptionValues().size() > 0 && !productOption.isCustomOption())
                        productOption.setSelectedOptionValue(productOption.getOptionValues().get(0));

                }

                try {
                    // With a single option, each value takes stock, quantity, images and prices
                    // from the variant whose title matches it ignoring case.
                    if(productOptions.size() == 1){
                        int index = 0;
                        for (ProductOptionValue optionValue : productOptions.get(0).getOptionValues()){
                            for (ProductVariant variant : productVariants){
                                try {
                                    if(variant.getVariantTitle().equalsIgnoreCase(optionValue.getName())){
                                        productOptions.get(0).getOptionValues().get(index).setIsStockAvailable(variant.isStockAvailable());
                                        productOptions.get(0).getOptionValues().get(index).setQuantity(variant.getAvailableQuantity().toString());
                                        productOptions.get(0).getOptionValues().get(index).setImagesArray(variant.imagesArray);
                                        productOptions.get(0).getOptionValues().get(index).setSellingPrice(variant.getSellingPrice());
                                        productOptions.get(0).getOptionValues().get(index).setRetailPrice(variant.getRetailPrice());
                                        if(FeatureFlags.hideOutOfStockOptions && !variant.isStockAvailable) ;
                                    }

                                } catch (Exception e){
                                    MyApplicationKt.logException(e, false);
                                    e.printStackTrace();
                                }
                            }
                            index++;

                        }
                    }
                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }

                product.setOptions(productOptions);

                if(productObject.has("images")) {

                    JSONArray images = productObject.getJSONArray("images");
                    List<Product.ProductImage> productImages = new ArrayList<>();
                    for (int i1 = 0; i1 < images.length(); i1++) {

                        JSONObject photoObject = images.getJSONObject(i1);

                        Product.ProductImage image = new Product.ProductImage();
                        // A missing "src" throws past the images block to the outer catch, and
                        // parseProduct then returns null.
                        image.url = photoObject.getString("src");
                        if (photoObject.has("id")) {
                            image.imageId = photoObject.getString("id");
                        }
                        try {
                            if (photoObject.has("video_src")) {
                                if(photoObject.isNull("video_src")){
                                    image.video_src = "";
                                }else {
                                    image.video_src = photoObject.getString("video_src");
                                }
                            }
                        } catch (Exception e) {
                            MyApplicationKt.logException(e, false);
                            e.printStackTrace();
                        }


                        try {
                            if (photoObject.has("alt")) {
                                if(photoObject.isNull("alt")){
                                    image.altString = "";
                                }else {
                                    image.altString = photoObject.getString("alt");
                                }
                            }
                        } catch (Exception e) {
                            MyApplicationKt.logException(e, false);
                            e.printStackTrace();
                        }
                        productImages.add(image);

                        try {
                            if (photoObject.has("variant_ids") ) {
                                // Variant links use a substring test on the array's JSON text, so
                                // the variant with id "222" gets this image when variant_ids is
                                // [111,222].
                                String s = photoObject.getJSONArray("variant_ids").toString();
                                for(ProductVariant variant : productVariants){
                                    if(s.contains(variant.getVariantId())){
                                        variant.addImage(photoObject.getString("src"));
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            MyApplicationKt.logException(ex, false);
                            ex.printStackTrace();
                        }
                    }
                    product.extraImages = productImages;
                    if (product.imageUrl.length() == 0
                            && product.extraImages.size() > 0)
                        product.imageUrl = product.extraImages.get(0).url;

                    // Unlike updateProduct, hasOptions needs more than one raw variant, and it is
                    // still set only when "images" exists.
                    if (variantJsonArray.length() > 1) {
                        product.setHasOptions(true);
                    }


                }

                try {
                    if (product.getVariants().size() >= 1) {
                        // Collapses to a simple product when the only variant is titled "default
                        // title" ignoring case or exactly "Default", or, with
                        // hideDefaultVariantEnabled, when the first variant's title equals
                        // FeatureFlags.default_variant whatever the variant count.
                        if ((product.getVariants().get(0).getVariantTitle().equalsIgnoreCase("default title") && product.getVariants().size() == 1) ||
                                (product.getVariants().get(0).getVariantTitle().equals("Default") && product.getVariants().size() == 1) ||
                                (FeatureFlags.hideDefaultVariantEnabled && product.getVariants().get(0).getVariantTitle().equals(FeatureFlags.default_variant))) {
                            // The first variant's id, stock and prices become the product's own,
                            // and optionString keeps the id that applyInventory later matches.
                            product.setOptionString(productVariants.get(0).getVariantId());
                            product.setAvailableQuantity(productVariants.get(0).getAvailableQuantity());
                            product.setIsStockAvailable(productVariants.get(0).isStockAvailable());
                            product.setOptionTitle("");
                            product.setSellingPrice(productVariants.get(0).getSellingPrice());
                            product.setRetailPrice(productVariants.get(0).getRetailPrice());
                            product.setSku(productVariants.get(0).getSku());
                            product.variantBasedMessage = productVariants.get(0).variantBasedMessage;
                            product.setVariants(new ArrayList<ProductVariant>());
                            if(FeatureFlags.customProductOptionsEnabled){
                                // Iterates over a copy so removing a single-value "Title" option
                                // from product.options does not disturb the loop.
                                List<ProductOption> optionsList = new ArrayList<>(product.options);
                                for (ProductOption option : optionsList){
                                    if(option.getName().equalsIgnoreCase("Title")){
                                        if(option.getOptionValues().size() == 1){
                                            product.options.remove(optionsList.indexOf(option));
                                        }
                                    }
                                }

                            }else {
                                product.setOptions(new ArrayList<ProductOption>());
                            }

                        } else {
                            // Chooses the first variant with a positive quantity, for example the
                            // third of quantities [0, 0, 4], or falls back to the first variant
                            // when none has stock.
                            for (int i1 = 0; i1 < productVariants.size(); i1++) {
                                if (product.getVariants().get(i1).availableQuantity > 0) {
                                    product.setOptionString(productVariants.get(i1).getVariantId());
                                    product.setAvailableQuantity(productVariants.get(i1).getAvailableQuantity());
                                    product.setIsStockAvailable(productVariants.get(i1).isStockAvailable());
                                    product.setOptionTitle(productVariants.get(i1).variantTitle);
                                    product.setSellingPrice(productVariants.get(i1).getSellingPrice());
                                    product.setRetailPrice(productVariants.get(i1).getRetailPrice());
                                    product.setSku(productVariants.get(i1).getSku());
                                    product.variantBasedMessage = productVariants.get(i1).variantBasedMessage;
                                    break;
                                }
                                if ((productVariants.size() - 1) == i1) {
                                    product.setOptionString(productVariants.get(0).getVariantId());
                                    product.setAvailableQuantity(productVariants.get(0).getAvailableQuantity());
                                    product.setIsStockAvailable(productVariants.get(0).isStockAvailable());
                                    product.setOptionTitle(productVariants.get(0).variantTitle);
                                    product.setSellingPrice(productVariants.get(0).getSellingPrice());
                                    product.setRetailPrice(productVariants.get(0).getRetailPrice());
                                    product.setSku(productVariants.get(0).getSku());
                                    product.variantBasedMessage = productVariants.get(0).variantBasedMessage;
                                    break;
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Discount tiers are computed last so DiscountTiers sees the final prices and
                // options of the product.
                if(FeatureFlags.quantityBreaksEnabled){
                    product.setDiscountArrayList(DiscountTiers.getDiscountTiers(product));
                }

                // dispatchTime is copied only when present; a failure reading it reaches the catch
                // below and makes this method return null.
                if(productObject.has("dispatchTime")){
                    product.setDispatchTime(productObject.getString("dispatchTime"));
                }

                // The success path returns from inside the try, so reaching the final return
                // always means null.
                return product;



            } catch (Exception e) {
                MyApplicationKt.logException(e, false);
                e.printStackTrace();
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes live quantity and prices onto product in place and returns the same instance. Ids on
     * both sides pass through AppUtils.normalizeId and compare ignoring case. A product that still
     * has variants is updated per variant; a collapsed product is matched by optionString. A
     * number that fails to parse stops all later updates, leaving earlier ones applied.
     */
    public static Product applyInventory(Product product, List<LiveStockVariant> inventoryList){
        try {
            if(product.getVariants().size() > 0){
                for (int i=0;i<product.getVariants().size();i++){
                    for(int j=0;j<inventoryList.size();j++)
                    {
                        // Every variant is checked against every row, so if two rows match the
                        // same variant the later one wins.
                        if(AppUtils.normalizeId(product.getVariants().get(i).getVariantId()).equalsIgnoreCase(AppUtils.normalizeId(inventoryList.get(j).getId())))
                        {
                            product.getVariants().get(i).setAvailableQuantity(Integer.parseInt(inventoryList.get(j).getInventory_quantity()));
                            product.getVariants().get(i).setSellingPrice(Float.parseFloat(inventoryList.get(j).getPrice()));
                            String compareAtPrice = inventoryList.get(j).getCompare_at_price();
                            // Missing or empty compare-at price makes retail equal selling, the
                            // same rule the parsers use.
                            if (compareAtPrice == null || compareAtPrice.isEmpty()) {
                                product.getVariants().get(i).setRetailPrice(product.getVariants().get(i).getSellingPrice());
                            } else {
                                product.getVariants().get(i).setRetailPrice(Float.parseFloat(compareAtPrice));
                            }

                        }
                    }

                }
            } else {
                for(int i=0;i<inventoryList.size();i++)
                {
                    // optionString holds the variant id stored when the default-variant step
                    // collapsed the variants.
                    if(AppUtils.normalizeId(product.optionString).equalsIgnoreCase(AppUtils.normalizeId(inventoryList.get(i).getId())))
                    {
                        product.setAvailableQuantity(Integer.parseInt(inventoryList.get(i).getInventory_quantity()));
                        product.setSellingPrice(Float.valueOf(inventoryList.get(i).getPrice()));
                        String compareAtPrice = inventoryList.get(i).getCompare_at_price();
                        if (compareAtPrice == null || compareAtPrice.isEmpty()) {
                            product.setRetailPrice(product.getSellingPrice());
                        } else {
                            product.setRetailPrice(Float.valueOf(compareAtPrice));
                        }
                    }
                }
            }
        } catch (Exception e){
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return product;
    }
    /**
     * Parses a product list, reading the alternate array key when present and "products"
     * otherwise; the "products" key must exist either way or an empty list is returned. Each
     * element goes through parseProduct, null results are skipped, cart quantities are added when
     * a cart exists, and out-of-stock products are dropped when hideOutOfStockProducts is on. A
     * failing element is logged and skipped.
     */
    public static List<Product> parseShopifyProducts(JSONObject response) {
        List<Product> productList = new ArrayList<>();
        try {
            if (!response.has("products")) return productList;
            JSONArray jsonArray = null;
            if(response.has("shopify_products")){
                jsonArray = response.getJSONArray("shopify_products");
            }else {
                jsonArray = response.getJSONArray("products");
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    // Skip products whose published_at is present but null
                    if (jsonObject.has("published_at") && jsonObject.isNull("published_at")) continue;

                    // Wrapping the element under "product" gives parseProduct the shape it
                    // expects; a null result means that element failed to parse.
                    Product product = parseProduct(new JSONObject().put("product", jsonObject));
                    if (product != null) {

                        // Only with an app cart is the option title reset to the first variant's
                        // title, or "" for a collapsed product, and the quantity taken from
                        // CartDatabase for that cart.
                        if (MyApplicationKt.companion.getInstance().getCart() != null) {

                            if (product.getVariants().size() > 0) {
                                product.setOptionTitle(product.getVariants().get(0).getVariantTitle());
                            } else {
                                product.setOptionTitle("");
                            }
                            product.setQuantity(CartDatabase.getCartQuantity(product, MyApplicationKt.companion.getInstance().getCart()));
                        }
                        // A product is kept if it is in stock or out-of-stock products are not
                        // being hidden.
                        if (product.isStockAvailable() || !FeatureFlags.hideOutOfStockProducts)
                            productList.add(product);
                    }

                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * Same steps as parseShopifyProducts but reads only "products": unpublished elements skipped,
     * null parses dropped, cart quantity added, out-of-stock filter applied.
     */
    public static List<Product> parseProducts(JSONObject response) {
        List<Product> productList = new ArrayList<>();
        try {
            if (!response.has("products")) return productList;

            JSONArray jsonArray = response.getJSONArray("products");

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    // Skip products whose published_at is present but null
                    if (jsonObject.has("published_at") && jsonObject.isNull("published_at")) continue;

                    Product product = parseProduct(new JSONObject().put("product", jsonObject));
                    if (product != null) {

                        if (MyApplicationKt.companion.getInstance().getCart() != null) {

                            if (product.getVariants().size() > 0) {
                                product.setOptionTitle(product.getVariants().get(0).getVariantTitle());
                            } else {
                                product.setOptionTitle("");
                            }
                            product.setQuantity(CartDatabase.getCartQuantity(product, MyApplicationKt.companion.getInstance().getCart()));
                        }
                        if (product.isStockAvailable() || !FeatureFlags.hideOutOfStockProducts)
                            productList.add(product);
                    }

                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * Like parseProducts but tags each product with campaign_id in customAttributes and never
     * drops out-of-stock products.
     */
    public static List<Product> parseProductsWithCampaign(JSONObject response, String campaign_id) {
        List<Product> productList = new ArrayList<>();
        try {
            if (!response.has("products")) return productList;

            JSONArray jsonArray = response.getJSONArray("products");

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    // Skip products whose published_at is present but null
                    if (jsonObject.has("published_at") && jsonObject.isNull("published_at")) continue;

                    Product product = parseProduct(new JSONObject().put("product", jsonObject));

                    // If parseProduct returned null the attribute access throws, the catch logs it
                    // and the null check below then skips the element; a null campaign_id is also
                    // absorbed here.
                    try {
                        if(product.customAttributes == null) product.customAttributes = new JSONObject();

                        // An empty campaign_id adds nothing, so the attributes object may stay
                        // empty.
                        if(campaign_id.length() > 0 ) product.customAttributes.put("campaign_id",campaign_id);
                    } catch (Exception e) {
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }

                    if (product != null) {

                        if (MyApplicationKt.companion.getInstance().getCart() != null) {

                            if (product.getVariants().size() > 0) {
                                product.setOptionTitle(product.getVariants().get(0).getVariantTitle());
                            } else {
                                product.setOptionTitle("");
                            }
                            product.setQuantity(CartDatabase.getCartQuantity(product, MyApplicationKt.companion.getInstance().getCart()));
                        }
                        // No stock filter here, so out-of-stock products are kept whatever
                        // hideOutOfStockProducts says.
                        productList.add(product);
                    }

                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return productList;
    }


    /**
     * Builds one Order per element of "orders". A missing field or unparseable price in any
     * element ends the loop, so the orders parsed before it are returned and the rest are lost.
     */
    public static List<Order> parseOrders(JSONObject orderJsonObject) {
        List<Order> orderList = new ArrayList<>();
        try {
            JSONArray jsonArray = orderJsonObject.getJSONArray("orders");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Order order = new Order();
                order.setOrderID(jsonObject.getString("order_id"));
                order.setOrderNumber(jsonObject.getString("order_name"));
                // The total arrives as text and is parsed to a float; a non-numeric value ends the
                // loop through the catch.
                order.setTotalPrice(Float.valueOf(jsonObject.getString("total_price")));
                // Keeps the text before the first "T", which is the date part of an ISO-8601
                // timestamp; a value without "T" is kept whole.
                order.setOrderDate(jsonObject.getString("created_at").split("T")[0]);
                order.setOrderStatus(jsonObject.getString("financial_status"));

                // Missing translate_key becomes "" so the order status is never given a null key.
                if(jsonObject.has("translate_key")){
                    order.setOrderStatusTranslateKey(jsonObject.getString("translate_key"));
                }else {
                    order.setOrderStatusTranslateKey("");
                }

                order.setOrderStatusUrl(jsonObject.getString("order_status_url"));
                orderList.add(order);

            }

        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return orderList;
    }

    /**
     * Builds one widget per "widget_products" entry with its title, optional translate key and
     * product list. A widget missing its title or "products" array ends the loop, returning the
     * widgets built so far; a bad product inside a widget is only logged and skipped.
     */
    public static ArrayList<Product.ProductWidget> parseWidgetProducts(JSONObject response){
        ArrayList<Product.ProductWidget> productWidgetList = new ArrayList<>();
        try {
            if (!response.has("widget_products")) return productWidgetList;
            JSONArray jsonArray = response.getJSONArray("widget_products");
            for (int j = 0; j < jsonArray.length(); j++) {

                JSONObject obj = jsonArray.getJSONObject(j);
                Product.ProductWidget productWidget = new Product.ProductWidget();
                productWidget.setWidget_title(obj.getString("widget_title"));

                if(obj.has("translate_key")){
                    productWidget.setTranslate_key(obj.getString("translate_key"));
                }

                JSONArray productArray = obj.getJSONArray("products");
                ArrayList<Product> productList = new ArrayList<>();
                for (int i = 0; i < productArray.length(); i++) {
                    try {
                        JSONObject jsonObject = (JSONObject) productArray.get(i);
                        // Skip products whose published_at is present but null
                        if (jsonObject.has("published_at") && jsonObject.isNull("published_at")) continue;
                        // Each product is wrapped under "product" and parsed; unlike the list
                        // parsers there is no stock filter or cart quantity here, and the parse
                        // result is added as returned.
                        productList.add(parseProduct(new JSONObject().put("product", jsonObject)));

                    } catch (Exception e) {
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }

                }
                productWidget.setWidgetProductList(productList);
                productWidgetList.add(productWidget);
            }
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return productWidgetList;
    }

}
