package com.qualaro.robin.kotlin.customWidget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/** The Material button of the live video and replay screens. */
public class CustomMaterialButton extends MaterialButton {

    public CustomMaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
