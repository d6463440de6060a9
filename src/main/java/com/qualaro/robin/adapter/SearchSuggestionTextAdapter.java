/*
 * Shows plain suggestion strings, one per template_search row, in that row's
 * suggestion_product_textview. The list starts empty, so getCount is 0 until setSuggestions
 * supplies one. That setter only swaps the reference, and the caller must refresh the list view.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jayleighs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionTextAdapter extends BaseAdapter {

	public SearchSuggestionTextAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		suggestions = new ArrayList<String>();		
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public Object getItem(int pos) {
		return suggestions.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public static class SuggestionViewHolder {
		FontTextView suggestionView;
	}

	/**
	 * The given list is used as is, so later changes the caller makes to it show up on the next
	 * redraw.
	 */
	public void setSuggestions(List<String> suggestions) {
		this.suggestions = suggestions;
	}

	private List<String> suggestions;
	private LayoutInflater inflater;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SuggestionViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.template_search, null);
			holder = new SuggestionViewHolder();
			holder.suggestionView = (FontTextView) convertView
					.findViewById(R.id.suggestion_product_textview);
			convertView.setTag(holder);
		} else {
			holder = (SuggestionViewHolder) convertView.getTag();
		}
		holder.suggestionView.setText(suggestions.get(position));

		return convertView;
	}

}
