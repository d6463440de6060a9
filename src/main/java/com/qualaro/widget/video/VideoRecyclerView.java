/*
 * Vertical list that hosts the video banner adapter, passes its play, volume and refresh callbacks
 * on to an optional BlogClickListener, and pads itself from the config. The view shows nothing
 * until bindData runs: bindData sets padding and layout params from the JSON, then hands all data
 * to the adapter and rebinds every row.
 */
package com.qualaro.widget.video;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DeepLinkMapping;

import com.qualaro.robin.fragment.SuperFragment;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecyclerView extends RecyclerView {

    VideoAdapter adapter;
    public SuperFragment fragment;
    Context context;
    List<VideoItem> items;
    private BlogClickListener listener;
    private List<DeepLinkMapping> banners;

    public VideoRecyclerView(Context context) {
        super(context);
        new ArrayList<>();
        this.context = context;
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // fragment is still null at this point; the adapter receives the real fragment later,
        // through setData in bindData.
        setAdapter(adapter = new VideoAdapter(this.context, fragment));
        setNestedScrollingEnabled(true);
        // The callbacks go through this relay so the listener can be set or replaced after
        // construction; while none is set, the taps are ignored.
        adapter.setListener(new VideoAdapter.VideoActionListener() {
            @Override
            public void onPlayRequested(int position) {
                if (listener != null) listener.onPlayRequested(position);
            }

            @Override
            public void onVolumeToggled(int position) {
                if (listener != null) listener.onVolumeToggled(position);
            }

            @Override
            public void onRefreshRequested(int position) {
                if (listener != null) listener.onRefreshRequested(position);
            }
        });
    }
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public void bindData(List<DeepLinkMapping> banners, JSONObject data, int blogId, SuperFragment fragment, List<VideoItem> items, List<VideoItem> preloadItems) {
        try {
            int padding = 0;
           // padding is converted to px, for example 8 dp at density 3 gives 24 px. Left and right
           // always get it, top only when showTopBottomPadding is true, and bottom stays 0.
           if (data.has("padding"))
               padding = dpToPx(data.getInt("padding"));
            // A missing key throws JSONException. The catch then skips the padding and layout
            // params, but the data still reaches the adapter below.
            boolean showTopBottomPadding = data.getBoolean("showTopBottomPadding");



            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (showTopBottomPadding) {
                this.setPadding(padding, padding, padding, 0);
            } else {
                this.setPadding(padding, 0, padding, 0);
            }
            // The view fills the width and wraps its height. These are LinearLayout params, so
            // they suit a LinearLayout parent.
            this.setLayoutParams(layoutParams);
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }

        this.banners = banners;
        this.items = items;
        // The adapter parses the same JSON; its padding value is applied in dp as bottom padding
        // on each player view.
        adapter.setData(banners, data, blogId, fragment, items, preloadItems);
        adapter.notifyDataSetChanged();
    }

    public void setOnBlogClickListener(BlogClickListener listener) {
        this.listener = listener;
    }

    public interface BlogClickListener {
        void onPlayRequested(int position);

        void onVolumeToggled(int position);

        void onRefreshRequested(int position);

    }
}
