/*
 * Turns product JSON keyed by "_id", with image objects and "compare_price", into Product models.
 * parseProduct reads one "product" object, and parseProducts reads a "products" array. Both prefix
 * every image path with an optional top-level "fileBaseUrl", and use the first image as the main
 * image. Both take "price" as the selling price and "compare_price" as the retail price. Both
 * treat inventory_management "none" as AppConfig.MAX_CART_QUANTITY units, and give every product
 * an empty option list. Failures are printed rather than thrown.
 */
package com.qualaro.robin.api;

import android.text.Html;

import app.model.AppConfig;
import app.model.Product;
import app.model.ProductOption;

import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreHippoProductParser
{
        /**
         * Returns null when "product" or a usable "_id" is missing. An exception after the Product
         * is created returns it partly filled.
         */
        public static Product parseProduct(JSONObject jsonObject)
        {
            Product product = null;
            try
            {

                // Image paths are joined to this base by plain concatenation: base "B" and path
                // "p.jpg" give "Bp.jpg", so the base must carry any separator. With no
                // "fileBaseUrl" the paths are used unchanged.
                String fileBaseUrl="";
                if (jsonObject.has("fileBaseUrl"))
                {
                    fileBaseUrl = jsonObject.getString("fileBaseUrl");
                }

                JSONObject data = (JSONObject) jsonObject.get("product");
                if (!data.isNull("_id") && !data.getString("_id").equals("null"))
                {
                    product = new Product();
                    {
                        product.setProductID(data.getString("_id"));
                        product.setName(String.valueOf(Html.fromHtml(data.getString("name"))));
                        product.setDescription(data.getString("description"));
                        product.setModel("");
                        product.setSku(data.getString("sku"));
                        // "price" is the selling price here. A missing or non-numeric
                        // compare_price makes the retail price equal to it, so price "80" alone
                        // gives 80 for both.
                        product.setSellingPrice(Float.parseFloat(PriceFormatter.normalizePrice(data.getString("price"))));
                        try
                        {
                            product.setRetailPrice(Float.parseFloat(PriceFormatter.normalizePrice(data.getString("compare_price"))));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            product.setRetailPrice(product.getSellingPrice());
                        }


                        // Each image is an object whose "image" field holds a path, not a plain
                        // URL string.
                        JSONArray imagesArray = data.getJSONArray("images");

                        ArrayList<Product.ProductImage> extraImages = new ArrayList<>();

                        for (int j = 0; j < imagesArray.length(); j++)
                        {
                            JSONObject imageurl = imagesArray.getJSONObject(j);
                            extraImages.add(new Product.ProductImage(fileBaseUrl+imageurl.getString("image").toString()));
                        }

                        product.setExtraImages(extraImages);
                        // The first image also serves as the main image; with no images the main
                        // image URL is empty.
                        if (product.getExtraImages().size() > 0)
                        {
                            product.setImageUrl(product.getExtraImages().get(0).url);
                        }
                        else
                        {
                            product.setImageUrl("");
                        }

                        product.setExtraImages(extraImages);

                        // Without "seller" the vendor keeps the Product's default value, and an
                        // empty vendor is replaced by "-".
                        if (data.has("seller"))
                        {
                            product.setVendor(data.getString("seller"));
                        }

                        if (product.getVendor().equals(""))
                            product.setVendor("-");

                        // Stock starts at 0 when inventory_quantity is absent.
                        // inventory_management "none" overrides any count with
                        // AppConfig.MAX_CART_QUANTITY, so an untracked item with quantity "0"
                        // still gets that maximum.
                        int stock = 0;
                        if(data.has("inventory_quantity")){
                            stock = Integer.parseInt(data.getString("inventory_quantity"));
                        }
                        // getString requires inventory_management, so a product without it stops
                        // parsing here. parseProducts uses optString for the same check instead.
                        if(data.getString("inventory_management").equals("none")){
                            stock = AppConfig.MAX_CART_QUANTITY;
                        }
                        if (stock > 0)
                            product.setIsStockAvailable(true);
                        else
                            product.setIsStockAvailable(false);

                        product.setAvailableQuantity(stock);

                        /*
                        Options are not parsed for this source; the product gets an empty option list
                         */
                        ArrayList<ProductOption> productOptionArrayList = new ArrayList<>();
                        // Reading the array still requires the key: without "options" this throws,
                        // and the product is returned without options or URL.
                        JSONArray optionsArray = data.getJSONArray("options");
                        for (int i = 0; i < optionsArray.length(); i++)
                        {
                        }

                        product.setOptions(productOptionArrayList);

                        // Without href the product URL is set to an empty string rather than left
                        // unset.
                        if (data.has("href"))
                        {
                            product.setProductURL(data.getString("href"));
                        }
                        else
                        {
                            product.setProductURL("");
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
            // Each product has its own try block, so a bad entry is printed and skipped while the
            // rest are still parsed. Only a missing "products" array leaves the list empty.
            ArrayList<Product> categoryProducts = new ArrayList<>();
            try
            {
                String fileBaseUrl="";
                if (jsonObject.has("fileBaseUrl"))
                {
                    fileBaseUrl = jsonObject.getString("fileBaseUrl");
                }
                JSONArray jsonArray = jsonObject.getJSONArray("products");

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    try
                    {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Product product = new Product();
                    product.setProductID(obj.getString("_id"));
                    product.setName(AppUtils.formatName(obj.getString("name")));
                    product.setSku(obj.getString("sku"));
                    // The "alias" field becomes the product handle and is required; without it the
                    // entry is skipped.
                    product.setHandle(obj.getString("alias"));

                    if (obj.has("seller"))
                    {
                        product.setVendor(obj.getString("seller"));
                    }

                    product.setProductURL("");

                    // Without inventory_quantity the product starts with a maximum of 0, which
                    // counts as out of stock.
                    if (obj.has("inventory_quantity"))
                    {
                        product.setMaxQuantity(obj.getInt("inventory_quantity"));

                    }
                    else
                    {
                        product.setMaxQuantity(0);
                    }
                    // optString gives "" for a missing key, so products without
                    // inventory_management keep their counted quantity instead of being skipped.
                    if (obj.optString("inventory_management").equals("none"))
                    {
                        product.setMaxQuantity(AppConfig.MAX_CART_QUANTITY);
                    }

                    if (product.getMaxQuantity() > 0)
                        product.setIsStockAvailable(true);
                    else
                        product.setIsStockAvailable(false);

                    // With AppConfig.HIDE_OUT_OF_STOCK on, products whose maximum quantity is 0 or
                    // less are never added.
                    if (!AppConfig.HIDE_OUT_OF_STOCK || product.isStockAvailable())
                    {
                        product.setSellingPrice(Float.parseFloat(PriceFormatter.normalizePrice(obj.getString("price"))));
                        try
                        {
                            product.setRetailPrice(Float.parseFloat(PriceFormatter.normalizePrice(obj.getString("compare_price"))));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            product.setRetailPrice(product.getSellingPrice());
                        }

                        /*
                        Options are not parsed for this source; the product gets an empty option list
                         */
                        ArrayList<ProductOption> productOptionArrayList = new ArrayList<>();
                        // A missing "options" key throws, and that product is skipped as a whole.
                        JSONArray optionsArray = obj.getJSONArray("options");
                        for (int i2 = 0; i2 < optionsArray.length(); i2++)
                        {
                        }
                        product.setOptions(productOptionArrayList);

                        JSONArray jsonArray2 = obj.getJSONArray("images");
                        ArrayList<Product.ProductImage> extraImages = new ArrayList<>();
                        for (int j = 0; j < jsonArray2.length(); j++)
                        {
                            JSONObject imageurl = jsonArray2.getJSONObject(j);
                            extraImages.add(new Product.ProductImage(fileBaseUrl+imageurl.getString("image").toString()));
                        }

                        product.setExtraImages(extraImages);
                        // As in parseProduct, the first image path becomes the main image, or ""
                        // when there are none.
                        if (product.getExtraImages().size() > 0)
                        {
                            product.setImageUrl(product.getExtraImages().get(0).url);
                        }
                        else
                        {
                            product.setImageUrl("");
                        }

                        product.setDescription(obj.getString("description"));
                        categoryProducts.add(product);
                    }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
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
