/*
 * Shows a two-column list of title/value pairs in a RecyclerView, each item being a map read
 * through its "Title" and "Value" keys. onCreateViewHolder inflates a row and looks up both text
 * views once. onBindViewHolder then applies the bold and default typefaces from AppConfig and sets
 * both texts for each position.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.widget.other.FontTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ExtraDetailsAdapter extends RecyclerView.Adapter<ExtraDetailsAdapter.ExtraDetailsViewHolder> {
    /**
     * Each map is expected to hold "Title" and "Value"; a missing key passes null to setText.
     */
    private ArrayList<HashMap<String, String>> items;

    public class ExtraDetailsViewHolder extends RecyclerView.ViewHolder {
        FontTextView titleText;
        FontTextView valueText;

        public ExtraDetailsViewHolder(View view) {
            super(view);
            this.titleText = (FontTextView) view.findViewById(R.id.desc_title);
            this.valueText = (FontTextView) view.findViewById(R.id.desc_value);
        }
    }

    public ExtraDetailsAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.items = items;
    }

    public void onBindViewHolder(ExtraDetailsViewHolder holder, int position) {
        new DecimalFormat("##.###");
        holder.titleText.setTypeface(AppConfig.TYPEFACE_BOLD);
        holder.valueText.setTypeface(AppConfig.TYPEFACE_DEFAULT);
        holder.titleText.setText(this.items.get(position).get("Title"));
        holder.valueText.setText(this.items.get(position).get("Value"));
    }

    public ExtraDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_extra_details, parent, false);
        return new ExtraDetailsViewHolder(itemView);
    }

    /**
     * Reads the list passed to the constructor, so that list must not be null.
     */
    public int getItemCount() {
        return this.items.size();
    }
}
