/*
 * Loads one product list into a grid, where each product can be opened or wish-listed. An image
 * search (image_url or image_content extra) is sent at once and returns early. Otherwise the
 * keyword, handle or categoryId extra picks the request in loadProducts. The sort and filter
 * fields hold the current choices, and each change to them calls loadProducts again. loadProducts
 * fetches on a background thread and hands the list to showProducts on the UI thread.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.features.ImageChooserDialog;
import app.features.Wishlist;
import app.model.AppConfig;
import app.model.Category;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.adapter.ProductAdapter;
import com.qualaro.robin.adapter.SortByAdapter;
import com.qualaro.robin.adapter.SubCollectionAdapter;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.api.StorePlatformHelper;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.utils.analytics.AnalyticsKeys;
import com.qualaro.utils.AccountNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The products of a search (extra keyword), of a collection (extra handle, or categoryId) or of an image search (extra image_url,
 *  or the photo's image_content), under the title toolbarTitle; with the store's sort and filters, and a collection's sub-collections
 *  (a tapped one opens its link). */
public class SearchResultsActivity extends AppCompatActivity {
    /**
     * Request code that marks FilterActivity's result in onActivityResult.
     */
    private static final int FILTER_REQUEST = 1;
    private ProductAdapter adapter;
    /**
     * Both start empty and are sent with every request; the sort list and FilterActivity replace
     * them.
     */
    private String filter = "";
    private String sort = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        ((TextView) findViewById(R.id.search_results_title)).setText(getIntent().getStringExtra("toolbarTitle"));
        adapter = new ProductAdapter(this, this);
        // Starts with an empty list so the grid has an adapter with data before the first fetch
        // returns.
        adapter.setProducts(new ArrayList<>());
        // The wished state passed is the opposite of the one stored in the cart database, so each
        // tap toggles the product.
        adapter.setItemListener((product, position) -> Wishlist.setWished(this, product, !CartDatabase.isFavorite(product.getProductID(), MyApplicationKt.app.getDatabaseHelper())));
        GridView grid = findViewById(R.id.search_results_grid);
        grid.setAdapter(adapter);
        // The position maps straight to the adapter's item, so the grid and the adapter must hold
        // the same list.
        grid.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, ProductDetailsActivity.class)
                .putExtra("productID", ((Product) adapter.getItem(position)).getProductID()).putExtra("source", "Search Results")));

        String imageUrl = getIntent().getStringExtra("image_url");
        String imageContent = getIntent().getStringExtra("image_content");
        // Either extra alone is enough; searchImages is given both, for page 1.
        if (imageUrl != null || imageContent != null) {
            ImageChooserDialog.searchImages(1, imageContent, imageUrl, new JsonCallback<List>() {
                @Override
                public void onSuccess(List products) {
                    showProducts(products);
                }

                @Override
                public void onError(String error) {
                    MyApplicationKt.logException(new Exception(error), false);
                }
            });
            // Ends onCreate here, so image results never get the tracking, sort, filter or
            // sub-collections set up below.
            return;
        }
        String keyword = getIntent().getStringExtra("keyword");
        // With a keyword this logs a search event with that keyword, otherwise a category view
        // with the title; String.valueOf turns a missing title into the text "null".
        if (AppConfig.cleverTapEnabled) AnalyticsKeys.tracker.trackSearchOrCategory(this, keyword != null ? AnalyticsKeys.getSearchedProductEvent()
                : AnalyticsKeys.getCategoryViewedEvent(), keyword != null ? keyword : String.valueOf(getIntent().getStringExtra("toolbarTitle")));
        if (AppConfig.sortFilterEnabled) {
            findViewById(R.id.search_results_filter).setVisibility(View.VISIBLE);
            findViewById(R.id.search_results_filter).setOnClickListener(v -> startActivityForResult(new Intent(this, FilterActivity.class), FILTER_REQUEST));
            findViewById(R.id.search_results_sort).setVisibility(View.VISIBLE);
            findViewById(R.id.search_results_sort).setOnClickListener(v -> showSortList());
        }
        // With no categoryId extra nothing matches, since equals(null) is false, so the list is
        // empty and the sub-collection row stays hidden.
        List<Category> subCollections = subCollections(AppConfig.getCategories(), getIntent().getStringExtra("categoryId"));
        if (!subCollections.isEmpty()) {
            RecyclerView subCollectionList = findViewById(R.id.search_results_subcollections);
            subCollectionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            SubCollectionAdapter subCollectionAdapter = new SubCollectionAdapter(this, subCollections);
            // A tapped sub-collection is opened through AccountNavigator with "Search Results" as
            // its source.
            subCollectionAdapter.setItemListener(category -> AccountNavigator.openCategory(this, category, "Search Results"));
            subCollectionList.setAdapter(subCollectionAdapter);
            subCollectionList.setVisibility(View.VISIBLE);
        }
        loadProducts();
    }

    /**
     * Re-reads the extras on each call, and the first present extra wins in the order keyword,
     * handle, categoryId. Every request asks for page 1 with the current filter and sort.
     */
    private void loadProducts() {
        String handle = getIntent().getStringExtra("handle");
        String categoryId = getIntent().getStringExtra("categoryId");
        String keyword = getIntent().getStringExtra("keyword");
        // The network call runs off the main thread, and the result is posted back because the
        // adapter must only change on the UI thread.
        new Thread(() -> {
            List<Product> products = StorePlatformHelper.parseProductList(keyword != null ? StoreApi.searchProducts(keyword, 1, filter, sort, "")
                    : handle != null
                    ? StoreApi.fetchProductByHandle(handle, 1, filter, sort, "", null)
                    : StoreApi.fetchCollectionProducts(categoryId, 1, filter, sort, ""), MyApplicationKt.app.getDatabaseHelper(), true);
            runOnUiThread(() -> showProducts(products));
        }).start();
    }

    /**
     * Replaces the whole list; the image-search callback uses this too.
     */
    private void showProducts(List<Product> products) {
        adapter.setProducts(products);
        adapter.notifyDataSetChanged();
    }

    /** The sort list: the chosen order lists the products again. */
    private void showSortList() {
        List<String> keys = Arrays.asList(getResources().getStringArray(R.array.sort_by_keys));
        SortByAdapter sortAdapter = new SortByAdapter(this);
        sortAdapter.setItems(Arrays.asList(getResources().getStringArray(R.array.sort_by_titles)));
        // indexOf gives -1 when the current sort matches no key.
        sortAdapter.setSelectedIndex(keys.indexOf(sort));
        new AlertDialog.Builder(this).setAdapter(sortAdapter, (dialog, which) -> {
            // The tapped row index is used in both arrays, so sort_by_keys and sort_by_titles must
            // stay in the same order.
            sort = keys.get(which);
            loadProducts();
        }).show();
    }

    /** FilterActivity's Apply: the products are listed again with the chosen filters. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results leave filter unchanged and do not reload.
        if (requestCode == FILTER_REQUEST && resultCode == RESULT_OK) {
            filter = data.getStringExtra("filter");
            loadProducts();
        }
    }

    /** The sub-categories of the store's category that links to this collection. */
    private static List<Category> subCollections(List<Category> categories, String collectionId) {
        // Searches depth-first: each category is checked before its children, and the first match
        // in list order wins, returning that category's children.
        for (Category category : categories) {
            if (category.getValue().equals(collectionId)) return category.getChildArray();
            List<Category> found = subCollections(category.getChildArray(), collectionId);
            if (!found.isEmpty()) return found;
        }
        return new ArrayList<>();
    }
}
