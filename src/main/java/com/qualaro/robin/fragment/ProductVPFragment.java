package com.qualaro.robin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.model.Product;

import com.qualaro.robin.adapter.ProductAdapter;
import com.qualaro.robin.api.ProductJsonParser;
import com.qualaro.robin.api.StoreApi;

import java.util.ArrayList;
import java.util.List;

/** One page of ProductPagerAdapter: the products of the collection named by the argument categoryId, in a grid. */
public class ProductVPFragment extends Fragment {
    private ProductAdapter adapter;

    public static ProductVPFragment newInstance(String categoryId) {
        ProductVPFragment fragment = new ProductVPFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(2);
        adapter = new ProductAdapter(requireContext(), requireActivity());
        adapter.setProducts(new ArrayList<>());
        grid.setAdapter(adapter);
        String categoryId = requireArguments().getString("categoryId");
        new Thread(() -> {
            List<Product> products = ProductJsonParser.parseProducts(StoreApi.fetchCollectionProducts(categoryId, 1, "", "", ""));
            grid.post(() -> {
                adapter.setProducts(products);
                adapter.notifyDataSetChanged();
            });
        }).start();
        return grid;
    }
}
