package com.qualaro.utils;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** The image loader the files call with Glide's API: hands on to Glide. */
public class GlideImageLoader {

    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}
