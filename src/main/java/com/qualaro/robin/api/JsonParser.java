/*
 * Turns JSON from the store backend into model objects and into the static settings held in
 * StoreConfig, AppConfig and a few feature classes. Most list parsers start with an empty list,
 * add one object per array element and, when a key is missing or has the wrong type, log the error
 * and return whatever was built so far. applyStoreConfig is the entry point for the whole store
 * document: it writes many static fields, stores the pages object and ends by calling
 * parseCategories. parsePage reads that stored pages object and the bottom bar object, so it only
 * gives a filled result after applyStoreConfig has run. parseFilters merges its result with the
 * filter list already held by FilterActivity, and refreshCategories re-runs the translation pass
 * over the stored category tree.
 */
package com.qualaro.robin.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import app.features.ChatLauncher;
import app.features.DiscountTiers;
import app.features.RewardManager;
import app.model.AppConfig;
import app.model.BlogLink;
import app.model.Category;
import app.model.Country;
import app.model.DeepLinkMapping;
import app.model.DiscountTier;
import app.model.HomeBanner;
import app.model.NavMenuItem;
import app.model.Notification;
import app.model.PageConfig;
import app.model.PageLink;
import app.model.Product;
import app.model.ProductFeed;
import app.model.ProductFilter;
import app.model.ProductReview;
import app.model.ShippingAvailability;
import app.core.model.StoreConfig;
import app.model.WidgetItem;

import com.google.gson.Gson;
import com.jayleighs.R;
import com.qualaro.robin.activity.FilterActivity;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.cart.PrefsHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.dynamicform.DynamicFormConfig;
import com.qualaro.robin.kotlin.onboarding.OnboardingPageModel;
import com.qualaro.robin.kotlin.strings.CartPageStrings;
import com.qualaro.utils.AnalyticsHelper;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.Translation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and one static field, so every call shares the same StoreConfig and
 * AppConfig state and the same DatabaseHelper reference. Nothing here synchronizes, so two parses
 * that write the same static fields from different threads can interleave their writes.
 */
public class JsonParser {
    /**
     * Replaced with a new DatabaseHelper for every product that parseProducts handles with a
     * non-null context, so after a product list is parsed it refers to the helper made for the
     * last product.
     */
    static DatabaseHelper helper;

    /**
     * Walks the category tree depth first and returns a list of the same Category objects, not
     * copies, with names replaced by their translations. A category whose translation key is
     * empty, or whose lookup returns an empty string, keeps its current name. Children are handled
     * by a recursive call before the parent is added, so a tree three levels deep makes three
     * nested calls. An exception on one category is logged and that category is still added, with
     * whatever changes were made before the failure.
     */
    private static List<Category> translateCategories(List<Category> childArray) {
        List<Category> categoryList = new ArrayList<>();

        for (Category category : childArray) {
            // This is the same reference as the loop variable, so setName and setChildArray change
            // the object that the caller's list also holds; the returned list is a new container
            // over the same nodes.
            Category newCategory = category;
            try {
                // parseCategories clears the key when skip_translation is set, so those categories
                // are never translated here and keep the name built from the HTML-decoded text.
                if (category.getTranslationKey().length() > 0) {
                    // A found translation replaces the name; for example a key whose lookup gives
                    // an empty string leaves the name as parsed, and any non-empty result
                    // overwrites it.
                    String transKey = Translation.getTranslation(category.getTranslationKey());
                    if (transKey.length() > 0) {
                        newCategory.setName(transKey);
                    }
                }
                // Recursion stops at leaves because their child array is empty; the child list is
                // rebuilt and set back on the same parent.
                if (category.getChildArray().size() > 0) {
                    newCategory.setChildArray(translateCategories(category.getChildArray()));
                }
            } catch (Exception ex) {
                MyApplicationKt.logException(ex, false);
                ex.printStackTrace();
            }
            // Added even when the try block threw, so no category is lost by a translation failure
            // and the list keeps the input order.
            categoryList.add(newCategory);
        }
        return categoryList;
    }

