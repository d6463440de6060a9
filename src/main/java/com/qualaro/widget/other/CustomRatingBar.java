/*
 * Uses the framework's small rating-bar style and is an indicator, so touches don't change it;
 * setScore just sets the rating.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/** Small read-only star bar showing a review's score. */
public class CustomRatingBar extends AppCompatRatingBar {

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(true);
    }

    public void setScore(float score) {
        setRating(score);
    }
}
