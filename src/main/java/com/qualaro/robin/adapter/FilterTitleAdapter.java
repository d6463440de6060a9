/*
 * Supplies rows for a list of product filter titles and highlights the row at the selected
 * position. setData must be called before the list asks for a count, because items starts as null.
 * Each label is looked up in the "filter" → "mapping" object of the global addon config JSON. When
 * that config is absent or has no entry, the filter's own title is shown. The selected row takes
 * its colours from AppConfig, picked by AppUtils.useToolbarContentColor; other rows use fixed
 * resource colours.
 */
package com.qualaro.robin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.AppConfig;
import app.data.model.StoreSettings;
import app.model.ProductFilter;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AppUtils;

import java.util.List;

public class FilterTitleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ProductFilter> items;
    private int selectedPosition = 0;
    private Context context;

    public FilterTitleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces both the list and the highlighted index. The adapter does not notify itself, so the
     * caller must call notifyDataSetChanged to redraw.
     */
    public void setData(List<ProductFilter> items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterTitleViewHolder holder;
        String  filetrTitle="";
        // A view is inflated and its holder stored as the tag only when no recycled view is given;
        // otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_filter_title, null);
            holder = new FilterTitleViewHolder();
            holder.titleText = convertView.findViewById(R.id.filter_title);
            holder.container = convertView.findViewById(R.id.parent);
            convertView.setTag(holder);
        } else {
            holder = (FilterTitleViewHolder) convertView.getTag();
        }
        if (StoreSettings.addonConfigJson != null){
            String filetr= items.get(position).getFilterTitle();
            // Dots are replaced before the lookup, so a title "a.b" is looked up under the key
            // "a_dot_b".
            if (filetr.contains("."))
                filetr= filetr.replace(".", "_dot_");

            try {
                filetrTitle=  StoreSettings.addonConfigJson.getJSONObject("filter").getJSONObject("mapping").getString(filetr);
            } catch (Exception e){
                filetrTitle= items.get(position).getFilterTitle();
                MyApplicationKt.logException(e, false);
            }
        } else {
            filetrTitle = items.get(position).getFilterTitle();
        }
        holder.titleText.setText(filetrTitle);
        // Both branches set the background and text colours, because a recycled view may still
        // carry the highlight from another position.
        if (position == selectedPosition) {
            if (AppUtils.useToolbarContentColor()){
                holder.container.setBackgroundColor(Color.parseColor(AppConfig.TOOLBAR_CONTENT_COLOR));
                holder.titleText.setTextColor(Color.parseColor(AppConfig.TOOLBAR_COLOR));
            } else {
                holder.container.setBackgroundColor(Color.parseColor( AppConfig.PRIMARY_COLOR));
                holder.titleText.setTextColor(Color.parseColor(AppConfig.TOOLBAR_CONTENT_COLOR));
            }
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.content_text));
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.almost_white_color));

        }
        return convertView;
    }

    static class FilterTitleViewHolder {
        TextView titleText;
        RelativeLayout container;
    }
}
