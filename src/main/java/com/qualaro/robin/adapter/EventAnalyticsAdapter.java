/*
 * Shows a list of name/value pairs in a RecyclerView, one row per NameValueItem, with the name and
 * the value in two text views. The adapter reads the caller's list directly, so the caller must
 * notify the adapter after changing it.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.NameValueItem;

import com.jayleighs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;

public class EventAnalyticsAdapter extends RecyclerView.Adapter<EventAnalyticsAdapter.EventAnalyticsViewHolder> {

    private ArrayList<NameValueItem> items;

    /**
     * The list is kept by reference and not copied, and the context argument is not stored. A null
     * list makes getItemCount throw.
     */
    public EventAnalyticsAdapter(ArrayList<NameValueItem> menus, Context context){
        this.items = menus;
    }
    @Override
    public EventAnalyticsAdapter.EventAnalyticsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take layout params from the
        // parent; RecyclerView adds the view itself later.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        android.view.View studentView = inflater.inflate(R.layout.item_event_analytics, parent, false);

        // Return a new holder instance
        EventAnalyticsAdapter.EventAnalyticsViewHolder viewHolder = new EventAnalyticsAdapter.EventAnalyticsViewHolder(studentView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EventAnalyticsViewHolder holder, int position) {
        // Get the data model based on position
        NameValueItem menuItem = items.get(position);

        // Set item views based on your views and data model
        holder.nameView.setText(menuItem.getName());
        holder.valueView.setText(menuItem.getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both text views are looked up once, when the holder is created, so binding a row only sets
     * text.
     */
    public static class EventAnalyticsViewHolder extends RecyclerView.ViewHolder {
        public FontTextView nameView;
        public FontTextView valueView;

        public EventAnalyticsViewHolder(View itemView) {
            super(itemView);
            nameView = (FontTextView) itemView.findViewById(R.id.tvName);
            valueView = (FontTextView) itemView.findViewById(R.id.tvValue);
        }
    }
}
