/*
 * Feeds an Android list with one row per ProductFeed, showing each feed's title rather than a name
 * in the shared template_keywordlist row. Recycled rows keep their holder in the view tag, so only
 * the text is reset for each position.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.ProductFeed;

import com.jayleighs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class KeywordTitleAdapter extends BaseAdapter {

	public KeywordTitleAdapter(Context context, List<ProductFeed> titles) {
		inflater = LayoutInflater.from(context);
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int pos) {
		return titles.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public static class KeywordTitleViewHolder {
		FontTextView titleView;
	}

	/**
	 * Swaps the list reference without notifying observers; getCount and getView read the new list
	 * on the next redraw that the caller triggers.
	 */
	public void setTitles(List<ProductFeed> titles) {
		this.titles = titles;
	}

	private List<ProductFeed> titles;
	private LayoutInflater inflater;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		KeywordTitleViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.template_keywordlist, null);
			holder = new KeywordTitleViewHolder();
			holder.titleView = (FontTextView) convertView
					.findViewById(R.id.key_text);
			convertView.setTag(holder);
		} else {
			holder = (KeywordTitleViewHolder) convertView.getTag();
		}
		holder.titleView.setText(titles.get(position).getTitle());

		return convertView;
	}

}
