/*
 * Builds a vertical stack of product sections by asking a fresh FeaturedProductsAdapter for one
 * view per section and adding each view as a child, with no recycling. Each setData discards the
 * previous children and adapter. It routes the adapter's five callbacks to the single
 * ItemClickListener set through setOnItemClickedListener, so that listener must be set before any
 * callback fires.
 */
package com.qualaro.widget.featured;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.model.Product;
import app.model.ProductSection;
import app.model.WidgetItem;

import com.qualaro.widget.gridview.ProductGridView;
import com.qualaro.widget.horizontalview.HorizontalRecyclerView;

import java.util.List;

/**
 * Featured widget
 */
public class ProductContainerView extends LinearLayout {
    FeaturedProductsAdapter adapter;
    Context context;

    public ProductContainerView(Context co) {
        super(co);
        context = co;
        setOrientation(LinearLayout.VERTICAL);
        setFocusable(false);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    public void setData(List<ProductSection> data,
                              WidgetItem config,
                              int index) {
        // Old section views are removed first so repeated calls do not stack duplicate sections.
        this.removeAllViews();
        adapter = new FeaturedProductsAdapter(context);
        adapter.bindData(data,config,index);
        adapter.notifyDataSetChanged();
        // Each callback is forwarded with no null check and under a different name, with arguments
        // in the same order. For example, onVariantSelected reaches onQuantityChange and
        // onCartAction reaches onScrollChange.
        adapter.setListener(new FeaturedProductsAdapter.FeaturedProductListener() {
            @Override
            public void onProductCheckChanged(int selected, Product p, boolean isChecked) {
                listener.onItemClick(selected, p, isChecked);
            }

            @Override
            public void onVariantSelected(int selected, int row) {
                listener.onQuantityChange(selected, row);
            }

            @Override
            public void onProductSelected(int selected, int pos) {
                listener.onSelectionChange(selected, pos);
            }

            @Override
            public void onCartAction(int pos, int intentType) {
                listener.onScrollChange(pos, intentType);
            }

            @Override
            public void onHtmlCellTapped(Product p, ProductGridView gv, HorizontalRecyclerView lv) {
                listener.onSectionBind(p, gv, lv);
            }
        });

        // Adds one child per section, built with no view to reuse; an empty list leaves the
        // container empty.
        for(int i=0; i<data.size(); i++){
            this.addView(adapter.getView(i, null, this));
        }
    }

    public interface ItemClickListener {
        void onItemClick(int selected, Product p, boolean isChecked);

        void onQuantityChange(int selected, int quantity);

        void onSelectionChange(int selected, int position);

        void onScrollChange(int position, int intentType);

        void onSectionBind(Product p, ProductGridView gv, HorizontalRecyclerView lv);
    }

    private ItemClickListener listener;

    public void setOnItemClickedListener(ItemClickListener listener) {
        this.listener = listener;
    }

}
