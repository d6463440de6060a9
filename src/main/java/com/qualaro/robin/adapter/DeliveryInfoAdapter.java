/*
 * Shows shipping-availability rows, each with a message and a green check or red cross icon chosen
 * from isAvailable. Items arrive through setItems after construction, and each row caches its two
 * views in a DeliveryInfoHolder tag for reuse.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.model.ShippingAvailability;

import com.jayleighs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class DeliveryInfoAdapter extends BaseAdapter {
    private Context context;
    private List<ShippingAvailability> items;
    private LayoutInflater inflater;

    public DeliveryInfoAdapter(Context context) {
        // The inflater is obtained once here and reused by every getView call.
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces the list reference only; getCount reads items directly, so this must run before the
     * list asks for rows.
     */
    public void setItems(List<ShippingAvailability> items) {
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
        DeliveryInfoHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_delivery_info, null);
            holder = new DeliveryInfoHolder();
            holder.messageView = convertView.findViewById(R.id.delivery_text);
            holder.availabilityImage = convertView.findViewById(R.id.available_img);
            convertView.setTag(holder);
        } else {
            holder = (DeliveryInfoHolder) convertView.getTag();
        }
        holder.messageView.setText(items.get(position).getMessage());
        // Both branches set a drawable, so a recycled row never keeps the previous row's icon.
        if (items.get(position).isAvailable()) {
            holder.availabilityImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_done_green));
        } else {
            holder.availabilityImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_close_red));
        }
        return convertView;
    }

    static class DeliveryInfoHolder {
        FontTextView messageView;
        ImageView availabilityImage;
    }
}
