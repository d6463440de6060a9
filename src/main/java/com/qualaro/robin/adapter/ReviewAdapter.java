/*
 * Lists product reviews, binding each review's title, content, customer name and rating into a
 * template_reviews row. The list starts empty and addReviews appends to it, so successive loads
 * accumulate, and the list view must be told to refresh afterwards. Recycled rows reuse a holder
 * kept in the view tag.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.ProductReview;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.CustomRatingBar;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends BaseAdapter {

	public ReviewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		reviews = new ArrayList<ProductReview>();
	}

	@Override
	public int getCount() {
		return reviews.size();
	}

	@Override
	public Object getItem(int pos) {
		return reviews.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	static class ReviewViewHolder {
		FontTextView contentView;
		CustomRatingBar ratingBar;
		FontTextView customerNameView;
		FontTextView titleView;
	}

	private List<ProductReview> reviews;
	private LayoutInflater inflater;

	/**
	 * Appends rather than replaces, so passing the same page twice shows its reviews twice.
	 */
	public void addReviews(List<ProductReview> newReviews) {
		reviews.addAll(newReviews);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ReviewViewHolder holder;
		if (convertView == null) {
			holder = new ReviewViewHolder();
			convertView = inflater.inflate(R.layout.template_reviews, null);
			holder.contentView = (FontTextView) convertView
					.findViewById(R.id.review_content_textview);
			holder.customerNameView = (FontTextView) convertView
					.findViewById(R.id.customername_textview);
			holder.titleView = (FontTextView) convertView
					.findViewById(R.id.review_title_textview);
			holder.ratingBar = (CustomRatingBar) convertView
					.findViewById(R.id.rating_bar);
			convertView.setTag(holder);
		} else {
			holder = (ReviewViewHolder) convertView.getTag();
		}
		// Any exception while binding is logged, and the row is still returned holding whatever
		// was set before the failure.
		try {
			ProductReview review = reviews.get(position);
			holder.titleView.setText(review.getReviewTitle());
			holder.contentView.setText(review.getReviewContent());
			holder.customerNameView.setText(review.getCustomerName());
			holder.ratingBar.setScore(review.getRating());
			// An empty title hides its view so no blank line shows; the else branch restores the
			// view for recycled rows that had hidden it.
			if (review.getReviewTitle().isEmpty()) {
				holder.titleView.setVisibility(View.GONE);
			} else {
				holder.titleView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			MyApplicationKt.logException(e, false);
			e.printStackTrace();
		}
		return convertView;
	}
}
