/*
 * Presents shipping options as radio buttons labelled with a title and formatted price, with one
 * position checked. The selection lives in selectedPosition, which is 0 until setSelectedPosition
 * is called, and each getView compares it with its own position. Any failure while building a row
 * is logged, and the row view is returned as far as setup got.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import app.model.AppConfig;
import app.model.ProductItem;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.PriceFormatter;

import java.util.List;

public class ShippingAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<ProductItem> items;
    private int selectedPosition;

    public ShippingAdapter(Context context, List<ProductItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Redrawing every row after storing the new position unchecks the old button and checks the
     * new one.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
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
        ShippingHolder holder;
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.template_shipping_selector, null);
                holder = new ShippingHolder();
                holder.radioButton = convertView.findViewById(R.id.shipping_radiobutton);
                convertView.setTag(holder);
            } else {
                holder = (ShippingHolder) convertView.getTag();
            }

            // The label is the item title, a spaced hyphen, then the price from
            // PriceFormatter.formatPrice with false as its second argument.
            holder.radioButton.setText(
                    items.get(position).title
                            + " - " + PriceFormatter.formatPrice(items.get(position).price, false));

            holder.radioButton.setTypeface(AppConfig.TYPEFACE_DEFAULT);

            // Button tints are available from Lollipop on. Disabled buttons use light gray and
            // enabled ones the accent color, which Color.parseColor must be able to parse, or row
            // setup stops here and is logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_enabled}, //disabled
                                new int[]{android.R.attr.state_enabled} //enabled
                        },
                        new int[]{
                                Color.LTGRAY, //disabled
                                Color.parseColor(AppConfig.ACCENT_COLOR) //enabled
                        }
                );
                holder.radioButton.setButtonTintList(colorStateList);
            }

            // Both states are set explicitly because a recycled button would otherwise keep its
            // old check.
            if (selectedPosition == position)
                holder.radioButton.setChecked(true);
            else
                holder.radioButton.setChecked(false);
        } catch (Exception ex) {
            MyApplicationKt.logError(ex, false);
            ex.printStackTrace();
        }

        return convertView;
    }

    static class ShippingHolder {
        RadioButton radioButton;
    }
}
