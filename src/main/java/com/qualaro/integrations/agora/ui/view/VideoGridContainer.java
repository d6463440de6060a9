// The live video's container: holds the users' video views, the first user full size and the others in a row at the
// bottom, and keeps a stats entry per user in the screen's stats registry.
package com.qualaro.integrations.agora.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.features.live.stats.RtcStatsRegistry;

/**
 * uidList gives the drawing order and views maps each key to its surface; both change together in
 * add and remove.
 */
public class VideoGridContainer extends RelativeLayout {
    private final List<Integer> uidList = new ArrayList<>();
    private final Map<Integer, SurfaceView> views = new HashMap<>();
    /**
     * Optional; when null, views are still laid out but no stats entries are kept.
     */
    private RtcStatsRegistry statsManager;

    public VideoGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatsManager(RtcStatsRegistry manager) {
        statsManager = manager;
    }

    public void addUserVideoSurface(int uid, SurfaceView surface, boolean isLocal) {
        if (surface == null) return;
        // The local user always uses key 0, so the caller's uid for the local surface is ignored,
        // and its stats entry under 0 is a LocalStats.
        int id = isLocal ? 0 : uid;
        if (views.containsKey(id)) return;
        // The local surface goes to the front, so it becomes the full-size view; a remote one goes
        // to the end, e.g. remote 7 and then local gives the order [0, 7].
        if (isLocal) uidList.add(0, id); else uidList.add(id);
        views.put(id, surface);
        if (statsManager != null) statsManager.addUserStats(id, isLocal);
        requestGridLayout();
    }

    public void removeUserVideo(int uid, boolean isLocal) {
        int id = isLocal ? 0 : uid;
        if (!views.containsKey(id)) return;
        // The cast makes List.remove(Object) remove the uid value rather than the element at index
        // uid.
        uidList.remove((Integer) id);
        views.remove(id);
        if (statsManager != null) statsManager.removeUserStats(id);
        requestGridLayout();
    }

    /**
     * Rebuilds the whole layout from uidList each time: index 0 fills the container, and each
     * later view is a quarter of the screen width wide and 4/3 as tall, aligned to the bottom. On
     * a 1080 px wide screen, small is 270, so tiles are 270 by 360, with the second view at left 0
     * and the third at 270.
     */
    private void requestGridLayout() {
        removeAllViews();
        int count = uidList.size();
        int small = getResources().getDisplayMetrics().widthPixels / 4;
        for (int i = 0; i < count; i++) {
            int uid = uidList.get(i);
            SurfaceView surface = views.get(uid);
            // A surface still attached to a parent is detached first, since addView rejects a
            // child that already has a parent.
            if (surface.getParent() != null) ((ViewGroup) surface.getParent()).removeView(surface);
            LayoutParams params = i == 0
                    ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LayoutParams(small, small * 4 / 3);
            if (i > 0) {
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.leftMargin = (i - 1) * small;
                // Media-overlay z-order draws these surfaces above the full-size one, which would
                // otherwise cover them.
                surface.setZOrderMediaOverlay(true);
            }
            addView(surface, params);
        }
    }
}
