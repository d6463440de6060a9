/*
 * Shows product widgets as rows, each with a translated title and a nested horizontal product
 * strip fed by its own RecentlyViewedAdapter. Every bind builds a new RecentlyViewedAdapter from
 * that widget's product list and the source string passed to the constructor. It attaches that
 * adapter with a fresh LinearLayoutManager. A null widget list shows no rows.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.utils.Translation;

import java.util.ArrayList;

public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.WidgetViewHolder> {
    private Context context;
    private ArrayList<Product.ProductWidget> widgets;
    /**
     * productAdapter and productList hold only the values of the most recently bound widget.
     */
    RecentlyViewedAdapter productAdapter;
    ArrayList<Product> productList;
    String source;

    public static class WidgetViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RecyclerView productsRecycler;

        public WidgetViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.widgetTitle);
            this.productsRecycler = (RecyclerView) view.findViewById(R.id.rvWidgetList);
        }
    }

    public WidgetAdapter(Context context, ArrayList<Product.ProductWidget> productWidgets,String source) {
        this.widgets = productWidgets;
        this.context = context;
        this.source = source;
    }

    public void onBindViewHolder(WidgetViewHolder holder, final int position) {
        this.productList = this.widgets.get(position).getWidgetProductList();
        holder.titleView.setText(this.widgets.get(position).getWidget_title());
        // Replaces the title set on the line above with the result of Translation.translate for
        // the widget's translate key, which is also given the plain title.
        holder.titleView.setText(Translation.translate(this.widgets.get(position).getTranslate_key(), this.widgets.get(position).getWidget_title()));
        holder.titleView.setTypeface(AppConfig.TYPEFACE_BOLD);
        this.productAdapter = new RecentlyViewedAdapter(this.context, this.productList, this.source);
        // Tells the nested RecyclerView that its own size does not change with its adapter's
        // contents.
        holder.productsRecycler.setHasFixedSize(true);
        holder.productsRecycler.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
        holder.productsRecycler.setAdapter(this.productAdapter);
    }

    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_widget_product_adapter, parent, false);
        return new WidgetViewHolder(itemView);
    }

    public int getItemCount() {
        return this.widgets != null ? this.widgets.size() : 0;
    }
}
