/*
 * Shows a list of Country entries as rows, each with the country name, a flag image loaded from
 * its URL with Glide, and a chevron that points left under right-to-left layout and right
 * otherwise. RecyclerView calls onCreateViewHolder to inflate a row and cache its four child views
 * in the holder, then calls onBindViewHolder to fill them for a position. Row taps go to the
 * CountryClickListener, which must be set through setListener before any row is tapped.
 */
package com.qualaro.robin.kotlin.country;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.jayleighs.R;
import com.qualaro.robin.kotlin.onboarding.Country;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    private CountryClickListener listener;
    private final Context context;
    /**
     * Can be null when passed in, but onBindViewHolder and getItemCount fail on a null list
     * instead of treating it as empty.
     */
    private final List<Country> countries;

    public CountryAdapter(List<Country> countries, Context context) {
        this.countries = countries;
        this.context = context;
    }

    /**
     * Receives the Country of the tapped row. The adapter holds at most one listener at a time.
     */
    public interface CountryClickListener {
        void onCountryClick(Country country);
    }

    public final static class CountryViewHolder extends RecyclerView.ViewHolder {
        private final ShapeableImageView flagView;
        private final TextView nameView;
        private final LinearLayout layout;
        private final ImageView arrowView;

        /**
         * Each child is looked up once per inflated row. A missing id, or a view of another type,
         * fails here, so the row layout must contain all four ids.
         */
        public CountryViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            View child = view.findViewById(R.id.countryLogoId);
            Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.countryLogoId)");
            this.flagView = (ShapeableImageView) child;
            child = view.findViewById(R.id.tvCountryName);
            Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.tvCountryName)");
            this.nameView = (TextView) child;
            child = view.findViewById(R.id.countryViewLayout);
            Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.countryViewLayout)");
            this.layout = (LinearLayout) child;
            child = view.findViewById(R.id.arrow_img_id);
            Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.arrow_img_id)");
            this.arrowView = (ImageView) child;
        }

        public final ImageView getArrowView() {
            return this.arrowView;
        }

        public final ShapeableImageView getFlagView() {
            return this.flagView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final LinearLayout getLayout() {
            return this.layout;
        }
    }

    public final void setListener(CountryClickListener listener) {
        this.listener = listener;
    }

    public final CountryClickListener getListener() {
        return this.listener;
    }

    public void onBindViewHolder(CountryAdapter.CountryViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNull(countries);
        Country country = countries.get(position);
        holder.getNameView().setText(String.valueOf(country.getCountryName()));
        // String.valueOf turns a null URL into the text "null", and Glide is then asked to load
        // that text instead of the call failing.
        String img_url = String.valueOf(country.getImg_url());
        Glide.with(this.context).load(img_url).into(holder.getFlagView());
        Resources resources = this.context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        Configuration configuration = resources.getConfiguration();
        Intrinsics.checkNotNullExpressionValue(configuration, "context.resources.configuration");
        // A layout direction of 1 means right-to-left, so the left-pointing chevron is used. Every
        // other direction gets the right-pointing one.
        if (1 == configuration.getLayoutDirection()) {
            holder.getArrowView().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.exo_ic_chevron_left));
        } else {
            holder.getArrowView().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_chevron_right_black));
        }

        // A new listener is attached on every bind and replaces the one from the row's previous
        // position, so a tap always reports the Country bound last.
        holder.getLayout().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                CountryClickListener listener = CountryAdapter.this.getListener();
                // A tap before setListener has been called fails here instead of being ignored.
                Intrinsics.checkNotNull(listener);
                listener.onCountryClick(country);
            }
        });
    }

    public CountryAdapter.CountryViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_country_view, parent, false);

        Intrinsics.checkNotNullExpressionValue(view, "v");
        return new CountryViewHolder(view);
    }

    public int getItemCount() {
        Intrinsics.checkNotNull(this.countries);
        return this.countries.size();
    }
}
