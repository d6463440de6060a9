/*
 * Every touch goes to a ScaleGestureDetector. Each pinch step multiplies a running scale, clamps
 * it to 1–4 and applies it as the view's own scale about the pinch focus.
 */
package com.qualaro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView the user zooms with two fingers (1x to 4x, about the pinch point). */
public class ZoomableImageView extends ImageView {
    /**
     * Running zoom, carried across gestures.
     */
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // Example: scale 3 with factor 1.5 gives 4.5, clamped to 4; scale 1 with factor
                // 0.8 gives 0.8, clamped to 1.
                scale = Math.max(1f, Math.min(scale * gesture.getScaleFactor(), 4f));
                setPivotX(gesture.getFocusX());
                setPivotY(gesture.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Claiming every event keeps the detector fed through the whole pinch; it also means
        // clicks never reach the parent.
        return true;
    }
}
