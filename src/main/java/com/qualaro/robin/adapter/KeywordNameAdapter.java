/*
 * Feeds an Android list with one row per PageLink, showing each item's name in the key_text view
 * of a template_keywordlist row. A holder stored in the row's tag lets a recycled row skip the
 * view lookup, and setNames swaps the data without notifying the list.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.PageLink;

import com.jayleighs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class KeywordNameAdapter extends BaseAdapter {

	public KeywordNameAdapter(Context context, List<PageLink> names) {
		inflater = LayoutInflater.from(context);
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int pos) {
		return names.get(pos);
	}

	/**
	 * Ids are simply positions, so an id follows the slot rather than the PageLink when the list
	 * is replaced.
	 */
	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public static class KeywordNameViewHolder {

		FontTextView nameView;
	}

	public void setNames(List<PageLink> names) {
		this.names = names;
	}

	private List<PageLink> names;

	private LayoutInflater inflater;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		KeywordNameViewHolder holder;
		// A null convertView means no row is available for reuse, so one is inflated and its
		// holder attached to it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.template_keywordlist, null);
			holder = new KeywordNameViewHolder();
			holder.nameView = (FontTextView) convertView
					.findViewById(R.id.key_text);
			convertView.setTag(holder);
		} else {
			holder = (KeywordNameViewHolder) convertView.getTag();
		}
		holder.nameView.setText(names.get(position).getName());

		return convertView;
	}

}
