// The live video's container (Agora OpenLive sample's VideoGridContainer): holds the users' video views, the first user
// full size and the others in a row at the bottom, each with its stats text when stats are enabled.
package com.qualaro.integrations.agora.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.features.live.stats.NetworkStats;
import app.core.features.live.stats.RtcStatsRegistry;

public class VideoGridContainer extends RelativeLayout implements Runnable {
    private static final int STATS_REFRESH_INTERVAL = 2000;
    private final List<Integer> uidList = new ArrayList<>();
    private final Map<Integer, SurfaceView> views = new HashMap<>();
    private final Map<Integer, TextView> statsViews = new HashMap<>();
    private RtcStatsRegistry statsManager;

    public VideoGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatsManager(RtcStatsRegistry manager) {
        statsManager = manager;
    }

    public void addUserVideoSurface(int uid, SurfaceView surface, boolean isLocal) {
        if (surface == null) return;
        int id = isLocal ? 0 : uid;
        if (views.containsKey(id)) return;
        if (isLocal) uidList.add(0, id); else uidList.add(id);
        views.put(id, surface);
        if (statsManager != null) statsManager.addUserStats(id, isLocal);
        requestGridLayout();
    }

    public void removeUserVideo(int uid, boolean isLocal) {
        int id = isLocal ? 0 : uid;
        if (!views.containsKey(id)) return;
        uidList.remove((Integer) id);
        views.remove(id);
        statsViews.remove(id);
        if (statsManager != null) statsManager.removeUserStats(id);
        requestGridLayout();
    }

    private void requestGridLayout() {
        removeAllViews();
        removeCallbacks(this);
        int count = uidList.size();
        int small = getResources().getDisplayMetrics().widthPixels / 4;
        for (int i = 0; i < count; i++) {
            int uid = uidList.get(i);
            SurfaceView surface = views.get(uid);
            if (surface.getParent() != null) ((ViewGroup) surface.getParent()).removeView(surface);
            LayoutParams params = i == 0
                    ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LayoutParams(small, small * 4 / 3);
            if (i > 0) {
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.leftMargin = (i - 1) * small;
                surface.setZOrderMediaOverlay(true);
            }
            addView(surface, params);
            if (statsManager != null && statsManager.isEnabled()) {
                TextView text = new TextView(getContext());
                text.setTextColor(Color.WHITE);
                statsViews.put(uid, text);
                addView(text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        if (statsManager != null && statsManager.isEnabled()) postDelayed(this, STATS_REFRESH_INTERVAL);
    }

    @Override
    public void run() {
        if (statsManager == null || !statsManager.isEnabled()) return;
        for (Map.Entry<Integer, TextView> e : statsViews.entrySet()) {
            NetworkStats data = statsManager.getStatsData(e.getKey());
            if (data != null) e.getValue().setText(data.toString());
        }
        postDelayed(this, STATS_REFRESH_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this);
    }
}
