/*
 * Shows sub-collection names as RecyclerView rows whose text background is tinted with
 * AppConfig.SUB_COLLECTION_COLOR. Tapping a row hands its Category to the listener registered
 * through setItemListener.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Category;
import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class SubCollectionAdapter extends RecyclerView.Adapter<SubCollectionAdapter.SubCollectionViewHolder> {

    private List<Category> items = new ArrayList<>();
    private OnItemClickListener itemListener;

    public class SubCollectionViewHolder extends RecyclerView.ViewHolder {
        FontTextView  titleView;
        public SubCollectionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.sub_colection_text);
            RelativeLayout headerLayout = itemView.findViewById(R.id.rel_head);
        }
    }

    /**
     * The list is kept by reference and the context is not stored.
     */
    public SubCollectionAdapter(Context context,List<Category> items) {
        this.items = items;
    }
    @Override
    public void onBindViewHolder(SubCollectionViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getName());
        int currentColor  = Color.parseColor(AppConfig.SUB_COLLECTION_COLOR);
        ((GradientDrawable)holder.titleView.getBackground()).setColor(currentColor);
        // itemListener is called without a null check, so setItemListener must be called before
        // the user taps a row. The position is captured at bind time.
        holder.itemView.setOnClickListener(v -> itemListener.onItemClick(items.get(position)));
    }

    @Override
    public SubCollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.subcollection_lists, parent, false);
        return new SubCollectionViewHolder(itemView);
    }

    public interface OnItemClickListener {
        void onItemClick(Category category);
    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Swaps in the list without notifying, so the caller must call notifyDataSetChanged for the
     * rows to change.
     */
    public void setItems(List<Category> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
