/*
 * The ratio is used only when it is enabled and positive and the offered width is not 0. Then the
 * view measures as that width and width×ratio high, ignoring the height spec and the drawable's
 * size. Otherwise normal ImageView measuring runs.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/** ImageView that, when its aspect ratio is enabled, is as high as its width times the ratio. */
public class AspectRatioImageView extends AppCompatImageView {

    private boolean aspectRatioEnabled;
    private float aspectRatio;

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAspectRatioEnabled() {
        return aspectRatioEnabled;
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        // requestLayout makes the next measure pass use the new setting.
        requestLayout();
    }

    /** Height divided by width. */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1000 with ratio 0.75 measures 1000×750; when disabled, with ratio 0 or
        // with width 0, normal measuring runs.
        if (!aspectRatioEnabled || aspectRatio <= 0 || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(width, Math.round(width * aspectRatio));
    }
}
