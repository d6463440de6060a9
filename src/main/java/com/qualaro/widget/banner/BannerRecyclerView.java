/*
 * Wraps a BannerAdapter in a RecyclerView with a vertical linear layout and nested scrolling
 * turned off. setData applies side padding and optional top padding from the JSON config to this
 * view. It then hands the same data and config to the adapter and refreshes it.
 */
package com.qualaro.widget.banner;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DeepLinkMapping;

import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerRecyclerView extends RecyclerView {

    public interface BlogClickListener {

    }

    Context context;

    BannerAdapter adapter;

    public BannerRecyclerView(Context context) {
        super(context);
        this.context = context;
        adapter = new BannerAdapter(context);
        setAdapter(adapter);
        setNestedScrollingEnabled(false);
        setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL
                , false));
        setOnBlogClickListener(new BlogClickListener() {

        });

    }


    public void setOnBlogClickListener(BlogClickListener l) {

    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }


    /**
     * Padding is converted to pixels here for the view's edges; the adapter reads the same padding
     * key again and converts it for each image's bottom padding.
     */
    public void setData(List<DeepLinkMapping> data, JSONObject conf, int numberPerRow) {
        try {
            int padding=0;
            if (conf.has("padding")) {
                padding=dpToPx(conf.getInt("padding"));
            }
            // A missing showTopBottomPadding throws, skipping the padding and layout params, but
            // the adapter update below still runs.
            boolean showTopBottomPadding = conf.getBoolean("showTopBottomPadding");

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The left, right and top edges get the padding when the flag is true, and the bottom
            // is always 0. For example, 10 dp at density 2 gives padding of (20, 20, 20, 0).
            if (showTopBottomPadding){
                setPadding(padding, padding, padding, 0);
            } else {
                setPadding(padding, 0, padding, 0);
            }

            setLayoutParams(layoutParams);
        } catch (JSONException je) {
            MyApplicationKt.logException(je, false);
            je.printStackTrace();
        }

        adapter.setData(data, conf, numberPerRow);
        adapter.notifyDataSetChanged();
    }

}
