package com.qualaro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** FrameLayout as high as its width times the aspect ratio (when one is set); its children get that height. */
public class CustomFrameLayoutAspectRatio extends FrameLayout {

    private float aspectRatio;

    public CustomFrameLayoutAspectRatio(Context context) {
        this(context, null);
    }

    public CustomFrameLayoutAspectRatio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height divided by width. */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (aspectRatio > 0 && width > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.round(width * aspectRatio), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
