package com.qualaro.robin.activity;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.features.ImageChooserDialog;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.adapter.ProductAdapter;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.ProductJsonParser;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.ArrayList;
import java.util.List;

/** The products of a search (extra keyword), of a collection (extra handle, or categoryId) or of an image search (extra image_url), under the title toolbarTitle. */
public class SearchResultsActivity extends AppCompatActivity {
    private ProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        ((TextView) findViewById(R.id.search_results_title)).setText(getIntent().getStringExtra("toolbarTitle"));
        adapter = new ProductAdapter(this, this);
        adapter.setProducts(new ArrayList<>());
        ((GridView) findViewById(R.id.search_results_grid)).setAdapter(adapter);

        String imageUrl = getIntent().getStringExtra("image_url");
        if (imageUrl != null) {
            ImageChooserDialog.searchImages(1, null, imageUrl, new JsonCallback<List>() {
                @Override
                public void onSuccess(List products) {
                    showProducts(products);
                }

                @Override
                public void onError(String error) {
                    MyApplicationKt.logException(new Exception(error), false);
                }
            });
            return;
        }
        String handle = getIntent().getStringExtra("handle");
        String categoryId = getIntent().getStringExtra("categoryId");
        String keyword = getIntent().getStringExtra("keyword");
        new Thread(() -> {
            List<Product> products = ProductJsonParser.parseProducts(keyword != null ? StoreApi.searchProducts(keyword, 1, "", "", "")
                    : handle != null
                    ? StoreApi.fetchProductByHandle(handle, 1, "", "", "", null)
                    : StoreApi.fetchCollectionProducts(categoryId, 1, "", "", ""));
            runOnUiThread(() -> showProducts(products));
        }).start();
    }

    private void showProducts(List<Product> products) {
        adapter.setProducts(products);
        adapter.notifyDataSetChanged();
    }
}
