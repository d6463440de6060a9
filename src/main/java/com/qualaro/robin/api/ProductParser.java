/*
 * Turns store API JSON responses into Product models. parseProduct reads one detailed product with
 * its images, attributes, discount tiers and typed options, while the two list methods read a
 * "products" array into lighter Product objects. All methods are static and share no state; they
 * only read the global flags AppSettings.hideOutOfStockOptions and AppConfig.HIDE_OUT_OF_STOCK to
 * drop out-of-stock option values or products. Errors are caught and printed rather than thrown,
 * so callers get partial results: null or a partly filled Product from parseProduct, and a
 * possibly shorter list from the list methods.
 */
package com.qualaro.robin.api;

import app.model.ProductOptionValue;
import android.os.Build;
import android.text.Html;

import app.model.AppConfig;
import app.core.model.AppSettings;
import app.model.DiscountTier;
import app.model.Product;
import app.model.ProductAttribute;
import app.model.ProductOption;

import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsing methods, so no instance is needed and calls from any thread share
 * nothing but the global config flags.
 */
public class ProductParser {

    /* Function to parse the Product JSON
    * JSON Contains Product Default options, Product Images.
    * These parsed data is added to Product class.
     */
    public static Product parseProduct(JSONObject jsonObject) {
        // Stays null until the id check passes, so a failure before that point, such as a missing
        // "product" key, returns null, while any later failure returns the partly filled product.
        Product responseProduct = null;
        ArrayList<ProductAttribute> productAttributes = new ArrayList<>();

        try {
            JSONObject ProductJSON = (JSONObject) jsonObject.get("product");
            // Treats both a JSON null and the literal text "null" as "no product".
            if (ProductJSON.isNull("id") || ProductJSON.getString("id").equals("null"))
                return null;

            responseProduct = new Product();
            responseProduct.setProductID(ProductJSON.getString("id"));

            // Html.fromHtml decodes entities and strips tags from the name, so "A &amp; B" becomes
            // "A & B".
            responseProduct.setName(String.valueOf(Html
                    .fromHtml(ProductJSON.getString("name"))));
            responseProduct.setDescription(ProductJSON.getString("description"));
            responseProduct.setModel(ProductJSON.getString("model"));
            responseProduct.setSku(ProductJSON.getString("sku"));

            responseProduct.setRetailPrice(PriceFormatter.parsePrice(ProductJSON
                    .getString("price")));

            // getBoolean accepts a boolean or the strings "true"/"false" and throws for anything
            // else, so a numeric special like "120.00" lands in the catch and becomes the selling
            // price. When "special" is true, neither branch runs and the selling price stays at
            // the Product default. A missing "special" throws again inside the catch and ends
            // parsing through the outer handler.
            try {
                if (false == ProductJSON.getBoolean("special"))
                    responseProduct.setSellingPrice(PriceFormatter
                            .parsePrice(ProductJSON.getString("price")));
            } catch (Exception e) {
                responseProduct.setSellingPrice(PriceFormatter
                        .parsePrice(ProductJSON.getString("special")));
            }
            // Keeps a second copy of the selling price resolved above, taken before any option is
            // parsed.
            responseProduct.setOriginalSellingPrice(responseProduct.getSellingPrice());
            responseProduct.setImageUrl(ProductJSON.getString("image"));

            JSONArray productArrayObject = ProductJSON.getJSONArray("images");
            ArrayList<Product.ProductImage> productImageArrayList = new ArrayList<Product.ProductImage>();
            for (int i = 0; i < productArrayObject.length(); i++) {

                String url = productArrayObject.get(i).toString();
                // indexOf returns -1 when the storage host marker is absent, and the position
                // found is where the wrapped URL is cut.
                Integer url_shortPos = url.indexOf("kartrocket-mtp.s3.amazonaws.com");
                // Only URLs that carry both the storage host and the CDN marker are rebuilt: the
                // part from the host onward is URL-decoded, so "%20" becomes a space, and appended
                // to the fixed fetch prefix, which always wraps it with http. Every other URL is
                // kept as sent.
                if (url_shortPos > -1 && url.contains("res.cloudinary")) {
                    try {
                        String cloudyZation = "http://res.cloudinary.com/kartrocket/image/fetch/http://";
                        String pth = URLDecoder.decode(url.substring(url_shortPos), "UTF-8");
                        productImageArrayList.add(new Product.ProductImage(cloudyZation + pth));
                    } catch (UnsupportedEncodingException e) {
                        productImageArrayList.add(new Product.ProductImage(url));
                    }
                } else {
                    productImageArrayList.add(new Product.ProductImage(url));
                }
            }

            responseProduct.setExtraImages(productImageArrayList);

            responseProduct.setVendor(ProductJSON.getString("manufacturer"));
            responseProduct.setDescription(ProductJSON.getString("description"));

            responseProduct.setPriceInRewardPoint(ProductJSON.getString("points"));

            responseProduct.setRewardPoints(ProductJSON.getString("reward"));
            // A vendor given as the text "null" is shown as "-".
            if (responseProduct.getVendor().equals("null"))
                responseProduct.setVendor("-");

            // Integer.parseInt throws on a non-numeric quantity, which ends parsing through the
            // outer catch with the product as built so far. Zero or a negative count marks the
            // product unavailable.
            int stockQuantity = Integer.parseInt(ProductJSON.getString("quantity"));
            if (stockQuantity > 0)
                responseProduct.setIsStockAvailable(true);
            else
                responseProduct.setIsStockAvailable(false);
            responseProduct.setAvailableQuantity(stockQuantity);

            //Parsing Attributes
            JSONArray attributeArrayObject = ProductJSON.getJSONArray("attribute_groups");
            // Attributes from every group are flattened into one list in server order, so group
            // boundaries are not kept.
            for (int i = 0; i < attributeArrayObject.length(); i++) {

                JSONArray temp = attributeArrayObject.getJSONObject(i).getJSONArray("attribute");

                for (int j = 0; j < temp.length(); j++) {
                    ProductAttribute tempProductAttribute = new ProductAttribute();
                    JSONObject attrJsonObject = (JSONObject) temp.get(j);

                    // From API 24 the two-argument fromHtml with legacy mode is used; older
                    // devices use the single-argument form, and both yield plain text.
                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
                        tempProductAttribute.setName(Html.fromHtml(attrJsonObject.getString("name"),Html.FROM_HTML_MODE_LEGACY).toString());
                        if (attrJsonObject.getString("text")!=null)
                            tempProductAttribute.setValue(Html.fromHtml(attrJsonObject.getString("text"),Html.FROM_HTML_MODE_LEGACY).toString());
                            else
                            tempProductAttribute.setValue("");
                    }
                    else {
                        tempProductAttribute.setName(Html.fromHtml(attrJsonObject.getString("name")).toString());
                        if (attrJsonObject.getString("text")!=null)
                            tempProductAttribute.setValue(Html.fromHtml(attrJsonObject.getString("text")).toString());
                        else
                            tempProductAttribute.setValue("");
                    }
                    productAttributes.add(tempProductAttribute);
                    responseProduct.setAttributes(productAttributes);
                }

            }

            //Parsing Discount Tiers
            ArrayList<DiscountTier> tempDiscountTierArrayList = new ArrayList<>();
            // Each tier needs an integer quantity and a price string; for example
            // {"quantity":"10","price":"90.00"} becomes a tier for 10 items at
            // parsePrice("90.00"). A bad entry ends parsing of the remaining fields.
            JSONArray discountArrayObject = ProductJSON.getJSONArray("discounts");
            for (int j = 0; j < discountArrayObject.length(); j++) {
                DiscountTier discountTier = new DiscountTier();

                JSONObject jsonDiscountObject = (JSONObject) discountArrayObject.get(j);

                discountTier.setDiscountQuantity(Integer.parseInt((jsonDiscountObject.getString("quantity"))));
                discountTier.setDiscountPrice(PriceFormatter.parsePrice((jsonDiscountObject.getString("price"))));
                tempDiscountTierArrayList.add(discountTier);
            }
            responseProduct.setDiscountArrayList(tempDiscountTierArrayList);

            /* Here starts the parsing of the product options
             * Every option in the product is parsed.
             * Individually the option values for every option is parsed
             */
            //Add parsed options to this array
            ArrayList<ProductOption> productOptionArrayList = new ArrayList<>();
            JSONArray productOptionsArrayObject = ProductJSON.getJSONArray("options");
            for (int i = 0; i < productOptionsArrayObject.length(); i++) {
                JSONObject productOptionsJsonObject = productOptionsArrayObject
                        .getJSONObject(i);
                //Names are set,
                ProductOption productOption = new ProductOption();
                productOption.setName(productOptionsJsonObject.getString("name"));
                productOption.setOptionId(productOptionsJsonObject.getString("option_id"));

                productOption.setProductOptionId(productOptionsJsonObject.getString("product_option_id"));

                productOptionsJsonObject.getString("required");
                String optionType = productOptionsJsonObject.getString("type");
                // Maps server option types onto the app's option kinds; an unrecognised type hits
                // continue, so that option is never added to the list.
                if (optionType.equals("textarea") || optionType.equals("text")) {
                    productOption.setOptionType(ProductOption.OptionType.TEXT_INPUT);

                } else if (optionType.equals("select") || optionType.equals("radio")) {
                    productOption.setOptionType(ProductOption.OptionType.GENERAL_PICKER);
                }else if (optionType.equals("datetime")) {
                    productOption.setOptionType(ProductOption.OptionType.DATE_TIME_PICKER);
                } else if (optionType.equals("checkbox")) {
                    productOption.setOptionType(ProductOption.OptionType.CHECK_BOX);
                } else if (optionType.equals("date")) {
                    productOption.setOptionType(ProductOption.OptionType.DATE);
                }else if (optionType.equals("image")) {
                    productOption.setOptionType(ProductOption.OptionType.IMAGE);
                } else {
                    continue;
                }

                //Optional/Required flag
                if (productOptionsJsonObject.getString("required").equals("0")) {
                    productOption.setRequired(false);
                } else {
                    productOption.setRequired(true);
                }
                ArrayList<ProductOptionValue> productOptionValueArrayList = new ArrayList<>();
                // Only these four types carry an "option_value" list; text, textarea, datetime and
                // date options are added with no values set.
                if (optionType.equals("radio") || optionType.equals("select") || optionType.equals("checkbox") || optionType.equals("image")) {

                        JSONArray productOptionValuesArrayObject = productOptionsJsonObject
                           .getJSONArray("option_value");
                        /* This will parse all the option values under one product option*/
                        for (int j = 0; j < productOptionValuesArrayObject.length(); j++) {
                            JSONObject productOptionValuesJsonObject = productOptionValuesArrayObject
                                .getJSONObject(j);
                            //Names are Set
                            ProductOptionValue productOptionValue = new ProductOptionValue();
                            productOptionValue.setName(String.valueOf(Html
                            .fromHtml(productOptionValuesJsonObject.getString("name"))));

                            ArrayList<String> imagesArray=new ArrayList<>();
                            // The single image string is wrapped in a one-element list.
                            imagesArray.add(productOptionValuesJsonObject.getString("image"));
                            productOptionValue.setImagesArray(imagesArray);
                            //IDs are Set
                            productOptionValue.setOptionValueId(productOptionValuesJsonObject
                            .getString("option_value_id"));
                            productOptionValue.setProductOptionValueId(productOptionValuesJsonObject
                            .getString("product_option_value_id"));
                            productOptionValue.setPricePrefix(productOptionValuesJsonObject
                            .getString("price_prefix"));


                            //Setting quantity to each value
                            productOptionValue.setQuantity(productOptionValuesJsonObject.getString("quantity"));
                            // parseInt throws on a non-numeric quantity, aborting the rest of the
                            // product through the outer catch.
                            if (Integer.parseInt(productOptionValue.getQuantity()) > 0) {
                                productOptionValue.setIsStockAvailable(true);
                            } else {
                                productOptionValue.setIsStockAvailable(false);
                            }

                            //Setting up the price to each option. If the price is set to false, then set selling price to 0.0f
                            //Else try adding the string price to selling price
                            if(productOptionValue.isOutOfStock()&&AppSettings.hideOutOfStockOptions){
                                //Dont add the option to array list
                            }else {
                                try {
                                    // A boolean false price means no surcharge and gives 0.0; true
                                    // matches neither branch and leaves the price unset. A string
                                    // such as "Rs.50.00" throws here, is stripped to "50.00" and
                                    // parsed, and marks the whole option as dynamically priced.
                                    if (false == productOptionValuesJsonObject.getBoolean("price")) {
                                        productOptionValue.setSellingPrice(0.0f);
                                    }
                                } catch (Exception e) {
                                    productOption.setDynamicPricing(true);
                                    productOptionValue.setSellingPrice(PriceFormatter.parsePrice(
                                            productOptionValuesJsonObject.getString("price").replace("Rs.", "")));
                                }
                                productOptionValueArrayList.add(productOptionValue);
                            }
                        }
                        //Now setting up all the option values to the product option
                        productOption.setOptionValues(productOptionValueArrayList);

                }

                //Finally setting up the product option
                productOptionArrayList.add(productOption);
            }
            // Set after the loop, so options dropped by the type check or by a failure never reach
            // the product.
            responseProduct.setOptions(productOptionArrayList);

            // "href" is optional here and is read only when present.
            if (ProductJSON.has("href"))
                responseProduct.setProductURL(ProductJSON.getString("href"));

            // The size chart image is taken only when "sizeChart" exists and its status is true; a
            // missing inner "sizechart" or "sc_popup" key throws into the outer catch.
            if (ProductJSON.has("sizeChart")){
                JSONObject sizeChartJsonObject=ProductJSON.getJSONObject("sizeChart");
                if (sizeChartJsonObject.getBoolean("status")){
                    String sizeChartImageUrl=sizeChartJsonObject.getJSONObject("sizechart").getString("sc_popup");
                    responseProduct.setSizechartImage(sizeChartImageUrl);
                }
            }

        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the caller cannot tell a full product from
            // a partly parsed one.
            e.printStackTrace();
        }
        return responseProduct;
    }

    /**
     * Reads a "products" array with a separate try per entry, so one malformed product is skipped
     * while the rest are still parsed. Names pass through AppUtils.cleanText rather than
     * Html.fromHtml.
     */
    public
    static ArrayList<Product> parseProductListWithOptions(JSONObject jsonObject) {

        ArrayList<Product> LoadedProductList = new ArrayList<Product>();
        try {
            // A missing "products" key goes straight to the outer catch and yields an empty list.
            JSONArray productList = jsonObject.getJSONArray("products");

            for (int i = 0; i < productList.length(); i++) {
                try {
                    JSONObject productJsonObject = productList.getJSONObject(i);
                    Product ResponseProduct = new Product();

                    ResponseProduct.setProductID(productJsonObject.getString("id"));
                    ResponseProduct.setName(AppUtils.cleanText(productJsonObject
                            .getString("name")));
                    ResponseProduct.setSku(productJsonObject.getString("sku"));
                    ResponseProduct.setImageUrl(productJsonObject.getString("image"));
                    ResponseProduct.setProductURL(productJsonObject.getString("href"));

                    // getInt is called twice on the same key; a non-numeric quantity throws and
                    // drops this product.
                    ResponseProduct.setMaxQuantity(productJsonObject.getInt("quantity"));

                    if (productJsonObject.getInt("quantity") > 0)
                        ResponseProduct.setIsStockAvailable(true);
                    else
                        ResponseProduct.setIsStockAvailable(false);
                    //Skip if config setting is set to hide out-of stock products
                    if(AppConfig.HIDE_OUT_OF_STOCK == true && !ResponseProduct.isStockAvailable()) {
                        continue;
                    }
                    ResponseProduct.setRetailPrice(PriceFormatter.parsePrice(productJsonObject
                            .getString("price")));

                    // The selling price is resolved in three steps: a false "special" gives the
                    // regular price, a parseable special string gives the special price, and if
                    // reading the special fails too, the retail price is used. For example, a
                    // missing "special" falls through both tries and takes the retail price.
                    try {
                        if (false == productJsonObject.getBoolean("special"))
                            ResponseProduct.setSellingPrice(PriceFormatter
                                    .parsePrice(productJsonObject.getString("price")));

                    } catch (Exception e) {
                        try {
                            ResponseProduct.setSellingPrice(PriceFormatter
                                    .parsePrice(productJsonObject.getString("special")));
                        } catch (Exception ez) {
                            ResponseProduct.setSellingPrice(ResponseProduct.getRetailPrice());
                        }
                    }

                    //Extracting the options
                    ArrayList<ProductOption> productOptionArrayList = new ArrayList<>();
                    JSONArray productOptionsArrayObject = productJsonObject.getJSONArray("options");

                    for (int j = 0; j < productOptionsArrayObject.length(); j++) {


                        JSONObject productOptionsJsonObject = productOptionsArrayObject
                                .getJSONObject(j);

                        ProductOption productOption = new ProductOption();

                        productOption.setName(productOptionsJsonObject.getString("name"));
                        productOption.setOptionId(productOptionsJsonObject.getString("option_id"));
                        productOption.setProductOptionId(productOptionsJsonObject.getString("product_option_id"));
                        productOption.setType(productOptionsJsonObject.getString("type"));
                        String requiredOption = productOptionsJsonObject.getString("required");
                        // Only "1" means required, the reverse test of parseProduct: an empty
                        // string is optional here but required there.
                        if (requiredOption.equals("1"))
                            productOption.setRequired(true);
                        else
                            productOption.setRequired(false);

                        ArrayList<ProductOptionValue> productOptionValueArrayList = new ArrayList<ProductOptionValue>();

                        JSONArray productOptionValuesArrayObject;
                        JSONObject productOptionValuesJsonObject;
                        ProductOptionValue productOptionValue;
                        // Only "select" options are kept
                        if (productOption.getType().equals("select")) {
                            productOptionValuesArrayObject = productOptionsJsonObject.getJSONArray("option_value");
                            for (int k = 0; k < productOptionValuesArrayObject.length(); k++) {
                                productOptionValuesJsonObject = productOptionValuesArrayObject.getJSONObject(k);
                                productOptionValue = new ProductOptionValue();
                                productOptionValue.setName(productOptionValuesJsonObject
                                        .getString("name"));
                                productOptionValue.setImageUrl(productOptionValuesJsonObject.getString("image"));
                                productOptionValue.setOptionValueId(productOptionValuesJsonObject
                                        .getString("option_value_id"));
                                productOptionValue.setProductOptionValueId(productOptionValuesJsonObject
                                        .getString("product_option_value_id"));
                                try {
                                    // A false price gives the product's resolved selling price
                                    // rather than 0.0 as in parseProduct; true leaves the value's
                                    // price unset.
                                    if (false == productOptionValuesJsonObject.getBoolean("price")) {
                                        productOptionValue.setSellingPrice(ResponseProduct.getSellingPrice());

                                    }
                                } catch (Exception e1) {
                                    // Strips the "Rs." text before parsing, so "Rs.75" is parsed
                                    // as "75"; no dynamic-pricing flag is set in this method.
                                    productOptionValue.setSellingPrice(PriceFormatter.parsePrice(
                                            productOptionValuesJsonObject.getString("price").replace("Rs.", "")));
                                }
                                // Quantity is kept as a string, and unlike parseProduct no stock
                                // flag is computed and no value is filtered out.
                                productOptionValue.setQuantity(productOptionValuesJsonObject.getString("quantity"));
                                productOptionValue.setPricePrefix(productOptionValuesJsonObject
                                        .getString("price_prefix"));
                                productOptionValueArrayList.add(productOptionValue);

                            }
                            productOption.setOptionValues(productOptionValueArrayList);
                            // The option is added only inside the "select" branch, so all other
                            // types are discarded.
                            productOptionArrayList.add(productOption);

                        }

                    }
                    ResponseProduct.setOptions(productOptionArrayList);

                    JSONArray productImageArray = productJsonObject.getJSONArray("images");

                    ArrayList<Product.ProductImage> imageArrayList = new ArrayList<>();
                    for (int k = 0; k < productImageArray.length(); k++) {

                        // Image URLs are stored exactly as sent, without the CDN rewriting done in
                        // parseProduct.
                        imageArrayList.add(new Product.ProductImage(productImageArray.get(k).toString()));
                    }
                    ResponseProduct.setExtraImages(imageArrayList);


                    // Description is read last, and the product is added only after it, so any
                    // failure up to here drops the whole product.
                    ResponseProduct.setDescription(productJsonObject.getString("description"));
                    LoadedProductList.add(ResponseProduct);


                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Returns whatever was collected before the failure, which matches the normal return
            // below.
            return LoadedProductList;
        }
        return LoadedProductList;
    }

    /**
     * Builds lightweight list entries from "product_id", name, thumbnail, quantity and prices
     * only, with no options or images. Unlike parseProductListWithOptions, there is no per-item
     * try.
     */
    public static ArrayList<Product> parseProductList(JSONObject jsonObject) {

        ArrayList<Product> LoadedProductList = new ArrayList<Product>();
        try {
            JSONArray productList = jsonObject.getJSONArray("products");

            // Any failure stops parsing and returns the products read so far
            for (int i = 0; i < productList.length(); i++) {
                JSONObject productJsonObject = productList.getJSONObject(i);
                Product ResponseProduct = new Product();
                ResponseProduct.setProductID(productJsonObject.getString("product_id"));
                ResponseProduct.setName(AppUtils.cleanText(productJsonObject
                        .getString("name")));
                String imgUrl = productJsonObject.getString("zoom_thumb");
                if (!imgUrl.contains("http://") && !imgUrl.contains("https://"))
                    imgUrl = productJsonObject.getString("thumb");
                ResponseProduct.setImageUrl(imgUrl);

                ResponseProduct.setMaxQuantity(productJsonObject.getInt("quantity"));
                //Skip if config setting is set to hide out-of stock products
                if(AppConfig.HIDE_OUT_OF_STOCK == true && 0 == productJsonObject.getInt("quantity")) {
                    continue;
                }
                ResponseProduct.setRetailPrice(PriceFormatter.parsePrice(productJsonObject
                        .getString("price")));
                // No retail fallback here: a missing or unreadable special throws out of the loop
                // and ends parsing.
                try {
                    if (false == productJsonObject.getBoolean("special"))
                        ResponseProduct.setSellingPrice(PriceFormatter
                                .parsePrice(productJsonObject.getString("price")));

                } catch (Exception e) {
                    ResponseProduct.setSellingPrice(PriceFormatter
                            .parsePrice(productJsonObject.getString("special")));
                }
                LoadedProductList.add(ResponseProduct);
            }

        } catch (JSONException e) {
            // Both handlers return the same list, which holds the products read before the
            // failure.
            e.printStackTrace();
            return LoadedProductList;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return LoadedProductList;
    }

}
