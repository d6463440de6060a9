/*
 * Lists sort option labels and highlights the one at selectedIndex with the accent color, 16-unit
 * text and bold type. The others use the primary text color, 15-unit text and the default
 * typeface. The list starts empty, so getCount is 0 until setItems supplies labels.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class SortByAdapter extends BaseAdapter {
    private Integer selectedIndex = 0;
    private Context context;
    private List<String> items;
    private LayoutInflater inflater;

    public SortByAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Only stores the index; rows show the change when the list next redraws them.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        SortByHolder holder;
        if (convertView == null) {
            holder = new SortByHolder();
            vi = inflater.inflate(R.layout.template_sort_by, null);
            holder.textView = vi.findViewById(R.id.sort_params_textview);
            vi.setTag(holder);
        } else {
            holder = (SortByHolder) convertView.getTag();
        }

        holder.textView.setText(items.get(position));

        // The boxed selectedIndex is unboxed for the comparison, so values are compared. Each
        // branch resets color, size and typeface because rows are recycled.
        if (selectedIndex == position) {
            holder.textView.setTextColor(Color.parseColor(AppConfig.ACCENT_COLOR));
            // setTextSize with a single argument takes scaled pixels.
            holder.textView.setTextSize(16);
            holder.textView.setTypeface(AppConfig.TYPEFACE_BOLD);
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.primary_text_color));
            holder.textView.setTextSize(15);
            holder.textView.setTypeface(AppConfig.TYPEFACE_DEFAULT);
        }

        return vi;
    }

    static class SortByHolder {
        FontTextView textView;
    }
}
