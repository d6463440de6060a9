package com.qualaro.robin.click;

import android.view.View;

/**
 * A click listener that forwards a fixed item position and the clicked view to a callback.
 */
public final class PositionClickListener implements View.OnClickListener {

    /**
     * Captured at construction, so if the item moves, clicks report this position until a new
     * listener is set.
     */
    final int position;
    final ItemClickCallback callback;

    public PositionClickListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The view is passed so the callback can tell which child was tapped.
        callback._internalCallbackOnClick(position, view);
    }

    /**
     * An interface to receive callbacks from PositionClickListener.
     */
    public interface ItemClickCallback {
        void _internalCallbackOnClick(int position, View view);
    }
}
