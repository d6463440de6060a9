/*
 * Turns touch events into swipe callbacks. onTouch feeds each event to a GestureDetector whose
 * listener classifies a fling by its dominant axis. The result is reported as four flags, and
 * exactly one of them is true on each call.
 */
package com.qualaro.robin.kotlin.dialogs;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class SwipeTouchListener implements View.OnTouchListener {
    private Context context;
    // Callback arguments: up, down, right, left
    private Function4<? super Boolean, ? super Boolean, ? super Boolean, ? super Boolean, Unit> onSwipe;
    private GestureDetector detector;

    public SwipeTouchListener(Context context, Function4<? super Boolean, ? super Boolean, ? super Boolean, ? super Boolean, Unit> onSwipe) {
        this.context = context;
        this.onSwipe = onSwipe;
        detector = new GestureDetector(this.context, new SwipeGestureListener(this.onSwipe));
    }

    private static final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private Function4<? super Boolean, ? super Boolean, ? super Boolean, ? super Boolean, Unit> onSwipe;

        public SwipeGestureListener(Function4<? super Boolean, ? super Boolean, ? super Boolean, ? super Boolean, Unit> onSwipe) {
            super();
            this.onSwipe = onSwipe;
        }

        /**
         * Returning true here lets the detector keep tracking the gesture so that onFling can
         * fire.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement picks the axis, and equal displacements go to the
                // vertical branch. Distance and speed must both exceed 100 (pixels and pixels per
                // second); for example, dx = -150, dy = 40, velocityX = -800 reports a left swipe.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipe.invoke(false, false, true, false); // Swipe right
                        } else {
                            onSwipe.invoke(false, false, false, true); // Swipe left
                        }
                        return true;
                    }
                } else {
                    if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                        if (diffY > 0) {
                            onSwipe.invoke(false, true, false, false); // Swipe down
                        } else {
                            onSwipe.invoke(true, false, false, false); // Swipe up
                        }
                        return true;
                    }
                }
            } catch (Exception exception) {
                // Any failure while reading the events or running the callback is printed, and the
                // fling falls through to return false, leaving it unconsumed.
                exception.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result decides whether the view consumes the event.
        return detector.onTouchEvent(event);
    }
}
