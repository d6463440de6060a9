/*
 * Lists a country's provinces by name for picking in the new-address flow. Tapping a name closes
 * NewAddressActivity.stateDialog and copies that name into NewAddressActivity.stateField, so both
 * static fields must be set before any row is clicked.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.Country;

import com.jayleighs.R;
import com.qualaro.robin.activity.NewAddressActivity;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class StatePickerAdapter extends BaseAdapter {
    private Context context;
    private List<Country.Province> items;

    public StatePickerAdapter(Context context, List<Country.Province> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps the list; rows pick up the new names when the list next redraws.
     */
    public void setItems(List<Country.Province> items) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StateHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_statepicker, null);
            holder = new StateHolder();
            holder.nameView = convertView.findViewById(R.id.textView_countryName);
            convertView.setTag(holder);
        } else {
            holder = (StateHolder) convertView.getTag();
        }
        Country.Province province = items.get(position);
        holder.nameView.setText(province.getStateName());
        // A new listener is attached on each call, so a recycled row always selects its current
        // position; only taps on the name text select it.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the field is filled with the chosen name.
                NewAddressActivity.stateDialog.dismiss();
                NewAddressActivity.stateField.setText(items.get(position).getStateName());
            }
        });

        return convertView;
    }

    class StateHolder {
        FontTextView nameView;
    }
}
