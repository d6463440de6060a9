/*
 * Shows a store-credit history list, one row per StoreCredit with its amount, creation date and
 * comment. getView inflates a row and caches its three text views in a CreditHistoryViewHolder tag
 * only when no recycled view is given. On every call it then fills those views from the item at
 * that position. Amounts are held in hundredths and are divided by 100 before PriceFormatter
 * formats them.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.StoreCredit;

import com.jayleighs.R;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class CreditHistoryAdapter extends BaseAdapter {
    /**
     * Replaced by the list passed to the constructor, which is kept as given, so changes to the
     * caller's list show here once the list is redrawn.
     */
    private List<StoreCredit> items = new ArrayList<>();
    private LayoutInflater inflater;

    public CreditHistoryAdapter(Context context, List<StoreCredit> creditDetail) {
        this.inflater = LayoutInflater.from(context);
        this.items = creditDetail;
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
        CreditHistoryViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.credit_history_repeatlist, null);
            holder = new CreditHistoryViewHolder();
            holder.creditText = (FontTextView) convertView.findViewById(R.id.credit_text);
            holder.commentText = (FontTextView) convertView.findViewById(R.id.comment);
            holder.dateText = (FontTextView) convertView.findViewById(R.id.date_txt);

            convertView.setTag(holder);
        } else {
            holder = (CreditHistoryViewHolder) convertView.getTag();
        }
        // Credits are kept in hundredths: a credit value of 1250 becomes 12.5 before formatting.
        float myFloat = Float.valueOf(items.get(position).getCredits()) /100;
        String rupee = PriceFormatter.formatPrice(myFloat);
        holder.creditText.setText(rupee);
        holder.dateText.setText(items.get(position).getCreatedAt());
        // Only the literal text "null", in any letter case, is shown as a dash. getCommentText
        // must not return a real null here, since equalsIgnoreCase is called on its result.
        boolean result = items.get(position).getCommentText().equalsIgnoreCase("null");
        if (result) {
            holder.commentText.setText("-");
        } else {
            holder.commentText.setText(items.get(position).getCommentText());
        }

        return convertView;
    }

    static class CreditHistoryViewHolder {
        FontTextView commentText;
        FontTextView creditText;
        FontTextView dateText;

        CreditHistoryViewHolder() {
        }
    }
}
