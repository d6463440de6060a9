/*
 * Shows product attributes as name and value rows, rendering the value as HTML. Items come through
 * setItems, and each row caches its two text views in a SpecificationHolder tag.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.ProductAttribute;

import com.jayleighs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class SpecificationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProductAttribute> items;

    public SpecificationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must precede the first getCount, which reads the list directly.
     */
    public void setItems(List<ProductAttribute> items) {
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
        SpecificationHolder holder;
        if (convertView == null) {
            // Rows are inflated and looked up only when no recycled view is offered.
            convertView = inflater.inflate(R.layout.template_specifications, null);
            holder = new SpecificationHolder();
            holder.nameView = convertView.findViewById(R.id.spec_name_textview);
            holder.valueView = convertView.findViewById(R.id.spec_value_textview);
            convertView.setTag(holder);
        } else {
            holder = (SpecificationHolder) convertView.getTag();
        }
        ProductAttribute productAttribute = items.get(position);

        holder.nameView.setText(productAttribute.getName());
        // From Android N, compact mode separates block elements with single line breaks. Older
        // versions fall back to the one-argument fromHtml, which uses the legacy spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.valueView.setText(Html.fromHtml(productAttribute.getValue(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.valueView.setText(Html.fromHtml(productAttribute.getValue()));
        }
        return convertView;
    }

    static class SpecificationHolder {
        FontTextView nameView;
        FontTextView valueView;
    }
}
