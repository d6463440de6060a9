/*
 * Lists quantity discount tiers as one sentence per row, built from each tier's quantity and
 * price. Items are supplied through setItems, and each row keeps its text view in a DiscountHolder
 * tag.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.DiscountTier;
import app.model.StoreConfig;

import com.jayleighs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class DiscountAdapter extends BaseAdapter {
    private List<DiscountTier> items;
    private LayoutInflater inflater;

    public DiscountAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must be called before rows are requested, since getCount reads the list directly.
     */
    public void setItems(List<DiscountTier> items) {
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

        DiscountHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.template_discount, null);
            holder = new DiscountHolder();

            holder.descriptionView = convertView.findViewById(R.id.discount_description);
            convertView.setTag(holder);
        } else {
            holder = (DiscountHolder) convertView.getTag();
        }
        // With a quantity of 5, a price format of "$" and a price of 9.99, the row reads "5 or
        // more for $9.99"; whatever getPriceFormat returns sits directly before the price.
        holder.descriptionView.setText(items.get(position).getDiscountQuantity().toString() + " or more for " + StoreConfig.getPriceFormat() + items.get(position).getDiscountPrice().toString());
        return convertView;
    }

    static class DiscountHolder {
        FontTextView descriptionView;
    }
}
