/*
 * Shows one HTML string as styled text in a pager page. newInstance stores the string in the
 * fragment's arguments, and onCreateView reads it back each time the view is built.
 */
package com.qualaro.robin.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** One page of ProductPagerAdapter: one section of the product's description (the argument content, html). */
public class ProductVPFragment extends Fragment {

    /**
     * The string goes into the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static ProductVPFragment newInstance(String content) {
        ProductVPFragment fragment = new ProductVPFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView content = new TextView(getContext());
        // If the "content" key is missing, the page shows no text instead of failing.
        content.setText(Html.fromHtml(requireArguments().getString("content", ""), Html.FROM_HTML_MODE_COMPACT));
        return content;
    }
}