    /**
     * Builds one BlogLink per element of the articles array. When that key is missing or is not an
     * array the method returns an empty list at once, printing the stack trace but not sending it
     * to the exception logger. Fields use optString, so a missing field becomes an empty string
     * rather than an error. Only an element that is not a JSON object stops the loop; the links
     * built before it are still returned.
     */
    public static List<BlogLink> parseArticles(JSONObject blogItemsResponse) {
        List<BlogLink> blogLinkList = new ArrayList();
        JSONArray blogItemsArray = null;
        try {
            blogItemsArray = blogItemsResponse.getJSONArray("articles");
        } catch (JSONException e) {
            e.printStackTrace();
            return blogLinkList;
        }
        try {
            for (int i = 0; i < blogItemsArray.length(); i++) {
                // getJSONObject throws for an element that is not an object, which ends the loop
                // through the outer catch, so later elements are not read at all.
                JSONObject blogItemObject = blogItemsArray.getJSONObject(i);
                BlogLink blogLink = new BlogLink();
                blogLink.setType(blogItemObject.optString("type"));
                blogLink.setBlog_handle(blogItemObject.optString("blog_handle"));
                blogLink.setBlog_id(blogItemObject.optString("blog_id"));
                blogLink.setName(blogItemObject.optString("name"));
                blogLink.setArticle_handle(blogItemObject.optString("article_handle"));
                blogLinkList.add(blogLink);
            }
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return blogLinkList;
    }

    /**
     * Reads a page's bottom_bar object into banner items. The three colors are written into static
     * fields of HomeBanner, so they are shared by all banners and the page parsed last sets them
     * for everyone. The config object and all three color keys are required: if one is missing the
     * exception is caught before the items are read and an empty list is returned. Each item needs
     * image, page_handle and title; a missing one ends the loop, keeping earlier items.
     */
    private static List<HomeBanner> parseBottomBarItems(JSONObject mJsonObject) {
        List<HomeBanner> dataList = new ArrayList<>();
        try {
            JSONObject configObj = mJsonObject.getJSONObject("config");
            // Static assignment, not per item; a later parsePage call for another page with a
            // bottom bar overwrites these values.
            HomeBanner.bgColor = configObj.getString("bg_color");
            HomeBanner.textColor = configObj.getString("text_color");
            HomeBanner.tintColor = configObj.getString("tint_color");

            // Read only after the colors succeed, so a color failure also means no banner items at
            // all.
            JSONArray jBannerItems = mJsonObject.getJSONArray("items");
            for (int i = 0; i < jBannerItems.length(); i++) {
                JSONObject mObj = jBannerItems.getJSONObject(i);
                HomeBanner dataItem = new HomeBanner();
                dataItem.setImageUrl(mObj.getString("image"));
                dataItem.setPageHandle(mObj.getString("page_handle"));
                dataItem.setTitle(mObj.getString("title"));
                dataList.add(dataItem);
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Reads the global bottom bar tabs into NavMenuItem objects. Each tab needs android_icon,
     * page_handle, selected_icon, title and translate_key; the first tab missing any of them ends
     * the loop and only the tabs before it are returned. The three blog keys are optional and are
     * copied only when present.
     */
    private static ArrayList<NavMenuItem> parseBottomBarTabs(JSONObject mJsonObject) {
        ArrayList<NavMenuItem> dataList = new ArrayList<>();
        try {
            JSONArray tabsArray = mJsonObject.getJSONArray("tabs");
            for (int i = 0; i < tabsArray.length(); i++) {
                NavMenuItem dataItem = new NavMenuItem();
                JSONObject mObj = tabsArray.getJSONObject(i);
                dataItem.setIcon(mObj.getString("android_icon"));
                dataItem.setPage_handle(mObj.getString("page_handle"));
                dataItem.setSelected_icon(mObj.getString("selected_icon"));
                dataItem.setTitle(mObj.getString("title"));
                dataItem.setTranslate_key(mObj.getString("translate_key"));
                // has() guards these keys, so their absence never throws; the setters are simply
                // not called and the item keeps its initial values.
                if (mObj.has("blog_handle")) {
                    dataItem.setBlog_handle(mObj.getString("blog_handle"));
                }
                if (mObj.has("blog_type")) {
                    dataItem.setBlog_type(mObj.getString("blog_type"));
                }
                // A tab carrying blog_url is also stored in AppConfig.bottomBarAttribute; if
                // several tabs have it, the last one in the array wins, and that field is not
                // cleared when no tab has it.
                if (mObj.has("blog_url")) {
                    dataItem.setBlog_url(mObj.getString("blog_url"));
                    // Stores the same object that is added to the list below, so later changes to
                    // the list item are seen through the static field too.
                    AppConfig.bottomBarAttribute = dataItem;
                }
                dataList.add(dataItem);
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Builds the category tree and publishes it with StoreConfig.setCategories. Active entries
     * from results are turned into Category objects, sorted by Category's own ordering, and then
     * linked: a parentId of "-1" makes a top-level node, any other id is looked up among the
     * parsed categories and the node is attached as a child. When results is missing, the sorted
     * list stays empty and an empty top-level list is still published. An error before the final
     * call leaves the previous categories in place.
     */
    public static void parseCategories(JSONObject jObjCategories) {
        List<Category> sortedCategories = new ArrayList<>();
        // Maps each category id to its position among active categories, counted by rSize.
        HashMap<String, Integer> categoryNameMap = new HashMap<>();
        // Lookup from category id to object, used in the linking pass to find parents.
        HashMap<String, Category> categoryMap = new HashMap<>();
        List<Category> newCategories = new ArrayList<>();
        boolean skipTranslation;
        try {
            skipTranslation = false;
            // Defaults to false, so translation keys and translated names are used unless the
            // response explicitly sets skip_translation to true.
            if (jObjCategories.has("skip_translation")) {
                // getBoolean throws if the value is not a boolean, which goes to the outer catch
                // and publishes nothing.
                skipTranslation = jObjCategories.getBoolean("skip_translation");
            }
            JSONArray jCategoryArray;
            if (jObjCategories.has("results")) {
                jCategoryArray = jObjCategories.getJSONArray("results");
                int rSize = 0;
                JSONObject results;
                Category categoryData;
                for (int i = 0; i < jCategoryArray.length(); i++) {
                    try {
                        // A non-object element throws a ClassCastException, caught just below, so
                        // only that element is skipped.
                        results = (JSONObject) jCategoryArray.get(i);
                        categoryData = new Category();
                        // isActive is required; an inactive category is read no further and never
                        // enters categoryMap, so its children later find no parent and are left
                        // out of the tree.
                        categoryData.setIsActive(results.getBoolean("isActive"));
                        if (categoryData.getIsActive()) {
                            // parentId, alias, type, categoryId, value, description and image are
                            // all required; one missing key skips that single category through the
                            // inner catch.
                            categoryData.setParentId(results.getString("parentId"));
                            categoryData.setAlias(results.getString("alias"));
                            categoryData.setType(results.getString("type"));
                            categoryData.setCategoryId(results.getString("categoryId"));
                            categoryData.setValue(results.getString("value"));
                            categoryData.setDesc(results.getString("description"));
                            categoryData.setImageUrl(results.getString("image"));
                            if (categoryData.getImageUrl() == null)
                                categoryData.setImageUrl("");
                            // With skip_translation the name is HTML-decoded and unescaped, and
                            // the key is set to an empty string, which makes translateCategories
                            // skip this category later.
                            if (skipTranslation) {
                                categoryData.setTranslationKey("");
                                categoryData.setName(AppUtils.unescapeText(Html.fromHtml(results.getString("name")).toString()));
                            } else {
                                // Without skip_translation the key is stored only when present,
                                // and the name comes from Translation.getTranslatedName applied to
                                // the whole JSON object.
                                if (results.has("translate_key"))
                                    categoryData.setTranslationKey(results.getString("translate_key"));
                                categoryData.setName(Translation.getTranslatedName(results));
                            }
                            //Maintain the original index/position of categories as received.
                            if (results.has("sort"))
                                categoryData.setSortOrder(results.getInt("sort"));

                            // rSize counts only categories that reached this point, so it gives
                            // positions among active, successfully parsed categories, not indexes
                            // in the raw array.
                            categoryNameMap.put(categoryData.getCategoryId(), rSize);
                            // A repeated categoryId replaces the earlier map entry while both
                            // objects stay in the sorted list, so children with that parent id
                            // attach to the later one.
                            categoryMap.put(categoryData.getCategoryId(), categoryData);
                            rSize++;
                            // Collects the categories that the linking pass below walks after
                            // sorting.
                            sortedCategories.add(categoryData);
                        }
                    } catch (Exception e) {
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }
                }
                // Sorting before linking means children are added to their parents, and top-level
                // nodes to the result, in the sorted order rather than the response order.
                Collections.sort(sortedCategories);
            }

            //Attach child categories to their parents and collect the top-level categories.
            for (Category c : sortedCategories) {
                // Each category is linked in its own try, so a failure on one does not stop the
                // others.
                try {
                    // getParentId returning null throws here and the category is skipped by the
                    // catch.
                    if (!c.getParentId().equals("-1")) {
                        // A child whose parent id is not among the active parsed categories takes
                        // the else branch and is dropped: it is neither attached nor made top
                        // level.
                        if (categoryMap.containsKey(c.getParentId())) {
                            // addChild changes the parent in place; because the parent object is
                            // the one that ends up in the tree, the child appears under it however
                            // deep the parent sits.
                            categoryMap.get(c.getParentId()).addChild(c);
                        } else {
                            continue;
                        }
                    } else {
                        newCategories.add(c);
                    }
                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }
            }

            // Replaces the stored categories in one call. For example, with three active
            // categories where one has parentId "-1" and two point to it, the stored list has one
            // node holding two children.
            StoreConfig.setCategories(newCategories);
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }


    /**
     * Builds one ProductFeed per element of the collections array, in array order. A missing or
     * non-array collections key gives an empty list at once, printed but not logged. All five
     * fields use optString, so an absent field becomes an empty string, and only an element that
     * is not an object stops the loop, keeping the feeds built before it.
     */
    public static List<ProductFeed> parseCollections(JSONObject jWebpageObj) {
        List<ProductFeed> productFeedList = new ArrayList();
        JSONArray webpageArray = null;
        try {
            webpageArray = jWebpageObj.getJSONArray("collections");
        } catch (JSONException e) {
            e.printStackTrace();
            return productFeedList;
        }
        try {
            for (int i = 0; i < webpageArray.length(); i++) {
                JSONObject returnObject = webpageArray.getJSONObject(i);
                ProductFeed productFeed = new ProductFeed();
                productFeed.setTitle(returnObject.optString("title"));
                productFeed.setCategory_id(returnObject.optString("category_id"));
                productFeed.setHandle(returnObject.optString("handle"));
                productFeed.setImage_link(returnObject.optString("image_link"));
                productFeed.setLink(returnObject.optString("link"));
                productFeedList.add(productFeed);
            }
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return productFeedList;
    }

    /**
     * Builds countries, each with its list of provinces. One try covers the whole loop, so the
     * first country or province that lacks name, code or a provinces array ends parsing: countries
     * finished before it are returned, while the failing country and all later ones are not.
     */
    public static List<Country> parseCountries(JSONObject countriesResponse) {
        List<Country> countriesList = new ArrayList<>();
        try {
            JSONArray countriesData = countriesResponse.getJSONArray("countries");
            for (int i = 0; i < countriesData.length(); i++) {
                Country country = new Country();
                country.setName(countriesData.getJSONObject(i).getString("name"));
                country.setCode(countriesData.getJSONObject(i).getString("code"));
                // provinces is required even for a country with no provinces; an empty array gives
                // an empty province list, but a missing key stops the whole parse.
                JSONArray provincesArray = countriesData.getJSONObject(i).getJSONArray("provinces");
                ArrayList<Country.Province> provinceList = new ArrayList<>();
                for (int j = 0; j < provincesArray.length(); j++) {
                    String name = provincesArray.getJSONObject(j).getString("name");
                    String code = provincesArray.getJSONObject(j).getString("code");
                    // Each Province is built from the name and code read just above and keeps the
                    // array order.
                    Country.Province province = new Country.Province(name, code);
                    provinceList.add(province);
                }
                country.setProvincesList(provinceList);
                countriesList.add(country);
            }

        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return countriesList;
    }

    /**
     * Reads the data array into ShippingAvailability entries, each needing a boolean available and
     * a message. A missing data key, or the first entry missing either field, ends the loop and
     * the entries parsed before it are returned.
     */
    public static List<ShippingAvailability> parseShippingAvailability(JSONObject shippingAvailabilityResponse) {
        List<ShippingAvailability> shippingAvailabilityList = new ArrayList<>();
        try {
            JSONArray arr = shippingAvailabilityResponse.getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = arr.getJSONObject(i);
                ShippingAvailability shippingStatus = new ShippingAvailability();
                shippingStatus.setAvailable(object.getBoolean("available"));
                shippingStatus.setMessage(object.getString("message"));
                shippingAvailabilityList.add(shippingStatus);
            }
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return shippingAvailabilityList;
    }

    /**
     * Calls parseFilters only when filters is present and non-empty. An empty or missing array
     * therefore leaves FilterActivity.filterList and its selections as they were, whereas calling
     * parseFilters directly with an empty array would replace the list with an empty one.
     */
    public static void loadFilters(JSONObject filterResponse) {
        try {
            if (filterResponse.has("filters")) {
                if (filterResponse.getJSONArray("filters").length() > 0) {
                    parseFilters(filterResponse);
                }
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the product filter list and replaces FilterActivity.filterList with it. First each
     * filter and its values are parsed; then selected slider ranges and value selections from the
     * previous list are copied onto the new objects; only after that is the static list replaced.
     * The previous list must still be in place during the copy steps, which is why the assignment
     * comes last. It runs even when parsing failed, so a missing filters key leaves an empty list.
     */
    public static void parseFilters(JSONObject filterResponse) {
        List<ProductFilter> allProductFilters = new ArrayList<>();
        // Declared once outside the loop and given a new RangeFilter for each slider filter, so
        // filters never share a parsed range object.
        ProductFilter.RangeFilter range;
        try {
            JSONArray filters = filterResponse.getJSONArray("filters");
            List<ProductFilter.FilterValue> allFilterValues;
            ProductFilter.FilterValue value;
            for (int i = 0; i < filters.length(); i++) {
                try {
                    // A non-object element or a missing title or alias throws into the per-filter
                    // catch, skipping only that filter.
                    JSONObject iFilter = (JSONObject) filters.get(i);
                    allFilterValues = new ArrayList<>();
                    ProductFilter filter = new ProductFilter();
                    filter.setFilterTitle(iFilter.getString("title"));
                    filter.setFilterAlias(iFilter.getString("alias"));

                    try {
                        // Only the slider type is recorded; for other types the type stays unset
                        // on the ProductFilter.
                        if (iFilter.has("type") && iFilter.getString("type").equals("slider")) {
                            filter.setType(iFilter.getString("type"));
                            if (iFilter.has("range")) {
                                JSONObject rangeFilterObject = iFilter.getJSONObject("range");
                                range = new ProductFilter.RangeFilter();
                                // The selected bounds start equal to the full bounds, so a freshly
                                // parsed slider has nothing narrowed until the user moves it; a
                                // missing min or max leaves that bound at the RangeFilter's
                                // initial value.
                                if (rangeFilterObject.has("min")) {
                                    range.setMin(rangeFilterObject.getDouble("min"));
                                    range.setSelectedMin(rangeFilterObject.getDouble("min"));
                                }
                                if (rangeFilterObject.has("max")) {
                                    range.setMax(rangeFilterObject.getDouble("max"));
                                    range.setSelectedMax(rangeFilterObject.getDouble("max"));
                                }
                                filter.setRange(range);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // values is required even for sliders; a missing array throws into the
                    // per-filter catch and the filter is dropped.
                    JSONArray values = iFilter.getJSONArray("values");
                    for (int j = 0; j < values.length(); j++) {
                        try {
                            JSONObject jValue = (JSONObject) values.get(j);
                            value = new ProductFilter.FilterValue();
                            // The display name comes from name, then title, then an empty string,
                            // so every value gets a non-null name.
                            if (jValue.has("name"))
                                value.setName(jValue.getString("name"));
                            else if (jValue.has("title"))
                                value.setName(jValue.getString("title"));
                            else
                                value.setName("");
                            // alias and integer count are required; a value missing either is
                            // skipped by the inner catch while the other values of the filter are
                            // kept.
                            value.setAlias(jValue.getString("alias"));
                            value.setCount(jValue.getInt("count"));
                            allFilterValues.add(value);

                        } catch (Exception e) {
                            MyApplicationKt.logException(e, false);
                            e.printStackTrace();
                        }
                    }
                    // A filter with values is kept. A filter with none survives only as a slider
                    // whose min and max differ; for example a range of 10 to 10 gives nothing to
                    // choose and is dropped, while 10 to 50 is kept.
                    if (allFilterValues.size() > 0) {
                        filter.setFilterValues(allFilterValues);
                        allProductFilters.add(filter);
                    } else if (filter.getType().equals("slider") && filter.getRange().getMin() != filter.getRange().getMax()) {
                        allProductFilters.add(filter);
                    }

                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        try {
            // Copies any previous slider range that the user narrowed onto each new slider filter.
            // The match is on type alone, not alias, so the range object, shared by reference, is
            // carried onto whichever sliders the new list holds.
            for (int i = 0; i < FilterActivity.filterList.size(); i++) {
                for (int j = 0; j < allProductFilters.size(); j++) {
                    if (FilterActivity.filterList.get(i).getType().equals("slider") && allProductFilters.get(j).getType().equals("slider") && FilterActivity.filterList.get(i).getRange().isRangeSelected()) {
                        allProductFilters.get(j).setRange(FilterActivity.filterList.get(i).getRange());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try  {
        // StoreConfig.disabledAlreadySelectedFilter comes from the filter mapping read in
        // applyStoreConfig; when true the reloaded filters keep their fresh unselected state.
        if (!StoreConfig.disabledAlreadySelectedFilter) {
            //to retain selected values after filters get reload
            for (ProductFilter newFilter : allProductFilters) {
                for (ProductFilter oldFilter : FilterActivity.filterList) {
                    // Filters are paired by alias ignoring case, and only new filters that have
                    // values take part, so slider-only filters get nothing from this pass.
                    if (newFilter.getFilterAlias().equalsIgnoreCase(oldFilter.getFilterAlias())) {
                        if (newFilter.getFilterValues() != null && newFilter.getFilterValues().size() > 0) {
                            for (ProductFilter.FilterValue newFilterValue : newFilter.getFilterValues()) {
                                for (ProductFilter.FilterValue oldFilterValue : oldFilter.getFilterValues()) {
                                    // Values are matched by name when this flag is on and by alias
                                    // otherwise, both ignoring case; a matched value takes the old
                                    // selected state, whether true or false.
                                    if (StoreConfig.findifyEnabled) {
                                        if (newFilterValue.getName().equalsIgnoreCase(oldFilterValue.getName())) {
                                            newFilterValue.setSelected(oldFilterValue.isSelected());
                                        }
                                    } else {
                                        if (newFilterValue.getAlias().equalsIgnoreCase(oldFilterValue.getAlias())) {
                                            newFilterValue.setSelected(oldFilterValue.isSelected());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
        // Replaces the shared list with the new one, so screens reading FilterActivity.filterList
        // see the merged filters from now on.
        FilterActivity.filterList = allProductFilters;
    }

    /**
     * Returns the keywords array as strings, or an empty list when the key is absent. getJSONArray
     * sits outside the try, so a keywords value that is not an array throws JSONException to the
     * caller. Each element is converted with toString, so a number such as 5 becomes "5".
     */
    public static List<String> parseKeywords(JSONObject jRequest) throws JSONException {
        List<String> allKeywords = new ArrayList<>();
        if (jRequest.has("keywords")) {
            JSONArray jCurrencyArray = jRequest.getJSONArray("keywords");
            try {
                for (int i = 0; i < jCurrencyArray.length(); i++) {
                    String word = jCurrencyArray.get(i).toString();
                    allKeywords.add(word);
                }
            } catch (JSONException e) {
                MyApplicationKt.logException(e, false);
                e.printStackTrace();
            }
        }
        return allKeywords;
    }

    /**
     * Reads the data array into Notification objects. Each entry needs title, message, type and
     * value; imageurl is optional. A missing data key or the first incomplete entry ends the loop
     * through the catch, returning only the notifications parsed before it.
     */
    public static List<Notification> parseNotifications(JSONObject jRequest) {
        List<Notification> allNotifications = new ArrayList<>();
        try {
            JSONArray jNotificationArray = jRequest.getJSONArray("data");
            for (int i = 0; i < jNotificationArray.length(); i++) {
                Notification pushNotification = new Notification();
                JSONObject jsonObject = jNotificationArray.getJSONObject(i);
                pushNotification.setNotificationTitle(jsonObject.getString("title"));
                pushNotification.setNotificationMessage(jsonObject.getString("message"));
                pushNotification.setNotificationType(jsonObject.getString("type"));
                pushNotification.setNotificationValue(jsonObject.getString("value"));
                if (jsonObject.has("imageurl"))
                    pushNotification.setNotificationImage(jsonObject.getString("imageurl"));
                allNotifications.add(pushNotification);
            }
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return allNotifications;
    }

    /**
     * Builds a PageConfig for one page handle from the pages object that applyStoreConfig stored.
     * A null pages object or an unknown handle gives a default PageConfig with no widget list set.
     * Along the way it also writes several static bottom bar fields in StoreConfig, so each call
     * refreshes those shared values. An exception after the title is read returns the partly
     * filled config.
     */
    public static PageConfig parsePage(String page_handle) {

        JSONObject jsonObject = StoreConfig.getPagesJSONObject();
        List<WidgetItem> widgetItemList = new ArrayList<>();
        PageConfig pageConfig = new PageConfig();
        JSONArray addonArray;
        // Before applyStoreConfig has stored pages this returns early with an empty config and no
        // logging.
        if (jsonObject == null) return pageConfig;
        try {
            if (jsonObject.has(page_handle)) {
                // title is required; without it the outer catch returns the default config.
                pageConfig.setPageTitle(jsonObject.getJSONObject(page_handle).getString("title"));
                //Translate page title here
                try {
                    // Writes the title under name into the stored page object itself, so this
                    // shared JSON is changed and Translation.getTranslatedName can be given the
                    // whole object.
                    jsonObject.getJSONObject(page_handle).put("name", pageConfig.getPageTitle());
                    String pageTitle = Translation.getTranslatedName(jsonObject.getJSONObject(page_handle));
                    // An empty translation keeps the untranslated title; any other result replaces
                    // it.
                    if (pageTitle.length() > 0) {
                        pageConfig.setPageTitle(pageTitle);
                    }
                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }
                // bgColor is required; a missing value ends parsing, and the returned config keeps
                // only its title.
                pageConfig.setBgColor(jsonObject.getJSONObject(page_handle).getString("bgColor"));
                //show bottom nav bar page wise
                if (jsonObject.getJSONObject(page_handle).has("bottom_bar")) {
                    // A page-level bottom_bar needs android_enabled and a config with its colors;
                    // the banner items come from parseBottomBarItems.
                    pageConfig.setShowBottomBar(
                            jsonObject.getJSONObject(page_handle)
                                    .getJSONObject("bottom_bar")
                                    .getBoolean("android_enabled"));
                    pageConfig.setBottomNavigationBarList(
                            parseBottomBarItems(jsonObject.getJSONObject(page_handle)
                                    .getJSONObject("bottom_bar")));
                } else {
                    // Pages without their own bottom_bar start hidden, but the global object
                    // checked next can still show the bar.
                    pageConfig.setShowBottomBar(false);
                }

                //apply bottomBar attributes dynamically from main bottom_bar object
                if (StoreConfig.bottomBarObject != null) {
                    // The global android_enabled overrides the page's own setting, so a page
                    // asking for the bar is still hidden when the global flag is false.
                    if (StoreConfig.bottomBarObject.has("android_enabled")) {
                        pageConfig.setShowBottomBar(StoreConfig.bottomBarObject.getBoolean("android_enabled"));
                        // Tabs are parsed only when the global object also has android_enabled; a
                        // tabs array alone is ignored.
                        if (StoreConfig.bottomBarObject.has("tabs")) {
                            pageConfig.setBottomBarAttributeList(
                                    parseBottomBarTabs(StoreConfig.bottomBarObject));
                        }
                    }
                    //apply bottomBar hideTitle flag dynamically from bottombar main object android_hidetitle_visible
                    if (StoreConfig.bottomBarObject.has("android_hidetitle_visible")) {
                        // These statics are written on every parsePage call, so the value from the
                        // global bottom bar object is reapplied each time a page is parsed.
                        StoreConfig.bottomBarHideTitleVisible = StoreConfig.bottomBarObject.getBoolean("android_hidetitle_visible");
                    }
                    if (StoreConfig.bottomBarObject.has("bottombar_dynamic_color_enabled")) {
                        StoreConfig.bottombarDynamicColorEnabled = StoreConfig.bottomBarObject.getBoolean("bottombar_dynamic_color_enabled");
                    }
                    // Without a global tintColor the tint returns to AppConfig.BOTTOMBAR_TINT
                    // rather than keeping the value from a previous call.
                    if (StoreConfig.bottomBarObject.has("tintColor"))
                        StoreConfig.tintColor = StoreConfig.bottomBarObject.getString("tintColor");
                    else StoreConfig.tintColor = AppConfig.BOTTOMBAR_TINT;

                    // Unlike the tint, bgColor is only overwritten when dynamic_bg_color is
                    // present, so a missing key keeps the earlier value.
                    if (StoreConfig.bottomBarObject.has("dynamic_bg_color"))
                        StoreConfig.bgColor = StoreConfig.bottomBarObject.getString("dynamic_bg_color");
                }

                // An enabled web page needs url and deeplink_enabled; legacy_mode_enabled is
                // optional and leaves the config's default when absent.
                if (jsonObject.getJSONObject(page_handle).has("webpage")) {
                    if (jsonObject.getJSONObject(page_handle).getJSONObject("webpage").getBoolean("enabled")) {
                        pageConfig.setWebPage(true);
                        if (jsonObject.getJSONObject(page_handle).getJSONObject("webpage").has("legacy_mode_enabled"))
                            pageConfig.setLegacyWebview(jsonObject.getJSONObject(page_handle).getJSONObject("webpage").getBoolean("legacy_mode_enabled"));
                        pageConfig.setWebUrl(jsonObject.getJSONObject(page_handle).getJSONObject("webpage").getString("url"));
                        pageConfig.setDeeplinkEnabled(jsonObject.getJSONObject(page_handle)
                                .getJSONObject("webpage").getBoolean("deeplink_enabled"));
                    } else {
                        pageConfig.setWebPage(false);
                    }
                }

                // show_toolbar is read only when show_drawer exists, and is then required; without
                // show_drawer both keep their defaults.
                if (jsonObject.getJSONObject(page_handle).has("show_drawer")) {
                    pageConfig.setDrawerEnabled(jsonObject.getJSONObject(page_handle).getBoolean("show_drawer"));
                    pageConfig.setToolbarEnabled(jsonObject.getJSONObject(page_handle).getBoolean("show_toolbar"));
                }

                // The fab object is stored only when it exists and its enabled flag is true; a fab
                // without enabled throws and ends parsing.
                if (jsonObject.getJSONObject(page_handle).has("fab") && jsonObject.getJSONObject(page_handle).getJSONObject("fab").getBoolean("enabled")) {
                    pageConfig.setFabJSON(jsonObject.getJSONObject(page_handle).getJSONObject("fab"));
                }
                // toolbar is required; a page without it never reaches the addons and returns no
                // widget list.
                pageConfig.setToolbarProperties(
                        jsonObject.getJSONObject(page_handle).getJSONObject("toolbar"));

                // addons is required; each addon is then parsed in its own try so a bad entry
                // skips only itself.
                addonArray = jsonObject.getJSONObject(page_handle).getJSONArray("addons");
                for (int i = 0; i < addonArray.length(); i++) {
                    try {
                        WidgetItem widgetItem = new WidgetItem();
                        JSONObject addonObject = addonArray.getJSONObject(i);
                        String type = addonObject.getString("type");
                        // Addons whose type is not listed in AppConfig.AddOnTypeList are ignored,
                        // as are those with show false or without a data array.
                        if (AppConfig.AddOnTypeList.contains(type)) {
                            widgetItem.setShow(addonObject.getBoolean("show"));
                            if (widgetItem.isShow()) {

                                if (addonObject.has("data")) {
                                    widgetItem.setDataJSONArray(addonObject.getJSONArray("data"));
                                    // id is optional; title (an object), name and config are
                                    // required, and the title object must hold a boolean
                                    // showTitle.
                                    if (addonObject.has("id"))
                                        widgetItem.setAddOnId(addonObject.getInt("id"));
                                    widgetItem.setTitle(addonObject.getJSONObject("title"));
                                    widgetItem.setAddonName(addonObject.getString("name"));
                                    widgetItem.setShowTitle(widgetItem.getTitle().getBoolean("showTitle"));
                                    widgetItem.setAddOnConfig(addonObject.getJSONObject("config"));
                                    try {
                                        // Start and end times are optional and each has its own
                                        // try, so a bad value there does not drop the widget.
                                        if (addonObject.has("widget_start_time"))
                                            widgetItem.setWidgetStarttime(addonObject.getString("widget_start_time"));

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        if (addonObject.has("widget_end_time"))
                                            widgetItem.setWidgetEndtime(addonObject.getString("widget_end_time"));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // Maps the type string to an integer widget code; for example
                                    // "grid" gives 2 and "video" gives 19. A type listed in
                                    // AddOnTypeList but not matched here keeps the code WidgetItem
                                    // starts with.
                                    if (type.equals("slider"))
                                        widgetItem.setAddOnType(1);
                                    else if (type.equals("grid"))
                                        widgetItem.setAddOnType(2);
                                    else if (type.equals("recent"))
                                        widgetItem.setAddOnType(4);
                                    else if (type.equals("categoryGrid"))
                                        widgetItem.setAddOnType(6);
                                    else if (type.equals("smartBanner"))
                                        widgetItem.setAddOnType(7);
                                    else if (type.equals("footerView"))
                                        widgetItem.setAddOnType(8);
                                    else if (type.equals("space"))
                                        widgetItem.setAddOnType(9);
                                    else if (type.equals("simpleList"))
                                        widgetItem.setAddOnType(10);
                                    else if (type.equals("horizontalProductsList"))
                                        widgetItem.setAddOnType(11);
                                    else if (type.equals("horizontalDynamicList"))
                                        widgetItem.setAddOnType(12);
                                    else if (type.equals("header"))
                                        widgetItem.setAddOnType(13);
                                    else if (type.equals("categoryTree"))
                                        widgetItem.setAddOnType(15);
                                    else if (type.equals("html"))
                                        widgetItem.setAddOnType(16);
                                        // This is use for crumbview and Video widget
                                    else if (type.equals("crumbview"))
                                        widgetItem.setAddOnType(17);
                                    else if (type.equals("video"))
                                        widgetItem.setAddOnType(19);
                                    else if (type.equals("countdown_timer"))
                                        widgetItem.setAddOnType(21);
                                    else if (type.equals("video_list"))
                                        widgetItem.setAddOnType(22);
                                    // Widgets are added in the order the addons appear, which is
                                    // the order the page receives them.
                                    widgetItemList.add(widgetItem);
                                }
                            }
                        }
                    } catch (Exception e) {
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }
                }
                // Set only for a found page; a failure before this line leaves the widget list
                // unset even if some widgets were parsed.
                pageConfig.setWidgetList(widgetItemList);
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return pageConfig;
    }

    /**
     * Builds one PageLink per element of the pages array, using optString so missing fields become
     * empty strings. A missing or non-array pages key returns an empty list at once without
     * logging, and only a non-object element ends the loop early.
     */
    public static List<PageLink> parsePageItems(JSONObject mJsonData) {
        List<PageLink> pageLinkList = new ArrayList<>();
        JSONArray pageArray = null;
        try {
            pageArray = mJsonData.getJSONArray("pages");
        } catch (JSONException e) {
            e.printStackTrace();
            return pageLinkList;
        }
        try {
            for (int i = 0; i < pageArray.length(); i++) {
                JSONObject pageData = pageArray.getJSONObject(i);
                PageLink pageLink = new PageLink();
                pageLink.setType(pageData.optString("type"));
                pageLink.setName(pageData.optString("name"));
                pageLink.setPage_url(pageData.optString("page_url"));
                pageLinkList.add(pageLink);
            }
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return pageLinkList;
    }

    /**
     * Returns a Product used only to carry review data: average rating, review list and review
     * count. Defaults of zero and an empty list are set first, so any failure still gives a usable
     * object. Each review is parsed in its own try, so one bad review is skipped and the rest are
     * kept.
     */
    public static Product parseProductReviews(JSONObject jReviews) {
        Product product = new Product();
        product.setAverageRating(0F);
        product.setRatingCount(0);
        product.setReviewCount(0);
        product.setReviews(new ArrayList<>());

        try {
            if (jReviews.has("rating")) {
                // rating is read as text and parsed, so 4.5 sent as a number becomes "4.5" and
                // then 4.5f; non-numeric text throws to the outer catch and leaves every field at
                // its default.
                product.setAverageRating(Float.parseFloat(jReviews.getString("rating")));
            }

            List<ProductReview> productReviews = new ArrayList<>();
            if (jReviews.has("reviews")) {
                for (int i = 0; i < jReviews.getJSONArray("reviews").length(); i++) {
                    try {
                        ProductReview productReview = new ProductReview();
                        JSONObject reviewObj = jReviews.getJSONArray("reviews").getJSONObject(i);
                        // customer_name, content, date and a numeric rating are required; title is
                        // optional.
                        productReview.setCustomerName(reviewObj.getString("customer_name"));
                        productReview.setReviewContent(reviewObj.getString("content"));
                        if (reviewObj.has("title"))
                            productReview.setReviewTitle(reviewObj.getString("title"));
                        productReview.setTimestamp(reviewObj.getString("date"));
                        productReview.setRating((float) reviewObj.getDouble("rating"));
                        productReviews.add(productReview);
                    } catch (Exception exception) {
                        MyApplicationKt.logException(exception, false);
                        exception.printStackTrace();
                    }
                }
            }
            // Set before the count is read, so a failure while reading review_count still keeps
            // the parsed reviews.
            product.setReviews(productReviews);

            // review_count is parsed as an integer from its text; a value such as "12.0" throws to
            // the outer catch, leaving the count at zero even though reviews were stored. Without
            // the key the count is the number of reviews parsed, for example 2 when one of three
            // reviews failed.
            if (jReviews.has("review_count"))
                product.setReviewCount(Integer.parseInt(jReviews.getString("review_count")));
            else {
                product.setReviewCount(productReviews.size());
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return product;
    }

    /**
     * Builds lightweight cart products from the array, reading only the keys present. Numeric
     * fields are read as text and converted, so "5" and 5 both give 5 while "5.5" for an integer
     * field throws and that item is skipped. Each item has its own try, so one bad entry does not
     * affect the others.
     */
    public static List<Product> parseCartProducts(JSONArray cartProductArray) {
        List<Product> productList = new ArrayList<>();
        try {
            for (int i = 0; i < cartProductArray.length(); i++) {
                try {
                    JSONObject obj = (JSONObject) cartProductArray.get(i);
                    Product product = new Product();
                    if (obj.has("product_id"))
                        product.setProductID(obj.optString("product_id"));
                    if (obj.has("variant_id"))
                        product.setOptionString(obj.optString("variant_id"));
                    if (obj.has("inventory_quantity"))
                        product.setAvailableQuantity(Integer.valueOf(obj.optString("inventory_quantity")));
                    if (obj.has("price"))
                        product.setSellingPrice(Float.valueOf(obj.optString("price")));
                    if (obj.has("weight"))
                        product.setWeight(obj.getDouble("weight"));
                    // Stock is derived from the available quantity: above zero is in stock, zero
                    // or less is out; without inventory_quantity the Product's initial quantity
                    // decides.
                    if (product.getAvailableQuantity() > 0)
                        product.setIsStockAvailable(true);
                    else
                        product.setIsStockAvailable(false);
                    if (obj.has("min_inventory_quantity"))
                        product.setMin_inventory_quantity(Integer.valueOf(obj.optString("min_inventory_quantity")));
                    if (obj.has("max_inventory_quantity"))
                        product.setMax_inventory_quantity(Integer.valueOf(obj.optString("max_inventory_quantity")));
                    if (obj.has("multiple"))
                        product.setMultiple(Integer.valueOf(obj.optString("multiple")));
                    if (obj.has("combine"))
                        product.setCombine(Integer.valueOf(obj.optString("combine")));
                    productList.add(product);
                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return productList;
    }


    /**
     * Converts a product array into Product objects and, when a context is given, fills in each
     * product's quantity from the cart database. Each product is parsed in its own try, so one bad
     * entry is skipped and the rest keep their order. productName, imageUrl and sellingPrice are
     * required; everything else is optional with the defaults set below.
     */
    public static List<Product> parseProducts(JSONArray productArray, Context context) {
        List<Product> productList = new ArrayList<>();
        try {
            List<ProductFilter.FilterValue> allTagFilters = new ArrayList<>();
            for (int i = 0; i < productArray.length(); i++) {
                try {
                    JSONObject object = (JSONObject) productArray.get(i);
                    Product product = new Product();
                    // The name is unescaped before any translation is applied to it.
                    product.setName(AppUtils.unescapeText(object.getString("productName")));
                    product.setImageUrl(object.getString("imageUrl"));
                    if (object.has("vendor")) product.setVendor(object.getString("vendor"));
                    if (object.has("sub_title")) product.setSubTitle(object.getString("sub_title"));
                    if (object.has("option_value"))
                        product.setOptionTitle(object.getString("option_value"));
                    if (object.has("option_string"))
                        product.setOptionString(object.getString("option_string"));
                    if (object.has("tags")) product.tags = object.getString("tags");
                    product.setSellingPrice((float) object.getDouble("sellingPrice"));
                    // Keeps the selling price as first parsed, before any later code changes
                    // sellingPrice.
                    product.setOriginalSellingPrice(product.getSellingPrice());
                    // Retail price defaults to the selling price and is then raised to it if
                    // lower, so it is never below selling; for example selling 20 with retail 15
                    // ends with retail 20.
                    if (!object.has("retailPrice"))
                        product.setRetailPrice(product.getSellingPrice());
                    else product.setRetailPrice((float) object.getDouble("retailPrice"));

                    if (product.retailPrice < product.sellingPrice)
                        product.retailPrice = product.sellingPrice;
                    // productId is preferred over id; with neither the product ID is not set.
                    if (object.has("productId"))
                        product.setProductID(object.getString("productId"));
                    else if (object.has("id"))
                        product.setProductID(object.getString("id"));
                    if (!object.has("url"))
                        product.setProductURL("");
                    else product.setProductURL(object.getString("url"));
                    // The plus and minus buttons are enabled exactly when the product has no
                    // options.
                    if (object.has("hasOptions")) {
                        product.setHasOptions(object.getBoolean("hasOptions"));
                        //Show plus minus buttons in product grid if there are no options available.
                        product.setEnablePlusMinusView(!object.getBoolean("hasOptions"));
                    }
                    // Without quantity the product counts as in stock. available_quantity, when
                    // present, is applied after quantity and overrides it: quantity 5 with
                    // available_quantity 0 ends out of stock.
                    if (!object.has("quantity"))
                        product.setIsStockAvailable(true);
                    else {
                        product.setAvailableQuantity(object.getInt("quantity"));
                        if (product.getAvailableQuantity() > 0)
                            product.setIsStockAvailable(true);
                        else
                            product.setIsStockAvailable(false);
                    }
                    if (object.has("available_quantity")) {
                        product.setAvailableQuantity(object.getInt("available_quantity"));
                        if (product.getAvailableQuantity() > 0)
                            product.setIsStockAvailable(true);
                        else
                            product.setIsStockAvailable(false);
                    }
                    if (object.has("shippingTime"))
                        product.setShippingTime(object.getString("shippingTime"));
                    if (object.has("productType"))
                        product.setProductType(object.getString("productType"));
                    try {
                        // Translation uses the current name as the fallback and has its own try,
                        // so a failure keeps the untranslated name and the product.
                        if (object.has("translate_key")) {
                            product.setName(Translation.translate(object.getString("translate_key"), product.getName()));
                        }
                    } catch (Exception exception) {
                        MyApplicationKt.logException(exception, false);
                        exception.printStackTrace();
                    }

                    // Each tier needs quantity as integer text and a price that is normalized by
                    // PriceFormatter before parsing; a bad tier throws out of the product's try
                    // and the whole product is skipped.
                    if (object.has("discounts")) {
                        ArrayList<DiscountTier> mDiscountArray = new ArrayList<>();
                        JSONArray mArray = object.getJSONArray("discounts");
                        for (int j = 0; j < mArray.length(); j++) {
                            DiscountTier discountTier = new DiscountTier();
                            JSONObject jDiscount = (JSONObject) mArray.get(j);
                            int discount = Integer.parseInt(jDiscount.getString("quantity"));
                            discountTier.setDiscountQuantity(discount);
                            String price = jDiscount.getString("price");
                            discountTier.setDiscountPrice(Float.valueOf(PriceFormatter.normalizePrice(price)));
                            mDiscountArray.add(discountTier);
                        }
                        product.setDiscountArrayList(mDiscountArray);
                    }

                    // Without a context the cart quantity is not looked up and the product keeps
                    // its initial quantity.
                    if (context != null) {
                        helper = new DatabaseHelper(context);
                        CartDatabase.getCartQuantity(product, helper);
                        product.setQuantity(CartDatabase.getCartQuantity(product, helper));
                    }

                    productList.add(product);
                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * Applies the whole store document to static settings and returns whether it got through. It
     * returns false for null input or any exception that escapes the inner catches, and true
     * otherwise, including when the force-update check or an inactive store skips the later steps.
     * Steps run in a set order: app id, addon flags, fonts and locale settings, addon config,
     * required store fields, the update and active checks, then page defaults, colors, price
     * format, deep links, pages and categories. Fields written before a failure stay changed.
     */
    public static boolean applyStoreConfig(JSONObject storeJson, Context baseContext) {
        if (storeJson == null) {
            return false;
        }
        try {
            // Stored before anything else, so the raw document is kept even if a later step fails.
            StoreConfig.rootJson = storeJson;

            boolean brand_placeholder = false;
            JSONObject storeAdditionalPropsConfig = null;

            // Either spelling of the app id is accepted; with neither, getString throws and the
            // method returns false.
            if (storeJson.has("appid")) {
                AppConfig.APP_ID = storeJson.getString("appid");
            } else {
                AppConfig.APP_ID = storeJson.getString("appId");
            }
            // Reset before the flags are read, so force update is off unless isForceUpdate is
            // found at the end of the addon flag block.
            AppConfig.SHOULD_FORCE_UDPATE = false;

            if (storeJson.has("addonflags")) {
                try {
                    // The first four flags are required; if one is missing the rest of this block,
                    // including isForceUpdate, is skipped and later flags keep earlier values.
                    storeAdditionalPropsConfig = storeJson.getJSONObject("addonflags");
                    StoreConfig.abandonedCartEnabled = storeAdditionalPropsConfig.getBoolean("abandonedCartEnabled");

                    StoreConfig.rateUsEnabled = storeAdditionalPropsConfig.getBoolean("rateUsEnabled");
                    StoreConfig.sortFilterEnabled = storeAdditionalPropsConfig.getBoolean("sortFilterEnabled");
                    StoreConfig.suggestionsEnabled = storeAdditionalPropsConfig.getBoolean("suggestionsEnabled");
                    // From here each flag is written only when its key is present, so an absent
                    // key leaves the value from an earlier run or the field's default.
                    if (storeAdditionalPropsConfig.has("looxEnabled")) {
                        StoreConfig.looxEnabled = storeAdditionalPropsConfig.getBoolean("looxEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("liveVideoRealTimeViewerCountEnabled")) {
                        StoreConfig.liveVideoRealTimeViewerCountEnabled = storeAdditionalPropsConfig.getBoolean("liveVideoRealTimeViewerCountEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("multiSelectionFilterEnabled")) {
                        StoreConfig.multiSelectionFilterEnabled = storeAdditionalPropsConfig.getBoolean("multiSelectionFilterEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("googleAnalyticsDisableCheckoutStep"))
                        StoreConfig.googleAnalyticsDisableCheckoutStep = storeAdditionalPropsConfig.getBoolean("googleAnalyticsDisableCheckoutStep");
                    if (storeAdditionalPropsConfig.has("googleAnalyticsDisableTransaction"))
                        StoreConfig.googleAnalyticsDisableTransaction = storeAdditionalPropsConfig.getBoolean("googleAnalyticsDisableTransaction");
                    if (storeAdditionalPropsConfig.has("appsflyerAnalyticsDisableTransaction"))
                        StoreConfig.appsflyerAnalyticsDisableTransaction = storeAdditionalPropsConfig.getBoolean("appsflyerAnalyticsDisableTransaction");

                    if (storeAdditionalPropsConfig.has("decodedShopifyOrderIDClevertapEnabled"))
                        StoreConfig.decodedShopifyOrderIDClevertapEnabled = storeAdditionalPropsConfig.getBoolean("decodedShopifyOrderIDClevertapEnabled");
                    if (storeAdditionalPropsConfig.has("shopifyEmiEnabled")) {
                        StoreConfig.isShopifyEmiEnabled = storeAdditionalPropsConfig.getBoolean("shopifyEmiEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("boxLogicEnabled")) {
                        StoreConfig.boxLogicEnabled = storeAdditionalPropsConfig.getBoolean("boxLogicEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("restrictCartLimitEnabled")) {
                        StoreConfig.restrictCartLimitEnabled = storeAdditionalPropsConfig.getBoolean("restrictCartLimitEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("priceTestingEnabled")) {
                        StoreConfig.isPriceTestingEnabled = storeAdditionalPropsConfig.getBoolean("priceTestingEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("redirectHomeAfterPaymentEnabled"))
                        StoreConfig.redirectHomeAfterPaymentEnabled = storeAdditionalPropsConfig.getBoolean("redirectHomeAfterPaymentEnabled");
                    if (storeAdditionalPropsConfig.has("cartBottomSheetEnabled")) {
                        StoreConfig.cartBottomSheetEnabled = storeAdditionalPropsConfig.getBoolean("cartBottomSheetEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("contactForPriceEnabled")) {
                        StoreConfig.contactForPriceEnabled = storeAdditionalPropsConfig.getBoolean("contactForPriceEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("growlyticsEnabled"))
                        StoreConfig.GrowlyticsEnabled = storeAdditionalPropsConfig.getBoolean("growlyticsEnabled");
                    if (storeAdditionalPropsConfig.has("homeIconInSearchResultsPagesEnabled"))
                        StoreConfig.homeIconInSearchResultsPagesEnabled = storeAdditionalPropsConfig.getBoolean("homeIconInSearchResultsPagesEnabled");
                    if (storeAdditionalPropsConfig.has("shippingProtectionEnabled"))
                        StoreConfig.isShippingProtectionEnabled = storeAdditionalPropsConfig.getBoolean("shippingProtectionEnabled");
                    if (storeAdditionalPropsConfig.has("swapMyShopifyDomain"))
                        StoreConfig.swapMyShopifyDomain = storeAdditionalPropsConfig.getBoolean("swapMyShopifyDomain");

                    if (storeAdditionalPropsConfig.has("cleverTapEnabled")) {
                        StoreConfig.cleverTapEnabled = storeAdditionalPropsConfig.getBoolean("cleverTapEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("deliveryOptionsEnabled")) {
                        StoreConfig.zapietDeliveryOptionsEnabled = storeAdditionalPropsConfig.getBoolean("deliveryOptionsEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("instorePickupLocalDeliveryEnabled")) {
                        StoreConfig.instorePickupLocalDeliveryEnabled = storeAdditionalPropsConfig.getBoolean("instorePickupLocalDeliveryEnabled");
                    }

                    if (storeAdditionalPropsConfig.has("nativeCheckoutProcessEnabled"))
                        StoreConfig.nativeCheckoutEnabled = storeAdditionalPropsConfig.getBoolean("nativeCheckoutProcessEnabled");
                    if (storeAdditionalPropsConfig.has("agePopupEnabled")) {
                        StoreConfig.agePopupEnabled = storeAdditionalPropsConfig.getBoolean("agePopupEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("deliveryRegionEnabled")) {
                        StoreConfig.deliveryRegionEnabled = storeAdditionalPropsConfig.getBoolean("deliveryRegionEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("deliverySlotEnabled"))
                        StoreConfig.deliverySlotEnabled = storeAdditionalPropsConfig.getBoolean("deliverySlotEnabled");
                    if (storeAdditionalPropsConfig.has("findifyEnabled"))
                        StoreConfig.findifyEnabled = storeAdditionalPropsConfig.getBoolean("findifyEnabled");
                    if (storeAdditionalPropsConfig.has("disablePlusMinusForMultipleVariants"))
                        StoreConfig.disablePlusMinusForMultipleVariants = storeAdditionalPropsConfig.getBoolean("disablePlusMinusForMultipleVariants");
                    if (storeAdditionalPropsConfig.has("webAppleGooglePayEnabled")) {
                        StoreConfig.webAppleGooglePayEnabled = storeAdditionalPropsConfig.getBoolean("webAppleGooglePayEnabled");
                    }

                    if (storeAdditionalPropsConfig.has("rewardEnabled"))
                        StoreConfig.loyaltyRewardEnabled = storeAdditionalPropsConfig.getBoolean("rewardEnabled");
                    if (storeAdditionalPropsConfig.has("growaveEnabled"))
                        StoreConfig.growaveEnabled = storeAdditionalPropsConfig.getBoolean("growaveEnabled");
                    if (storeAdditionalPropsConfig.has("growaveRewardsEnabled"))
                        StoreConfig.growaveRewardsEnabled = storeAdditionalPropsConfig.getBoolean("growaveRewardsEnabled");
                    if (storeAdditionalPropsConfig.has("showLineItemCount"))
                        StoreConfig.showLineItemCount = storeAdditionalPropsConfig.getBoolean("showLineItemCount");
                    if (storeAdditionalPropsConfig.has("branchSDKEnabled")) {
                        StoreConfig.branchSDKEnabled = storeAdditionalPropsConfig.getBoolean("branchSDKEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("customerChatEnabled"))
                        StoreConfig.chatEnabled = storeAdditionalPropsConfig.getBoolean("customerChatEnabled");
                    if (storeAdditionalPropsConfig.has("viaEnabled"))
                        StoreConfig.viaEnabled = storeAdditionalPropsConfig.getBoolean("viaEnabled");
                    if (storeAdditionalPropsConfig.has("nativeCheckoutProcessEnabled")) {
                        StoreConfig.nativeCheckoutEnabled = storeAdditionalPropsConfig.getBoolean("nativeCheckoutProcessEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("postAffiliateProEnabled")) {
                        StoreConfig.postAffiliateProEnabled = storeAdditionalPropsConfig.getBoolean("postAffiliateProEnabled");
                    }
                    if (storeAdditionalPropsConfig.has("quantityBreaksEnabled"))
                        StoreConfig.quantityBreaksEnabled = storeAdditionalPropsConfig.getBoolean("quantityBreaksEnabled");
                    if (storeAdditionalPropsConfig.has("blogEnabled"))
                        StoreConfig.blogEnabled = storeAdditionalPropsConfig.getBoolean("blogEnabled");
                    if (storeAdditionalPropsConfig.has("fbLoginEnabled"))
                        StoreConfig.fbLoginEnabled = storeAdditionalPropsConfig.getBoolean("fbLoginEnabled");
                    if (storeAdditionalPropsConfig.has("googleLoginEnabled"))
                        StoreConfig.googleLoginEnabled = storeAdditionalPropsConfig.getBoolean("googleLoginEnabled");
                    if (storeAdditionalPropsConfig.has("shareCollectionEnabled"))
                        StoreConfig.shareCollectionEnabled = storeAdditionalPropsConfig.getBoolean("shareCollectionEnabled");
                    if (storeAdditionalPropsConfig.has("browserDeeplinkEnabled"))
                        StoreConfig.browserDeeplinkEnabled = storeAdditionalPropsConfig.getBoolean("browserDeeplinkEnabled");
                    if (storeAdditionalPropsConfig.has("refreshCartEnabled"))
                        StoreConfig.refreshCartEnabled = storeAdditionalPropsConfig.getBoolean("refreshCartEnabled");
                    if (storeAdditionalPropsConfig.has("productReviewsEnabled"))
                        StoreConfig.productReviewsEnabled = storeAdditionalPropsConfig.getBoolean("productReviewsEnabled");
                    if (storeAdditionalPropsConfig.has("customProductOptionsEnabled"))
                        StoreConfig.customProductOptionsEnabled = storeAdditionalPropsConfig.getBoolean("customProductOptionsEnabled");
                    if (storeAdditionalPropsConfig.has("multiVendorCheckoutEnabled"))
                        StoreConfig.multiVendorCheckoutEnabled = storeAdditionalPropsConfig.getBoolean("multiVendorCheckoutEnabled");
                    if (storeAdditionalPropsConfig.has("multiLanguageEnabled"))
                        StoreConfig.multiLanguageEnabled = storeAdditionalPropsConfig.getBoolean("multiLanguageEnabled");
                    if (storeAdditionalPropsConfig.has("multiCurrencyEnabled"))
                        StoreConfig.multiCurrencyEnabled = storeAdditionalPropsConfig.getBoolean("multiCurrencyEnabled");
                    if (storeAdditionalPropsConfig.has("crossSellEnabled"))
                        StoreConfig.crossSellEnabled = storeAdditionalPropsConfig.getBoolean("crossSellEnabled");
                    if (storeAdditionalPropsConfig.has("imageSearchEnabled"))
                        StoreConfig.imageSearchEnabled = storeAdditionalPropsConfig.getBoolean("imageSearchEnabled");
                    if (storeAdditionalPropsConfig.has("firebaseAnalyticsEnabled"))
                        StoreConfig.firebaseAnalyticsEnabled = storeAdditionalPropsConfig.getBoolean("firebaseAnalyticsEnabled");
                    if (storeAdditionalPropsConfig.has("orderNoteEnabled"))
                        StoreConfig.orderNotesEnabled = storeAdditionalPropsConfig.getBoolean("orderNoteEnabled");
                    if (storeAdditionalPropsConfig.has("guestCheckoutEnabled"))
                        StoreConfig.guestCheckoutEnabled = storeAdditionalPropsConfig.getBoolean("guestCheckoutEnabled");
                    if (storeAdditionalPropsConfig.has("pullToRefreshEnabled"))
                        AppConfig.PULL_TO_REFRESH_ENABLED = storeAdditionalPropsConfig.getBoolean("pullToRefreshEnabled");
                    if (storeAdditionalPropsConfig.has("autoApplyCouponEnabled"))
                        StoreConfig.autoApplyCouponEnabled = storeAdditionalPropsConfig.getBoolean("autoApplyCouponEnabled");
                    if (storeAdditionalPropsConfig.has("christmasModeEnabled"))
                        StoreConfig.christmasEnabled = storeAdditionalPropsConfig.getBoolean("christmasModeEnabled");
                    if (storeAdditionalPropsConfig.has("valentinesDayEnabled"))
                        StoreConfig.valentineEnabled = storeAdditionalPropsConfig.getBoolean("valentinesDayEnabled");
                    if (storeAdditionalPropsConfig.has("flitsEnabled"))
                        StoreConfig.flitsEnabled = storeAdditionalPropsConfig.getBoolean("flitsEnabled");
                    if (storeAdditionalPropsConfig.has("rewardifyEnabled"))
                        StoreConfig.rewardifyFlagEnabled = storeAdditionalPropsConfig.getBoolean("rewardifyEnabled");
                    if (storeAdditionalPropsConfig.has("backToStockAlertEnaled"))
                        StoreConfig.bactToStockFlagEnabled = storeAdditionalPropsConfig.getBoolean("backToStockAlertEnaled");
                    if (storeAdditionalPropsConfig.has("productGridWishlistEnabled"))
                        StoreConfig.productWishlistFlagEnabled = storeAdditionalPropsConfig.getBoolean("productGridWishlistEnabled");

                    if (storeAdditionalPropsConfig.has("reorderEnabled"))
                        StoreConfig.reorderEnabled = storeAdditionalPropsConfig.getBoolean("reorderEnabled");

                    if (storeAdditionalPropsConfig.has("appsflyerEnabled"))
                        AppConfig.APPSFLYER_ENABLED = storeAdditionalPropsConfig.getBoolean("appsflyerEnabled");

                    if (storeAdditionalPropsConfig.has("minmaxifyEnabled"))
                        StoreConfig.minMaxifyEnabled = storeAdditionalPropsConfig.getBoolean("minmaxifyEnabled");
                    if (storeAdditionalPropsConfig.has("clearCartOnLogout"))
                        StoreConfig.clearCartOnLogoutEnabled = storeAdditionalPropsConfig.getBoolean("clearCartOnLogout");
                    // Read as text, so any non-empty value turns on the local flag that later
                    // allows the global placeholder URL to be stored.
                    if (storeAdditionalPropsConfig.has("brandPlaceholderEnabled")) {
                        String enableBrandPlaceholder = storeAdditionalPropsConfig.getString("brandPlaceholderEnabled");
                        if (enableBrandPlaceholder.length() > 0) {
                            brand_placeholder = true;
                        }
                    }
                    if (storeAdditionalPropsConfig.has("productVideoEnabled"))
                        StoreConfig.productVideoEnabled = storeAdditionalPropsConfig.getBoolean("productVideoEnabled");
                    if (storeAdditionalPropsConfig.has("playAudioVideoBannerWidget"))
                        StoreConfig.playAudioVideoBannerWidget = storeAdditionalPropsConfig.getBoolean("playAudioVideoBannerWidget");
                    if (storeAdditionalPropsConfig.has("zipcodeValidatorEnabled"))
                        StoreConfig.zipcodeValidatorEnabled = storeAdditionalPropsConfig.getBoolean("zipcodeValidatorEnabled");
                    if (storeAdditionalPropsConfig.has("customDeliveryEnabled"))
                        StoreConfig.customDeliveryEnabled = storeAdditionalPropsConfig.getBoolean("customDeliveryEnabled");
                    if (storeAdditionalPropsConfig.has("privateDeliveryEnabled"))
                        StoreConfig.privateDeliveryEnabled = storeAdditionalPropsConfig.getBoolean("privateDeliveryEnabled");
                    if (storeAdditionalPropsConfig.has("hideDefaultVariantEnabled"))
                        StoreConfig.hideDefaultVariantEnabled = storeAdditionalPropsConfig.getBoolean("hideDefaultVariantEnabled");
                    if (storeAdditionalPropsConfig.has("stackDiscountEnabled"))
                        StoreConfig.stackDiscountEnabled = storeAdditionalPropsConfig.getBoolean("stackDiscountEnabled");
                    if (storeAdditionalPropsConfig.has("boldSubscriptionEnabled"))
                        StoreConfig.boldSubscriptionEnabled = storeAdditionalPropsConfig.getBoolean("boldSubscriptionEnabled");

                    if (storeAdditionalPropsConfig.has("boldSubscriptionEnabled"))
                        StoreConfig.boldSubscriptionEnabled = storeAdditionalPropsConfig.getBoolean("boldSubscriptionEnabled");

                    if (storeAdditionalPropsConfig.has("related_products_enabled"))
                        StoreConfig.relatedProductsEnabled = storeAdditionalPropsConfig.getBoolean("related_products_enabled");

                    if (storeAdditionalPropsConfig.has("wishlistEnabled"))
                        StoreConfig.isWishlistEnabled = storeAdditionalPropsConfig.getBoolean("wishlistEnabled");
                    if (storeAdditionalPropsConfig.has("loyaltyProgramEnabled"))
                        StoreConfig.loyaltyProgramEnabled = storeAdditionalPropsConfig.getBoolean("loyaltyProgramEnabled");
                    if (storeAdditionalPropsConfig.has("askQuestionEnabled"))
                        StoreConfig.askQuestionEnabled = storeAdditionalPropsConfig.getBoolean("askQuestionEnabled");

                    //Show Live Video Real Time Viewer Count
                    if (storeAdditionalPropsConfig.has("liveVideoRealTimeViewerCountEnabled"))
                        StoreConfig.liveVideoRealTimeViewerCountEnabled = storeAdditionalPropsConfig.getBoolean("liveVideoRealTimeViewerCountEnabled");
                    if (storeAdditionalPropsConfig.has("customRegistrationUrlEnabled")) {
                        StoreConfig.customRegistrationUrlEnabled = storeAdditionalPropsConfig.getBoolean("customRegistrationUrlEnabled");
                    }

                    if (storeAdditionalPropsConfig.has("onboardPageEnabled"))
                        StoreConfig.onboardPageEnabled = storeAdditionalPropsConfig.getBoolean("onboardPageEnabled");
                    if (storeAdditionalPropsConfig.has("onboardingPreferencesEnabled"))
                        StoreConfig.onboardingPreferencesEnabled = storeAdditionalPropsConfig.getBoolean("onboardingPreferencesEnabled");
                    if (storeAdditionalPropsConfig.has("switch_search_suggestion_section"))
                        StoreConfig.switch_search_suggestion_section = storeAdditionalPropsConfig.getBoolean("switch_search_suggestion_section");
                    if (storeAdditionalPropsConfig.has("androidSentry"))
                        StoreConfig.androidSentry = storeAdditionalPropsConfig.getBoolean("androidSentry");


                    if (storeAdditionalPropsConfig.has("chromeCheckoutEnabled"))
                        StoreConfig.chromeCheckoutEnabled = storeAdditionalPropsConfig.getBoolean("chromeCheckoutEnabled");
                    // The Live Video New Designs
                    if (storeAdditionalPropsConfig.has("android_new_live_video_design_enabled")) {
                        StoreConfig.android_new_live_video_design_enabled = storeAdditionalPropsConfig.getBoolean("android_new_live_video_design_enabled");
                    }
                    // Preview mode turns the new live video design on even when the config sets it
                    // false.
                    if (AppConfig.HAS_PREVIEW_MODE_ENABLED) {
                        StoreConfig.android_new_live_video_design_enabled = true; //Force enable new Live Video Design in case of "Preview Mode" enabled.
                    }
                    if (storeAdditionalPropsConfig.has("savedSearchNotifEnabled"))
                        StoreConfig.savedSearchNotifEnabled = storeAdditionalPropsConfig.getBoolean("savedSearchNotifEnabled");
                    if (storeAdditionalPropsConfig.has("productPriceFormatEnglish"))
                        StoreConfig.productPriceFormatEnglishEnabled = storeAdditionalPropsConfig.getBoolean("productPriceFormatEnglish");
                    if (storeAdditionalPropsConfig.has("reviewsWebview"))
                        StoreConfig.reviewsWebView = storeAdditionalPropsConfig.getBoolean("reviewsWebview");
                    if (storeAdditionalPropsConfig.has("writeReviewDisabled"))
                        StoreConfig.writeReviewDisabled = storeAdditionalPropsConfig.getBoolean("writeReviewDisabled");
                    if (storeAdditionalPropsConfig.has("productCustomizerEnabled"))
                        StoreConfig.productCustomizerEnabled = storeAdditionalPropsConfig.getBoolean("productCustomizerEnabled");
                    if (storeAdditionalPropsConfig.has("customerTagsEnabled"))
                        StoreConfig.customerTagsEnabled = storeAdditionalPropsConfig.getBoolean("customerTagsEnabled");

                    if (storeAdditionalPropsConfig.has("variantsAsPopupEnabled"))
                        StoreConfig.variantsAsPopupEnabled = storeAdditionalPropsConfig.getBoolean("variantsAsPopupEnabled");

                    if (storeAdditionalPropsConfig.has("need_phone_number_for_registration"))
                        StoreConfig.needPhoneNumberForRegistration = storeAdditionalPropsConfig.getBoolean("need_phone_number_for_registration");

                    if (storeAdditionalPropsConfig.has("hideDefaultVariantEnabled"))
                        StoreConfig.hideDefaultVariantEnabled = storeAdditionalPropsConfig.getBoolean("hideDefaultVariantEnabled");
                    if (storeAdditionalPropsConfig.has("swapClearCartButtonEnabled"))
                        StoreConfig.swapClearCartButtonEnabled = storeAdditionalPropsConfig.getBoolean("swapClearCartButtonEnabled");
                    if (storeAdditionalPropsConfig.has("disablePullToRefresh"))
                        StoreConfig.disablePullToRefresh = storeAdditionalPropsConfig.getBoolean("disablePullToRefresh");

                    // These layout flags share their own try, so a bad value here stops only the
                    // flags after it in this group and the outer flag parsing continues.
                    try {
                        if (storeAdditionalPropsConfig.has("plus_minus_at_top"))
                            StoreConfig.plus_minus_at_top = storeAdditionalPropsConfig.getBoolean("plus_minus_at_top");
                        if (storeAdditionalPropsConfig.has("addToCartButtonViewEnabled"))
                            StoreConfig.addToCartButtonViewEnabled = storeAdditionalPropsConfig.getBoolean("addToCartButtonViewEnabled");
                        // Without its own key the wishlist position follows the plus-minus
                        // position just read.
                        if (storeAdditionalPropsConfig.has("wishlist_at_top"))
                            StoreConfig.wishlist_at_top = storeAdditionalPropsConfig.getBoolean("wishlist_at_top");
                        else
                            StoreConfig.wishlist_at_top = StoreConfig.plus_minus_at_top;
                        if (storeAdditionalPropsConfig.has("showPlusMinusAtImageBottom"))
                            StoreConfig.showPlusMinusAtImageBottom = storeAdditionalPropsConfig.getBoolean("showPlusMinusAtImageBottom");
                        if (storeAdditionalPropsConfig.has("hide_product_sticker"))
                            StoreConfig.hide_product_sticker = storeAdditionalPropsConfig.getBoolean("hide_product_sticker");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // isForceUpdate is required here; a missing key is caught just below, leaving
                    // force update off.
                    AppConfig.SHOULD_FORCE_UDPATE = storeAdditionalPropsConfig.getBoolean("isForceUpdate");
                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }
                // The preference is only ever set to true here; turning the flag off does not
                // clear it in this method.
                if (StoreConfig.nativeCheckoutEnabled)
                    PrefsHelper.putBoolean("NativeCheckoutPrefs", true);
            }

            // Fonts are set up from the root document whether or not addon flags were present.
            AppConfig.initFonts(storeJson, baseContext);
            if (storeJson.has("default_country")) {
                AppConfig.DEFAULT_COUNTRY = storeJson.getString("default_country");
            }

            if (storeJson.has("text_zipcode_enabled")) {
                StoreConfig.textZipcodeEnabled = storeJson.getBoolean("text_zipcode_enabled");
            }

            if (storeJson.has("force_default_country")) {
                AppConfig.FORCE_DEFAULT_COUNTRY = storeJson.getBoolean("force_default_country");
            }
            if (storeJson.has("default_language")) {
                StoreConfig.defaultLanguage = storeJson.getString("default_language");
            }
            if (storeJson.has("iso_currency_code")) {
                StoreConfig.isoCurrencyCode = storeJson.getString("iso_currency_code");
            }

            // A currency code saved in preferences overrides the store's default; an empty saved
            // value keeps the code from the document.
            try { //Overwrite the default currency with the one the user selected before.
                String iso_code = PrefsHelper.getString("selected_currency_code");
                if (!iso_code.isEmpty()) {
                    StoreConfig.isoCurrencyCode = iso_code;
                }
            } catch (Exception exception) {
                MyApplicationKt.logException(exception, false);
                exception.printStackTrace();
            }

            if (storeJson.has("storedata")) {
                // In preview mode the package name and the other platform's app id from storedata
                // are not applied.
                if (!AppConfig.HAS_PREVIEW_MODE_ENABLED) {
                    if (storeJson.getJSONObject("storedata").has("android_package_name")) {
                        AppConfig.PACKAGE_NAME = storeJson.getJSONObject("storedata").getString("android_package_name");
                    }
                    if (storeJson.getJSONObject("storedata").has("ios_appid"))
                        AppConfig.IOS_APP_ID = storeJson.getJSONObject("storedata").getString("ios_appid");
                }
            }

            if (storeJson.has("logo")) {
                AppConfig.APP_LOGO_URL = storeJson.getString("logo");
            }

            //Set Dynamic Urls for Assets.
            AppConfig.ImageUrls.init(storeJson);

            // Everything up to the end of this block depends on addonconfig being present; without
            // it these statics, including the bottom bar object, keep their earlier values.
            if (storeJson.has("addonconfig")) {
                StoreConfig.addonConfigJson = storeJson.getJSONObject("addonconfig");
                AppConfig.ADD_ON_CONFIG = storeJson.getJSONObject("addonconfig");
                // Chat is set up only when the chat flag from addon flags is true, which is why
                // the flags are read before this block; tool and android_key are required.
                if (StoreConfig.addonConfigJson.has("chat") && StoreConfig.chatEnabled) {
                    ChatLauncher.setChatProvider(StoreConfig.addonConfigJson.getJSONObject("chat").getString("tool"));
                    ChatLauncher.chatKey = StoreConfig.addonConfigJson.getJSONObject("chat").getString("android_key");
                    if (StoreConfig.addonConfigJson.getJSONObject("chat").has("chat_html"))
                        ChatLauncher.htmlTemplate = StoreConfig.addonConfigJson.getJSONObject("chat").getString("chat_html");
                    if (StoreConfig.addonConfigJson.getJSONObject("chat").has("chaticon_img_url")) {
                        ChatLauncher.chatUrl = StoreConfig.addonConfigJson.getJSONObject("chat").getString("chaticon_img_url");
                    }
                    ChatLauncher.disableZopimChat();
                }

                if (StoreConfig.addonConfigJson.has("locked_routes")) {
                    StoreConfig.lockedRoutes = StoreConfig.addonConfigJson.getJSONArray("locked_routes");
                }

                if (StoreConfig.addonConfigJson.has("contact_for_price_tag")) {
                    StoreConfig.contactForPriceTag = StoreConfig.addonConfigJson.getString("contact_for_price_tag");
                }

                // The form config is put in a new object under the same key before Gson maps it
                // onto DynamicFormConfig.
                if (StoreConfig.addonConfigJson.has("custom_form_config")) {
                    JSONObject customFormConfig = new JSONObject();
                    customFormConfig.put("custom_form_config", StoreConfig.addonConfigJson.getJSONObject("custom_form_config"));
                    Gson gson = new Gson();
                    StoreConfig.dynamicFormConfig = new DynamicFormConfig();
                    StoreConfig.dynamicFormConfig = gson.fromJson(customFormConfig.toString(), DynamicFormConfig.class);
                }

                if (StoreConfig.addonConfigJson.has("locked_routes_config")) {
                    StoreConfig.lockedRoutesConfig = StoreConfig.addonConfigJson.getJSONObject("locked_routes_config");
                    if (StoreConfig.lockedRoutesConfig.has("bg_color"))
                        StoreConfig.lockedRouteBgColor = StoreConfig.lockedRoutesConfig.getString("bg_color");
                    if (StoreConfig.lockedRoutesConfig.has("button_color"))
                        StoreConfig.lockedRouteButtonColor = StoreConfig.lockedRoutesConfig.getString("button_color");
                    if (StoreConfig.lockedRoutesConfig.has("logo"))
                        StoreConfig.lockedRouteLogo = StoreConfig.lockedRoutesConfig.getString("logo");
                }

                if (StoreConfig.addonConfigJson.has("productCustomizer")) {
                    if (StoreConfig.addonConfigJson.getJSONObject("productCustomizer").has("product_name"))
                        StoreConfig.itemCustomizorName = StoreConfig.addonConfigJson.getJSONObject("productCustomizer").getString("product_name");
                    if (StoreConfig.addonConfigJson.getJSONObject("productCustomizer").has("retail_price"))
                        StoreConfig.itemCustomizorRetailPrice = StoreConfig.addonConfigJson.getJSONObject("productCustomizer").getDouble("retail_price");
                    if (StoreConfig.addonConfigJson.getJSONObject("productCustomizer").has("selling_price"))
                        StoreConfig.itemCustomizorSellingPrice = StoreConfig.addonConfigJson.getJSONObject("productCustomizer").getDouble("selling_price");
                }

                if (StoreConfig.addonConfigJson.has("custom_registration_url")) {
                    AppConfig.CUSTOM_REGISTRATION_URL = StoreConfig.addonConfigJson.getString("custom_registration_url");
                    // URL-based registration is on exactly when the custom URL is non-empty.
                    AppConfig.URL_BASED_REGISTRATION_ENABLED = AppConfig.CUSTOM_REGISTRATION_URL.length() > 0;
                }
                if (StoreConfig.addonConfigJson.has("box_cart_logic")) {
                    JSONObject jBoxCartLogicFlags = new JSONObject();
                    jBoxCartLogicFlags = StoreConfig.addonConfigJson.getJSONObject("box_cart_logic");
                    if (jBoxCartLogicFlags.has("config")) {
                        if (jBoxCartLogicFlags.getJSONObject("config").has("bg_color_cart")) {
                            StoreConfig.boxLogicProductBgColor = jBoxCartLogicFlags.getJSONObject("config").getString("bg_color_cart");
                        }
                    }
                    if (jBoxCartLogicFlags.has("flags")) {
                        if (jBoxCartLogicFlags.getJSONObject("flags").has("android_enabled")) {
                            StoreConfig.boxLogicAndroidEnabled = jBoxCartLogicFlags.getJSONObject("flags").getBoolean("android_enabled");
                        }
                        if (jBoxCartLogicFlags.getJSONObject("flags").has("hide_quantity_manipulator_in_cart_enabled")) {
                            StoreConfig.hideQtyManipulator = jBoxCartLogicFlags.getJSONObject("flags").getBoolean("hide_quantity_manipulator_in_cart_enabled");
                        }
                        if (jBoxCartLogicFlags.getJSONObject("flags").has("show_free_enabled")) {
                            StoreConfig.showFreeEnabled = jBoxCartLogicFlags.getJSONObject("flags").getBoolean("show_free_enabled");
                        }
                    }
                    // The box product is built from the same box_cart_logic object; when one is
                    // returned its name is translated with its own name as fallback and it is
                    // tagged in its custom attributes.
                    StoreConfig.boxProduct = ProductParser.parseProduct(jBoxCartLogicFlags);
                    if (StoreConfig.boxProduct != null) {
                        String txt_name = Translation.translate(CartPageStrings.INSTANCE.getLabelEmptyBoxProductName(), StoreConfig.boxProduct.name);
                        StoreConfig.boxProduct.setName(txt_name);
                        StoreConfig.boxProduct.customAttributes.put("isBoxProduct", true);
                    }
                    if (jBoxCartLogicFlags.has("logic")) {
                        if (jBoxCartLogicFlags.getJSONObject("logic").has("value")) {
                            // logic.value must be numeric for getDouble; a non-numeric value
                            // throws and aborts the rest of applyStoreConfig.
                            if (jBoxCartLogicFlags.getJSONObject("logic").get("value") != null) {
                                StoreConfig.BoxlogicValue = jBoxCartLogicFlags.getJSONObject("logic").getDouble("value");
                            }
                        }
                    }
                }
                // Runs only when addonconfig exists, after StoreConfig.addonConfigJson has been
                // replaced with this document's object.
                RewardManager.loadRewardConfig();
                if (StoreConfig.addonConfigJson.has("multiple_geos")) {
                    AppConfig.MULTIPLE_GEO_LOCATION_ENABLED = true;
                }

                if (StoreConfig.addonConfigJson.has("product_image")) {
                    // aspect_ratio and aspect_fill are both required once product_image is
                    // present.
                    AppConfig.PRODUCT_IMG_ASPECT_RATIO = (float) StoreConfig.addonConfigJson.getJSONObject("product_image").getDouble("aspect_ratio");
                    AppConfig.PRODUCT_IMG_ASPECT_FILL = StoreConfig.addonConfigJson.getJSONObject("product_image").getBoolean("aspect_fill");
                }

                //Load custom pages javascript
                if (StoreConfig.addonConfigJson.has("pages")) {
                    StoreConfig.customPageJavascript = StoreConfig.addonConfigJson.getJSONObject("pages").getString("custom_script");
                }
                if (StoreConfig.addonConfigJson.has("restricted_cart_limit")) {
                    StoreConfig.restricted_cart_limit = StoreConfig.addonConfigJson.getInt("restricted_cart_limit");
                }
                // The placeholder is cleared on every run with addonconfig; the URL is stored only
                // when the brand placeholder flag is on and the URL is non-empty.
                StoreConfig.globalPlaceholder = null;
                if (brand_placeholder && StoreConfig.addonConfigJson.has("global_placeholder_url") && StoreConfig.addonConfigJson.getString("global_placeholder_url").length() > 0) {
                    StoreConfig.globalPlaceholderURL = StoreConfig.addonConfigJson.getString("global_placeholder_url");
                }

                if (StoreConfig.addonConfigJson.has("deeplinks")) {
                    if (StoreConfig.addonConfigJson.getJSONObject("deeplinks").has("invalid_keywords")) {
                        StoreConfig.invalidDeeplinkKeywords = StoreConfig.addonConfigJson.getJSONObject("deeplinks").getString("invalid_keywords");
                    }
                    if (StoreConfig.addonConfigJson.getJSONObject("deeplinks").has("auto_mapp")) {
                        AppConfig.AUTO_MAPP_ENABLED_KARTROCKET = StoreConfig.addonConfigJson.getJSONObject("deeplinks").getBoolean("auto_mapp");
                    }
                }

                if (StoreConfig.addonConfigJson.has("quantity_break")) {
                    if (StoreConfig.addonConfigJson.getJSONObject("quantity_break").has("group_product_type")) {
                        DiscountTiers.useQuantitySum = StoreConfig.addonConfigJson.getJSONObject("quantity_break").getBoolean("group_product_type");
                    }
                }

                if (StoreConfig.addonConfigJson.has("postAffiliatePro")) {
                    if (StoreConfig.addonConfigJson.getJSONObject("postAffiliatePro").has("appTrackingLink")) {
                        StoreConfig.postAffiliateProAppTrackingLink = StoreConfig.addonConfigJson.getJSONObject("postAffiliatePro").getString("appTrackingLink");
                    }
                }

                if (StoreConfig.addonConfigJson.has("social_login")) {
                    if (StoreConfig.addonConfigJson.getJSONObject("social_login").has("google_client_id")) {
                        StoreConfig.google_client_id = StoreConfig.addonConfigJson.getJSONObject("social_login").getString("google_client_id");
                    }
                }

                // Read from the root document but only inside this block; parsePage uses this
                // object to override each page's bottom bar.
                if (storeJson.has("bottom_bar")) {
                    StoreConfig.bottomBarObject = storeJson.getJSONObject("bottom_bar");
                } else {
                    StoreConfig.bottomBarObject = null;
                }

                // These two objects, unlike most keys here, are reset to null when absent, so an
                // earlier value does not survive.
                if (StoreConfig.addonConfigJson.has("bottom_toolbar")) {
                    StoreConfig.bottomSheetObject = StoreConfig.addonConfigJson.getJSONObject("bottom_toolbar");
                } else {
                    StoreConfig.bottomSheetObject = null;
                }

                if (StoreConfig.addonConfigJson.has("discount_text")) {
                    StoreConfig.discountText = StoreConfig.addonConfigJson.getJSONObject("discount_text");
                } else {
                    StoreConfig.discountText = null;
                }

                if (StoreConfig.addonConfigJson.has("onboard_page")) {
                    StoreConfig.onBoardPage = StoreConfig.addonConfigJson.getJSONObject("onboard_page");
                }

                if (StoreConfig.addonConfigJson.has("custom_registration")) {
                    StoreConfig.customRegistration = StoreConfig.addonConfigJson.getJSONObject("custom_registration");
                }

                if (StoreConfig.addonConfigJson.has("webview")) {
                    StoreConfig.webView = StoreConfig.addonConfigJson.getJSONObject("webview");
                    if (StoreConfig.addonConfigJson.getJSONObject("webview").has("validate_ssl_certificate")) {
                        StoreConfig.sslCertificateValidationEnabled = StoreConfig.addonConfigJson.getJSONObject("webview").getBoolean("validate_ssl_certificate");
                    }
                }

                if (StoreConfig.addonConfigJson.has("blynk")) {
                    StoreConfig.blynk = StoreConfig.addonConfigJson.getJSONObject("blynk");
                    if (StoreConfig.blynk.has("hide_outofstock_variants"))
                        StoreConfig.hide_outofstock_variants = StoreConfig.blynk.getBoolean("hide_outofstock_variants");
                    if (StoreConfig.blynk.has("hide_instock_status"))
                        StoreConfig.hide_instock_status = StoreConfig.blynk.getBoolean("hide_instock_status");
                }

                // Sets the flag parseFilters reads to decide whether earlier filter selections are
                // carried over.
                if (StoreConfig.addonConfigJson.has("filter")) {
                    JSONObject jFilter = StoreConfig.addonConfigJson.getJSONObject("filter");
                    if (jFilter.has("mapping")) {
                        JSONObject jMapping = jFilter.getJSONObject("mapping");
                        if (jMapping.has("shouldResetFilterValuesAlways")) {
                            StoreConfig.disabledAlreadySelectedFilter = jMapping.getBoolean("shouldResetFilterValuesAlways");
                        }
                    }
                }

                if (StoreConfig.addonConfigJson.has("cart_ribbon_enabled_pages")) {
                    StoreConfig.cart_ribbon_enabled_pages = StoreConfig.addonConfigJson.getString("cart_ribbon_enabled_pages");
                }

                //Get customise Onboarding Screen
                if (StoreConfig.addonConfigJson.has("onboarding_config")) {
                    StoreConfig.onBoardingConfig = StoreConfig.addonConfigJson.getJSONObject("onboarding_config");
                }

                if (StoreConfig.addonConfigJson.has("default_variant")) {
                    StoreConfig.default_variant = StoreConfig.addonConfigJson.getString("default_variant");
                }

                try {
                    // When custom_toast is absent the checks below use whatever config object is
                    // already stored.
                    if (StoreConfig.addonConfigJson.has("custom_toast"))
                        StoreConfig.customToastConfig = StoreConfig.addonConfigJson.getJSONObject("custom_toast");

                    if (StoreConfig.customToastConfig.has("toast_type")) {
                        // Only the exact type string customV1 turns the custom toast on; colors
                        // and font size are copied whenever toast_type exists.
                        if (StoreConfig.customToastConfig.getString("toast_type").equals("customV1")) {
                            StoreConfig.customToastEnabled = true;
                        }

                        if (StoreConfig.customToastConfig.has("bg_color")) {
                            StoreConfig.bg_color = StoreConfig.customToastConfig.getString("bg_color");
                        }

                        if (StoreConfig.customToastConfig.has("font_color")) {
                            StoreConfig.font_color = StoreConfig.customToastConfig.getString("font_color");
                        }

                        if (StoreConfig.customToastConfig.has("android_font_size")) {
                            StoreConfig.android_font_size = StoreConfig.customToastConfig.getString("android_font_size");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            if (storeJson.has("shopify_auto_login")) {
                StoreConfig.shopifyAutoLogin = storeJson.getJSONObject("shopify_auto_login");
            }

            // platform, storeUrl, name, isActive and isTrial are required; a missing one returns
            // false with the earlier settings already applied.
            AppConfig.STORE_PLATFORM = storeJson.getString("platform");
            AppConfig.STORE_URL = storeJson.getString("storeUrl");
            AppConfig.APP_NAME = storeJson.getString("name");
            // Lower-cased and trimmed at the ends only; for example " My Store " becomes "my
            // store".
            AppConfig.APP_NAME_NO_SPACE = storeJson.getString("name").toLowerCase().trim();
            AppConfig.STORE_IS_ACTIVE = storeJson.getBoolean("isActive");

            if (storeJson.has("maintenanceMode"))
                AppConfig.MAINTENANCE_MODE_ON = storeJson.getBoolean("maintenanceMode");
            else
                AppConfig.MAINTENANCE_MODE_ON = false;

            AppConfig.STORE_IS_TRIAL = storeJson.getBoolean("isTrial");
            Integer version = baseContext.getPackageManager().getPackageInfo(baseContext.getPackageName(), 0).versionCode;
            // Continues only when no forced update applies, preview mode is on, or the installed
            // version code reaches the minimum. With a forced update, a minimum of 40 and version
            // 38, everything after this is skipped and the method still returns true. forcedupdate
            // is only read when the first two tests fail.
            if (!AppConfig.SHOULD_FORCE_UDPATE || AppConfig.HAS_PREVIEW_MODE_ENABLED || (version >= StoreConfig.addonConfigJson.getJSONObject("forcedupdate").getInt("minVersion"))) {
                // An inactive store skips all remaining settings, including pages and categories,
                // and still returns true.
                if (AppConfig.STORE_IS_ACTIVE) {

                    // Preparing information about default page JSON objects for each page(Account Page, Product Page, Order Summary Page, Checkout etc.
                    if (storeJson.has("default-pages")) {
                        // Replaced only when present; otherwise the checks below use the earlier
                        // default pages object.
                        AppConfig.DEFAULT_PAGES_JSON = storeJson.getJSONObject("default-pages");
                    }

                    try {

                        // The account logo lookup has its own try, so a malformed account page
                        // does not stop the rest.
                        if (AppConfig.DEFAULT_PAGES_JSON.has("account-page")) {
                            if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("account-page").has("config")) {
                                if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("account-page").getJSONObject("config").has("logo_url")) {
                                    AppConfig.MY_ACCOUNT_LOGO_URL = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("account-page").getJSONObject("config").getString("logo_url");

                                }

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Preparing information about product page default config parameters.
                    if (AppConfig.DEFAULT_PAGES_JSON.has("product-page")) {
                        // auto_select_optionvalues is read here and again from the flags object
                        // built below.
                        if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("product-page").has("flags")) {
                            if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("product-page").getJSONObject("flags").has("auto_select_optionvalues")) {
                                StoreConfig.autoSelectOptionValues = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("product-page").getJSONObject("flags").getBoolean("auto_select_optionvalues");
                            }
                        }

                        try {
                            // Product page widgets are read in their own try; a bad value skips
                            // only the rest of this group.
                            JSONObject productPageObject = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("product-page");

                            if (productPageObject.has("widgets")) {
                                JSONObject widgetObject = productPageObject.getJSONObject("widgets");

                                if (widgetObject.has("max_quantity"))
                                    AppConfig.MAX_CART_QUANTITY = widgetObject.getInt("max_quantity");
                                if (widgetObject.has("buyButton")) {
                                    JSONObject buyButtonObject = widgetObject.getJSONObject("buyButton");

                                    if (buyButtonObject.has("hide_buy_button_tag"))
                                        AppConfig.HIDE_BUY_BUTTON_TAG = buyButtonObject.getString("hide_buy_button_tag");

                                }

                                if (widgetObject.has("options") && widgetObject.getJSONObject("options").has("inventory_management")) {
                                    AppConfig.INVENTORY_MANAGEMENT = widgetObject.getJSONObject("options").getString("inventory_management");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Preparing information about Order Summary page default config parameters.
                    if (AppConfig.DEFAULT_PAGES_JSON.has("order_summary_page")) {
                        // Both order summary flags and the zero coupon code are optional and
                        // copied only when present.
                        if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("order_summary_page").has("flags")) {
                            if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("order_summary_page").getJSONObject("flags").has("hide_couponcode_box")) {
                                AppConfig.ORDERSUMMARY_HIDE_COUPONCODE_BOX = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("order_summary_page").getJSONObject("flags").getBoolean("hide_couponcode_box");
                            }
                            // Check if zero discount coupon is enabled.
                            if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("order_summary_page").getJSONObject("flags").has("zero_discount_coupon")) {
                                AppConfig.ZERO_DISCOUNT_COUPON = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("order_summary_page").getJSONObject("flags").getBoolean("zero_discount_coupon");
                            }
                        }

                        if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("order_summary_page").has("config")) {
                            if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("order_summary_page").getJSONObject("config").has("zero_coupon_code")) {
                                AppConfig.ZERO_DISCOUNT_COUPON_CODE = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("order_summary_page").getJSONObject("config").getString("zero_coupon_code");
                            }
                        }
                    }

                    // Preparing information about Cart page default config parameters.
                    if (AppConfig.DEFAULT_PAGES_JSON.has("cart_page")) {
                        // The platform string chooses which of two sales channel flags is read;
                        // both need cart_page to have a flags object, which the checks after this
                        // branch also require.
                        if (AppConfig.STORE_PLATFORM.equals("Shopify")) {
                            StoreConfig.shopifyMobileSalesChannelEnabled = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").getBoolean("shopify_mchannel_enabled");
                        } else if (AppConfig.STORE_PLATFORM.equals("KartRocket")) {
                            StoreConfig.krMobileSalesChannelEnabled = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").getBoolean("kr_mapp_enabled");
                        }

                        if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").has("disable_shipping_method")) {
                            AppConfig.DISABLE_SHIPPING_RATES = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").getBoolean("disable_shipping_method");
                        }

                        if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").has("alternate_checkout_flow")) {
                            AppConfig.ALTERNATE_CHECKOUT_FLOW = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").getBoolean("alternate_checkout_flow");
                        }

                        if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").has("hide_couponcode_box")) {
                            AppConfig.HIDE_COUPONCODE_BOX = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("flags").getBoolean("hide_couponcode_box");
                        }

                        if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").has("config")) {
                            if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("config").has("plus_minus_button_color")) {
                                AppConfig.PLUS_MINUS_BUTTON_COLOR = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("config").getString("plus_minus_button_color");
                            }

                            if (AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("config").has("add_notes_character_max")) {
                                AppConfig.ADD_NOTES_CHARACTER_MAX = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("config").getInt("add_notes_character_max");
                            }

                            // Preparing information about default route parameters for different platforms
                            AppConfig.ROUTE_WOOCOMMERCE_CART = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("cart_page").getJSONObject("config").getString("route_cart");

                        }

                    } else {
                        // Without cart_page the sales channel comes from addon flags when present;
                        // otherwise both channel flags default to true and the cart route becomes
                        // "cart".
                        if (storeAdditionalPropsConfig != null && storeAdditionalPropsConfig.has("shopifyMobileSalesChannelEnabled")) {
                            StoreConfig.shopifyMobileSalesChannelEnabled = storeAdditionalPropsConfig.getBoolean("shopifyMobileSalesChannelEnabled");
                        } else {
                            StoreConfig.shopifyMobileSalesChannelEnabled = true;
                            StoreConfig.krMobileSalesChannelEnabled = true;
                            AppConfig.ROUTE_WOOCOMMERCE_CART = "cart";
                        }
                    }

                    // Preparing information from default product page parameters

                    JSONObject productPageFlags = AppConfig.DEFAULT_PAGES_JSON.has("product-page") ? AppConfig.DEFAULT_PAGES_JSON.getJSONObject("product-page").optJSONObject("flags") : null;
                    // An empty object makes every has() check below false, so absent flags leave
                    // their fields unchanged.
                    if (productPageFlags == null) productPageFlags = new JSONObject();

                    if (productPageFlags.has("auto_select_optionvalues"))
                        StoreConfig.autoSelectOptionValues = productPageFlags.getBoolean("auto_select_optionvalues");

                    if (productPageFlags.has("showShopifyOptionsInDropdown"))
                        StoreConfig.showShopifyOptionsInDropdown = productPageFlags.getBoolean("showShopifyOptionsInDropdown");

                    if (productPageFlags.has("write_review_images"))
                        StoreConfig.writeReviewImageEnabled = productPageFlags.getBoolean("write_review_images");

                    // Preparing information about global default icons.

                    if (storeJson.has("icons")) {
                        // Icons are read in their own try; each empty-state and toolbar icon is
                        // copied only when present.
                        try {
                            AppConfig.ICONS = storeJson.getJSONObject("icons");

                            if (AppConfig.ICONS.has("android")) {
                                AppConfig.ANDROID_ICONS = AppConfig.ICONS.getJSONObject("android");

                                if (AppConfig.ANDROID_ICONS.has("empty_state_cart_page"))
                                    AppConfig.EMPTY_STATE_CART_PAGE = AppConfig.ANDROID_ICONS.getString("empty_state_cart_page");

                                if (AppConfig.ANDROID_ICONS.has("empty_state_search_results_page"))
                                    AppConfig.EMPTY_STATE_SEARCH_RESULTS_PAGE = AppConfig.ANDROID_ICONS.getString("empty_state_search_results_page");

                                if (AppConfig.ANDROID_ICONS.has("empty_state_wishlist_page"))
                                    AppConfig.EMPTY_STATE_WISHLIST_PAGE = AppConfig.ANDROID_ICONS.getString("empty_state_wishlist_page");

                                if (AppConfig.ANDROID_ICONS.has("empty_state_notification_page"))
                                    AppConfig.EMPTY_STATE_NOTIFICATION_PAGE = AppConfig.ANDROID_ICONS.getString("empty_state_notification_page");

                                if (AppConfig.ANDROID_ICONS.has("out_of_stock"))
                                    AppConfig.OUT_OF_STOCK_IMAGE_URL = AppConfig.ANDROID_ICONS.getString("out_of_stock");

                                if (AppConfig.ANDROID_ICONS.has("toolbar_cart_icon"))
                                    AppConfig.TOOLBAR_CART_ICON = AppConfig.ANDROID_ICONS.getString("toolbar_cart_icon");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //Preparing information about Font Size(Default Configuration for Text Size Variables)

                    if (storeJson.has("font_size")) {
                        // Each font size is optional; selling_price_label and product_name_label
                        // must be integers when present.
                        AppConfig.FONT_SIZE = storeJson.getJSONObject("font_size");

                        if (AppConfig.FONT_SIZE.has("selling_price_label"))
                            AppConfig.SELLING_PRICE_LABEL = AppConfig.FONT_SIZE.getInt("selling_price_label");

                        if (AppConfig.FONT_SIZE.has("product_name_label"))
                            AppConfig.PRODUCT_NAME_LABEL = AppConfig.FONT_SIZE.getInt("product_name_label");
                    }
                    if (storeJson.has("apidata"))
                        StorePlatformHelper.applyStoreSettings(storeJson.getJSONObject("apidata"));
                    if (storeJson.has("analytics")) {
                        // tool and android_key are required; an empty key clears the tool, so
                        // analytics is treated as off.
                        AppConfig.ANALYTICS = storeJson.getJSONObject("analytics").getString("tool");
                        AppConfig.ANALYTIC_KEY = storeJson.getJSONObject("analytics").getString("android_key");
                        if (AppConfig.ANALYTIC_KEY.length() == 0) {
                            AppConfig.ANALYTICS = "";
                        }

                        SharedPreferences Analytics = baseContext.getSharedPreferences("Analytics", 0);
                        SharedPreferences.Editor prefsEditor = Analytics.edit();
                        prefsEditor.putString("Analytics", AppConfig.ANALYTICS);
                        prefsEditor.putString("AnalyticId", AppConfig.ANALYTIC_KEY);
                        // commit writes the preferences synchronously before the analytics helper
                        // is initialized below.
                        prefsEditor.commit();


                        if (storeJson.getJSONObject("analytics").has("facebook_app_id") && !storeJson.getJSONObject("analytics").getString("facebook_app_id").isEmpty()) {
                            AppConfig.FACEBOOK_SDK_APPID = storeJson.getJSONObject("analytics").getString("facebook_app_id");
                        }

                        // The SDK flag turns on when the stored app id is non-empty, whether it
                        // came from this document or an earlier run.
                        if (AppConfig.FACEBOOK_SDK_APPID.length() > 0)
                            AppConfig.FACEBOOK_SDK_ENABLED = true;

                        AnalyticsHelper.initialize(baseContext.getApplicationContext(), MyApplicationKt.application.getInstance());
                    }

                    if (storeJson.has("colors")) {
                        // primary_color, toolbar_color, primary_color_dark and accent_color are
                        // required; the others have fallbacks and sit in their own try.
                        AppConfig.PRIMARY_COLOR = storeJson.getJSONObject("colors").getString("primary_color");

                        if (storeJson.getJSONObject("colors").has("chat_button_color"))
                            AppConfig.CHAT_BUTTON_COLOR = storeJson.getJSONObject("colors").getString("chat_button_color");

                        if (storeJson.getJSONObject("colors").has("review_star_color"))
                            AppConfig.REVIEW_STAR_COLOR = storeJson.getJSONObject("colors").getString("review_star_color");

                        if (storeJson.getJSONObject("colors").has("apply_filter_button_color"))
                            AppConfig.APPLY_FILTER_BUTTON_COLOR = storeJson.getJSONObject("colors").getString("apply_filter_button_color");


                        AppConfig.TOOLBAR_COLOR = storeJson.getJSONObject("colors").getString("toolbar_color");
                        AppConfig.SYSTEM_BAR_COLOR = storeJson.getJSONObject("colors").getString("primary_color_dark");
                        AppConfig.ACCENT_COLOR = storeJson.getJSONObject("colors").getString("accent_color");


                        try {
                            // badge_color and badge_text_color are required inside this try; a
                            // missing one skips every color after it in the group.
                            AppConfig.BADGE_COLOR = storeJson.getJSONObject("colors").getString("badge_color");
                            AppConfig.BADGE_TEXT_COLOR = storeJson.getJSONObject("colors").getString("badge_text_color");
                            if (storeJson.getJSONObject("colors").has("option_value_color"))
                                AppConfig.OPTION_VALUE_COLOR = storeJson.getJSONObject("colors").getString("option_value_color");
                            else AppConfig.OPTION_VALUE_COLOR = AppConfig.PRIMARY_COLOR;

                            if (storeJson.getJSONObject("colors").has("out_of_stock_color"))
                                AppConfig.OUT_OF_STOCK_COLOR = storeJson.getJSONObject("colors").getString("out_of_stock_color");

                            // The native implementation of Share Button.
                            if (storeJson.getJSONObject("colors").has("share_button_color"))
                                AppConfig.SHARE_BUTTON_COLOR = storeJson.getJSONObject("colors").getString("share_button_color");

                            // Discount, vendor and buy button colors fall back to the accent color
                            // set above, which is why the accent color is read first.
                            if (storeJson.getJSONObject("colors").has("discount_color")) {
                                AppConfig.DISCOUNT_TEXT_COLOR = storeJson.getJSONObject("colors").getString("discount_color");
                            } else {
                                AppConfig.DISCOUNT_TEXT_COLOR = AppConfig.ACCENT_COLOR;
                            }
                            if (storeJson.getJSONObject("colors").has("sub_collection_color")) {
                                AppConfig.SUB_COLLECTION_COLOR = storeJson.getJSONObject("colors").getString("sub_collection_color");
                            } else {
                                AppConfig.SUB_COLLECTION_COLOR = AppConfig.TOOLBAR_COLOR;
                            }

                            if (storeJson.getJSONObject("colors").has("vendor_color")) {
                                AppConfig.VENDOR_TEXT_COLOR = storeJson.getJSONObject("colors").getString("vendor_color");
                            } else {
                                AppConfig.VENDOR_TEXT_COLOR = AppConfig.ACCENT_COLOR;
                            }

                            if (storeJson.getJSONObject("colors").has("buy_button_color")) {
                                AppConfig.BUY_BUTTON_COLOR = storeJson.getJSONObject("colors").getString("buy_button_color");
                            } else {
                                AppConfig.BUY_BUTTON_COLOR = AppConfig.ACCENT_COLOR;
                            }

                            if (storeJson.getJSONObject("colors").has("toolbar_content_color")) {
                                AppConfig.TOOLBAR_CONTENT_COLOR = storeJson.getJSONObject("colors").getString("toolbar_content_color");
                            } else {
                                AppConfig.TOOLBAR_CONTENT_COLOR = "#FFFFFF";
                            }

                            if (storeJson.getJSONObject("colors").has("primary_button_text_color")) {
                                AppConfig.PRIMARY_BUTTON_TEXT_COLOR = storeJson.getJSONObject("colors").getString("primary_button_text_color");
                            }

                            if (storeJson.getJSONObject("colors").has("outline_button_color")) {
                                AppConfig.LOGIN_ATTRIBUTED_TEXT_COLOR = storeJson.getJSONObject("colors").getString("outline_button_color");
                            }
                        } catch (Exception e) {
                            MyApplicationKt.logException(e, false);
                            e.printStackTrace();
                        }
                    }

                    // Four currency codes are mapped to string resources; any other value is used
                    // as given, for example a literal symbol string.
                    if (storeJson.getString("priceFormat").equals("INR")) {
                        StoreConfig.setPriceFormat(baseContext.getApplicationContext().getResources().getString(R.string.INR));
                    } else if (storeJson.getString("priceFormat").equals("USD")) {
                        StoreConfig.setPriceFormat(baseContext.getApplicationContext().getResources().getString(R.string.USD));
                    } else if (storeJson.getString("priceFormat").equals("GBP")) {
                        StoreConfig.setPriceFormat(baseContext.getApplicationContext().getResources().getString(R.string.GBP));
                    } else if (storeJson.getString("priceFormat").equals("EUR")) {
                        StoreConfig.setPriceFormat(baseContext.getApplicationContext().getResources().getString(R.string.EUR));
                    } else {
                        StoreConfig.setPriceFormat(storeJson.getString("priceFormat"));
                    }
                    StoreConfig.setrPriceFormat("");
                    // With priceSuffix the symbol moves to the suffix format: for "USD" the suffix
                    // gets the resource string and the prefix becomes empty.
                    if (storeJson.has("priceSuffix") && storeJson.getBoolean("priceSuffix")) {
                        StoreConfig.setrPriceFormat(StoreConfig.getPriceFormat());
                        StoreConfig.setPriceFormat("");
                    }

                    if (storeJson.has("currency_comma_enabled")) {
                        StoreConfig.currency_comma_enabled = storeJson.getBoolean("currency_comma_enabled");
                    } else {
                        StoreConfig.currency_comma_enabled = false;
                    }

                    // A missing decimal places value is stored as -1, and missing separators as
                    // empty strings.
                    if (storeJson.has("currency_decimal_places")) {
                        StoreConfig.currencyDecimalPlaces = (storeJson.getInt("currency_decimal_places"));
                    } else {
                        StoreConfig.currencyDecimalPlaces = -1;
                    }

                    if (storeJson.has("currency_grouping_separator")) {
                        PriceFormatter.groupingSeparator = (storeJson.getString("currency_grouping_separator"));
                    } else {
                        PriceFormatter.groupingSeparator = "";
                    }

                    if (storeJson.has("currency_decimal_separator")) {
                        PriceFormatter.decimalSeparator = (storeJson.getString("currency_decimal_separator"));
                    } else {
                        PriceFormatter.decimalSeparator = "";
                    }
                    // The onboarding config is wrapped under its key and mapped with Gson; a
                    // failure only prints and leaves the previous model.
                    if (StoreConfig.onboardingPreferencesEnabled && StoreConfig.onBoardingConfig != null) {
                        try {
                            Gson gson = new Gson();
                            JSONObject customFormConfig = new JSONObject();
                            customFormConfig.put("onboarding_config", StoreConfig.onBoardingConfig);
                            StoreConfig.onboardingPageModel = gson.fromJson(customFormConfig.toString(), OnboardingPageModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    if (storeJson.has("deeplinking")) {
                        // mappings is required under deeplinking, and each mapping needs type,
                        // value, title and path; one bad mapping returns false.
                        JSONArray jMappings = storeJson.getJSONObject("deeplinking").getJSONArray("mappings");
                        List<DeepLinkMapping> mappingList = new ArrayList<>();
                        for (int i = 0; i < jMappings.length(); i++) {
                            JSONObject mObj = jMappings.getJSONObject(i);
                            DeepLinkMapping mapping = new DeepLinkMapping();
                            mapping.setType(mObj.getString("type"));
                            mapping.setValue(mObj.getString("value"));
                            mapping.setName(mObj.getString("title"));
                            mapping.setPath(mObj.getString("path"));
                            mappingList.add(mapping);
                        }
                        StoreConfig.deepLinkMappings = mappingList;
                    }

                    // pages is required; this is the object parsePage reads for every page handle.
                    StoreConfig.setPagesJSONObject(storeJson.getJSONObject("pages"));

                    try {
                        // Category parsing has its own try, so a bad categories value does not
                        // change the method's result.
                        parseCategories(storeJson.getJSONObject("categories"));
                    } catch (Exception e) {
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
            // Any uncaught exception ends here; the settings written before it stay in place.
            return false;
        }
        return true;
    }

    /**
     * Builds cart products like parseCartProducts, reading product and variant ids, inventory and
     * price, but instead of weight and limits it reads three optional boolean delivery, pickup and
     * shipping conditions. Integer and float fields are parsed from text, so a malformed number
     * skips only that item, and stock is in when the available quantity is above zero.
     */
    public static List<Product> parseZapietProducts(JSONArray cartProductArray) {
        List<Product> productList = new ArrayList<>();
        try {
            for (int i = 0; i < cartProductArray.length(); i++) {
                try {
                    JSONObject obj = (JSONObject) cartProductArray.get(i);

                    Product product = new Product();
                    if (obj.has("product_id"))
                        product.setProductID(obj.optString("product_id"));
                    if (obj.has("variant_id"))
                        product.setOptionString(obj.optString("variant_id"));
                    if (obj.has("inventory_quantity"))
                        product.setAvailableQuantity(Integer.valueOf(obj.optString("inventory_quantity")));
                    if (obj.has("price"))
                        product.setSellingPrice(Float.valueOf(obj.optString("price")));
                    if (obj.has("zapietConditionalDelivery"))
                        product.setZapietConditionalDelivery(obj.getBoolean("zapietConditionalDelivery"));
                    if (obj.has("zapietConditionalPickup"))
                        product.setZapietConditionalPickup(obj.getBoolean("zapietConditionalPickup"));
                    if (obj.has("zapietConditionalShipping"))
                        product.setZapietConditionalShipping(obj.getBoolean("zapietConditionalShipping"));

                    if (product.getAvailableQuantity() > 0)
                        product.setIsStockAvailable(true);
                    else
                        product.setIsStockAvailable(false);

                    productList.add(product);
                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * Runs translateCategories over the categories already stored and stores the result. Names are
     * overwritten in place, so a category whose key has no translation keeps its last name, and
     * categories stored with an empty key are left untouched.
     */
    public static void refreshCategories() {
        try {
            StoreConfig.setCategories(translateCategories(StoreConfig.getCategories()));
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }
}
