package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/** CheckBox drawn in the store's custom font, like FontTextView. */
public class FontCheckBox extends AppCompatCheckBox {

    public FontCheckBox(Context context) {
        this(context, null);
    }

    public FontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontTextView.applyFont(this);
    }
}
