/*
 * Feeds an Android list with one row per BlogLink. Each row is inflated from template_keywordlist
 * and shows the item's name in its key_text view. Rows are recycled: the first inflation stores a
 * holder in the view tag, and later calls read it back instead of searching the layout again.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.BlogLink;

import com.jayleighs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class BlogLinkAdapter extends BaseAdapter {

	public BlogLinkAdapter(Context context, List<BlogLink> keywords) {
		inflater = LayoutInflater.from(context);
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int pos) {
		return keywords.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public static class KeywordViewHolder {
		FontTextView keywordView;
	}

	/**
	 * Replaces only the backing list reference and sends no change notification, so the caller
	 * must call notifyDataSetChanged for the list to redraw with the new items.
	 */
	public void setKeywords(List<BlogLink> keywords) {
		this.keywords = keywords;
	}

	private List<BlogLink> keywords;
	private LayoutInflater inflater;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		KeywordViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.template_keywordlist, null);
			holder = new KeywordViewHolder();
			holder.keywordView = (FontTextView) convertView.findViewById(R.id.key_text);
			convertView.setTag(holder);
		} else {
			holder = (KeywordViewHolder) convertView.getTag();
		}
		holder.keywordView.setText(keywords.get(position).getName());

		return convertView;
	}

}
