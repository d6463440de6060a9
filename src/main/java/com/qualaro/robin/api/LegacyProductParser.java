/*
 * Turns JSON product payloads into Product models. parseProduct builds one detailed product from a
 * "product" object, and parseProducts builds a list of summary products from a "products" array.
 * Both pass price strings through PriceFormatter.normalizePrice. Both read "special" and option
 * "price" either as the boolean false or as a price string, and map options into ProductOption and
 * ProductOptionValue objects. Neither method throws: failures are printed, and whatever was built
 * up to that point is returned. Both methods are static and share no state, so they can be called
 * in any order.
 */
package com.qualaro.robin.api;

import android.os.Build;
import android.text.Html;

import app.model.AppConfig;
import app.model.DiscountTier;
import app.model.Product;
import app.model.ProductAttribute;
import app.model.ProductOption;
import app.model.ProductOptionValue;

import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LegacyProductParser
{

    /*
    Parse Product From Json to Product Object
     */
    public static Product parseProduct(JSONObject jsonObject)
    {
        // Stays null unless the payload has a usable id. Once the Product is created below, any
        // later exception returns this partly filled product rather than null.
        Product product = null;
        try
        {
            // A missing "product" key, or a value that is not an object, throws here and the
            // caught exception leaves the result null.
            JSONObject data = (JSONObject) jsonObject.get("product");
            // isNull covers both an absent id and a JSON null, and the string comparison also
            // rejects an id sent as the text "null". In any of these cases no Product is made and
            // null is returned.
            if (!data.isNull("id") && !data.getString("id").equals("null"))
            {
                product = new Product();
                {
                    product.setProductID(data.getString("id"));
                    // Html.fromHtml decodes markup and entities in the name, such as &amp; to &,
                    // and String.valueOf keeps only the plain characters.
                    product.setName(String.valueOf(Html.fromHtml(data.getString("name"))));
                    product.setDescription(data.getString("description"));
                    product.setModel(data.getString("model"));
                    product.setSku(data.getString("sku"));
                    // The regular price always becomes the retail price; the selling price is
                    // decided by the "special" field that follows.
                    product.setRetailPrice(Float.parseFloat(PriceFormatter.normalizePrice(data.getString("price"))));
                    try
                    {
                        // "special" is the boolean false when there is no sale price, and then the
                        // regular price is also the selling price. When it holds a price string
                        // such as "12.50", getBoolean throws and the catch uses that string as the
                        // selling price.
                        if (!data.getBoolean("special"))
                            product.setSellingPrice(Float.parseFloat(PriceFormatter.normalizePrice(data.getString("price"))));
                    }
                    catch (Exception e)
                    {
                        // If "special" is not a number either, this exception reaches the outer
                        // catch, and the product is returned without any of the fields set after
                        // this point.
                        product.setSellingPrice(Float.parseFloat(PriceFormatter.normalizePrice(data.getString("special"))));
                    }

                    product.setImageUrl(data.getString("image"));
                    // Each entry is turned into text with toString, so plain URL strings are kept
                    // as they are, in array order.
                    JSONArray imagesArray = data.getJSONArray("images");
                    ArrayList<Product.ProductImage> extraImages = new ArrayList<>();
                    for (int j = 0; j < imagesArray.length(); j++)
                    {
                        Object imageurl = imagesArray.get(j);
                        String image = imageurl.toString();
                        extraImages.add(new Product.ProductImage(image));
                    }
                    product.setExtraImages(extraImages);
                    product.setVendor(data.getString("vendor"));
                    product.setDescription(data.getString("description"));
                    // Points and reward values are stored as the raw strings, with no numeric
                    // parsing, so odd values cannot abort the parse here.
                    product.setPriceInRewardPoint(data.getString("points"));

                    product.setRewardPoints(data.getString("reward"));

                    // Android's org.json getString returns the text "null" for a JSON null, so
                    // that vendor value is replaced by "-".
                    if (product.getVendor().equals("null"))
                        product.setVendor("-");

                    // quantity must be an integer string. "5" gives 5 and counts as in stock,
                    // while "0" or a negative count marks the product unavailable; a value such as
                    // "5.0" makes parseInt throw and ends the parse.
                    int stock = Integer.parseInt(data.getString("quantity"));
                    if (stock > 0)
                        product.setIsStockAvailable(true);
                    else
                        product.setIsStockAvailable(false);

                    product.setAvailableQuantity(stock);

                    /*
                    Parse Product Attribute Array
                     */
                    ArrayList<ProductAttribute> attributeValues = new ArrayList<>();
                    // Attribute groups are flattened: every attribute of every group goes into one
                    // list in group order, and only each attribute's name and text are kept.
                    JSONArray attrArray = data.getJSONArray("attribute_groups");
                    for (int g = 0; g < attrArray.length(); g++)
                    {
                        JSONObject obj = attrArray.getJSONObject(g);
                        JSONArray attrArray2 = obj.getJSONArray("attribute");
                        for (int i = 0; i < attrArray2.length(); i++)
                        {
                            ProductAttribute productAttributeValue = new ProductAttribute();
                            JSONObject jsonObject2 = (JSONObject) attrArray2.get(i);

                            // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only
                            // from API 24 (N), so older devices use the one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            {
                                productAttributeValue.setName(Html.fromHtml(jsonObject2.getString("name"), Html.FROM_HTML_MODE_LEGACY).toString());
                            }
                            else
                            {
                                productAttributeValue.setName(Html.fromHtml(jsonObject2.getString("name")).toString());
                            }
                            if (jsonObject2.getString("text") != null)
                            {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                {
                                    productAttributeValue.setValue(Html.fromHtml(jsonObject2.getString("text"), Html.FROM_HTML_MODE_LEGACY).toString());
                                }
                                else
                                {
                                    productAttributeValue.setValue(Html.fromHtml(jsonObject2.getString("text")).toString());
                                }
                            }
                            else
                                productAttributeValue.setValue("");
                            attributeValues.add(productAttributeValue);
                            // The same list is set again after each added attribute, so it ends up
                            // holding all of them. When no group has attributes, setAttributes is
                            // not called at all.
                            product.setAttributes(attributeValues);
                        }
                    }

                    /*
                    Parse Product Discount Object
                     */
                    ArrayList<DiscountTier> discountTierList = new ArrayList<>();
                    // Each discount entry gives its quantity and price as strings. Both are
                    // parsed, so a non-numeric value aborts the rest of the parse, including the
                    // options.
                    JSONArray discountArray = data.getJSONArray("discounts");
                    for (int i = 0; i < discountArray.length(); i++)
                    {
                        DiscountTier discountTier = new DiscountTier();
                        JSONObject jsonObject2 = (JSONObject) discountArray.get(i);

                        discountTier.setDiscountQuantity(Integer.parseInt(jsonObject2.getString("quantity")));
                        discountTier.setDiscountPrice(Float.parseFloat(PriceFormatter.normalizePrice(jsonObject2.getString("price"))));

                        discountTierList.add(discountTier);
                    }
                    product.setDiscountArrayList(discountTierList);

                    /*
                    Parse Options Object
                     */
                    ArrayList<ProductOption> productOptionArrayList = new ArrayList<>();
                    JSONArray optionsArray = data.getJSONArray("options");
                    for (int i = 0; i < optionsArray.length(); i++)
                    {
                        JSONObject optionObject = optionsArray.getJSONObject(i);

                        /*
                        Options Values
                         */
                        ProductOption productOption = new ProductOption();
                        productOption.setName(optionObject.getString("name"));
                        productOption.setOptionId(optionObject.getString("option_id"));
                        productOption.setProductOptionId(optionObject.getString("product_option_id"));

                        String optionType = optionObject.getString("type");
                        // The store's type string is mapped to an OptionType: text and textarea
                        // become TEXT_INPUT, and select and radio become GENERAL_PICKER. Any
                        // unrecognised type, such as "file", also falls back to GENERAL_PICKER.
                        if (optionType.equals("textarea") || optionType.equals("text"))
                        {
                            productOption.setOptionType(ProductOption.OptionType.TEXT_INPUT);
                        }
                        else if (optionType.equals("select") || optionType.equals("radio"))
                        {
                            productOption.setOptionType(ProductOption.OptionType.GENERAL_PICKER);
                        }
                        else if (optionType.equals("datetime"))
                        {
                            productOption.setOptionType(ProductOption.OptionType.DATE_TIME_PICKER);
                        }
                        else if (optionType.equals("checkbox"))
                        {
                            productOption.setOptionType(ProductOption.OptionType.CHECK_BOX);
                        }
                        else if (optionType.equals("date"))
                        {
                            productOption.setOptionType(ProductOption.OptionType.DATE);
                        }
                        else if (optionType.equals("image"))
                        {
                            productOption.setOptionType(ProductOption.OptionType.IMAGE);
                        }
                        else
                        {
                            productOption.setOptionType(ProductOption.OptionType.GENERAL_PICKER);
                        }

                        // Only the string "0" makes the option optional; any other value,
                        // including "" or "no", counts as required.
                        if (optionObject.getString("required").equals("0"))
                            productOption.setRequired(false);
                        else
                            productOption.setRequired(true);

                        ArrayList<ProductOptionValue> productOptionValueArrayList = new ArrayList<>();

                        // date, date-time and text options have no predefined values
                        if (productOption.getOptionType() == ProductOption.OptionType.DATE)
                        {

                        }
                        else if (productOption.getOptionType() == ProductOption.OptionType.DATE_TIME_PICKER)
                        {

                        }
                        else if (productOption.getOptionType() == ProductOption.OptionType.TEXT_INPUT)
                        {

                        }
                        else
                        {
                            // Only picker, check-box and image options reach this branch, and each
                            // must carry an "option_value" array. For the other types
                            // setOptionValues is never called.
                            JSONArray optionValuesArray = optionObject.getJSONArray("option_value");
                            for (int j = 0; j < optionValuesArray.length(); j++)
                            {
                                JSONObject optionValueObject = optionValuesArray.getJSONObject(j);
                                ProductOptionValue productOptionValue = new ProductOptionValue();

                                // Value names are decoded with Html.fromHtml in the same way as
                                // the product name.
                                productOptionValue.setName(String.valueOf(Html.fromHtml(optionValueObject.getString("name"))));
                                productOptionValue.setImageUrl(optionValueObject.getString("image"));
                                productOptionValue.setOptionValueId(optionValueObject.getString("option_value_id"));
                                productOptionValue.setProductOptionValueId(optionValueObject.getString("product_option_value_id"));
                                productOptionValue.setPricePrefix(optionValueObject.getString("price_prefix"));
                                productOptionValue.setQuantity(optionValueObject.getString("quantity"));

                                // Per-value stock follows the product's rule: a count above zero
                                // is available. A non-integer quantity string throws and ends the
                                // parse.
                                int stockAvailable = Integer.parseInt(productOptionValue.getQuantity());
                                if (stockAvailable > 0)
                                    productOptionValue.setIsStockAvailable(true);
                                else
                                    productOptionValue.setIsStockAvailable(false);

                                try
                                {
                                    // A price of false gives this value a selling price of 0. A
                                    // price string makes getBoolean throw, so the option is
                                    // flagged for dynamic pricing and the literal "Rs." is removed
                                    // before parsing; "Rs.50.00" becomes "50.00".
                                    if (!optionValueObject.getBoolean("price"))
                                        productOptionValue.setSellingPrice(0.0F);
                                }
                                catch (Exception e)
                                {
                                    productOption.setDynamicPricing(true);
                                    productOptionValue.setSellingPrice(Float.parseFloat(PriceFormatter.normalizePrice(optionValueObject.getString("price").replace("Rs.", ""))));
                                }
                                productOptionValueArrayList.add(productOptionValue);
                            }

                            productOption.setOptionValues(productOptionValueArrayList);
                        }

                        productOptionArrayList.add(productOption);
                    }

                    // Options are set even when the list is empty, so a product with no options
                    // gets an empty list.
                    product.setOptions(productOptionArrayList);

                    // href is optional; without it the product URL is left unset.
                    if (data.has("href"))
                    {
                        product.setProductURL(data.getString("href"));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return product;
    }

    /*
    Parse the products array from the JsonObject to ArrayList<Product>
     */
    public static ArrayList<Product> parseProducts(JSONObject jsonObject)
    {
        // Products are appended as they are parsed. If any entry throws, the loop stops there and
        // only the products already added are returned, so a missing "products" key gives an empty
        // list.
        ArrayList<Product> categoryProducts = new ArrayList<>();
        try
        {
            JSONArray jsonArray = jsonObject.getJSONArray("products");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject obj = jsonArray.getJSONObject(i);
                Product product = new Product();
                product.setProductID(obj.getString("id"));
                // Names go through AppUtils.formatName here rather than the Html decoding used by
                // parseProduct.
                product.setName(AppUtils.formatName(obj.getString("name")));
                product.setSku(obj.getString("sku"));
                product.setVendor(obj.getString("vendor"));
                product.setImageUrl(obj.getString("image"));

                product.setProductURL("");

                // getInt also accepts a numeric string such as "3". The same count is read again
                // to decide stock availability.
                product.setMaxQuantity(obj.getInt("quantity"));

                if (obj.getInt("quantity") > 0)
                    product.setIsStockAvailable(true);
                else
                    product.setIsStockAvailable(false);

                // When AppConfig.HIDE_OUT_OF_STOCK is on, a product whose quantity is 0 or less is
                // skipped entirely and never added. Otherwise every product goes on to price
                // parsing.
                if (!AppConfig.HIDE_OUT_OF_STOCK || product.isStockAvailable())
                {
                    product.setRetailPrice(Float.parseFloat(PriceFormatter.normalizePrice(obj.getString("price"))));
                    try
                    {
                        if (!obj.getBoolean("special"))
                            product.setSellingPrice(Float.parseFloat(PriceFormatter.normalizePrice(obj.getString("price"))));
                    }
                    catch (Exception e)
                    {
                        // Unlike parseProduct, an unparseable "special" here falls back to the
                        // retail price instead of aborting. For example, price "40" with special
                        // "n/a" gives 40 for both prices.
                        try
                        {
                            product.setSellingPrice(Float.parseFloat(PriceFormatter.normalizePrice(obj.getString("special"))));
                        }
                        catch (Exception e2)
                        {
                            product.setSellingPrice(product.getRetailPrice());
                        }
                    }

                    /*
                    Parse Options Object
                     */
                    ArrayList<ProductOption> productOptionArrayList = new ArrayList<>();
                    JSONArray optionsArray = obj.getJSONArray("options");
                    for (int i2 = 0; i2 < optionsArray.length(); i2++)
                    {
                        JSONObject optionObject = optionsArray.getJSONObject(i2);

                        /*
                        Options Values
                         */
                        ProductOption productOption = new ProductOption();
                        productOption.setName(optionObject.getString("name"));
                        productOption.setOptionId(optionObject.getString("option_id"));
                        productOption.setProductOptionId(optionObject.getString("product_option_id"));
                        // The raw type string is kept. Only options of type "select" become
                        // entries below; every other type is left out of the product's option
                        // list.
                        productOption.setType(optionObject.getString("type"));

                        // Here only "1" means required, while parseProduct treats anything but "0"
                        // as required. So "" is optional here but required there.
                        if (optionObject.getString("required").equals("1"))
                            productOption.setRequired(true);
                        else
                            productOption.setRequired(false);

                        ArrayList<ProductOptionValue> productOptionValueArrayList = new ArrayList<>();

                        if (productOption.getType().equals("select"))
                        {
                            JSONArray optionValuesArray = optionObject.getJSONArray("option_value");
                            for (int j = 0; j < optionValuesArray.length(); j++)
                            {
                                JSONObject optionValueObject = optionValuesArray.getJSONObject(j);
                                ProductOptionValue productOptionValue = new ProductOptionValue();
                                // A value without "name" keeps the default name, since the key is
                                // checked before reading.
                                if (optionValueObject.has("name"))
                                    productOptionValue.setName(optionValueObject.getString("name"));
                                productOptionValue.setImageUrl(optionValueObject.getString("image"));
                                productOptionValue.setOptionValueId(optionValueObject.getString("option_value_id"));
                                productOptionValue.setProductOptionValueId(optionValueObject.getString("product_option_value_id"));
                                try
                                {
                                    // A price of false makes the value cost the product's selling
                                    // price, where parseProduct uses 0. A price string is parsed
                                    // after removing "Rs.", and dynamic pricing is not flagged
                                    // here.
                                    if (!optionValueObject.getBoolean("price"))
                                        productOptionValue.setSellingPrice(product.getSellingPrice());
                                }
                                catch (Exception e)
                                {
                                    productOptionValue.setSellingPrice(Float.parseFloat(PriceFormatter.normalizePrice(optionValueObject.getString("price").replace("Rs.", ""))));
                                }

                                productOptionValue.setQuantity(optionValueObject.getString("quantity"));
                                productOptionValue.setPricePrefix(optionValueObject.getString("price_prefix"));
                                productOptionValueArrayList.add(productOptionValue);
                            }
                            productOption.setOptionValues(productOptionValueArrayList);
                            productOptionArrayList.add(productOption);
                        }
                    }
                    product.setOptions(productOptionArrayList);

                    ArrayList<Product.ProductImage> extraImages = new ArrayList<>();
                    JSONArray jsonArray2 = obj.getJSONArray("images");
                    for (int j = 0; j < jsonArray2.length(); j++)
                    {
                        Object urlobj = jsonArray2.get(j);
                        String imageurl = urlobj.toString();
                        extraImages.add(new Product.ProductImage(imageurl));
                    }

                    product.setExtraImages(extraImages);
                    product.setDescription(obj.getString("description"));
                    // Only products that passed the stock filter are added, each with options,
                    // images and description already set.
                    categoryProducts.add(product);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return categoryProducts;
    }
}
