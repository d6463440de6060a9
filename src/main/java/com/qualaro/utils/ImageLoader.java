package com.qualaro.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/** The image loader the files call with Picasso's API: hands on to Picasso. */
public class ImageLoader {

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
