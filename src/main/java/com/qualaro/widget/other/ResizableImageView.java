/*
 * Measuring takes the width from the parent's spec and derives the height from the drawable's
 * intrinsic ratio, ignoring the height spec entirely.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/** ImageView whose height follows its width in the proportions of the loaded image. */
public class ResizableImageView extends AppCompatImageView {

    public ResizableImageView(Context context) {
        this(context, null);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Drawables without an intrinsic size report -1, and a zero width leaves nothing to scale,
        // so both cases use normal ImageView measuring.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The height rounds up: a width of 301 with a 400×200 drawable gives 150.5, so the height
        // is 151.
        int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
