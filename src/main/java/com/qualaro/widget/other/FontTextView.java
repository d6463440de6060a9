package com.qualaro.widget.other;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/** TextView drawn in the store's custom font (regular or bold asset chosen by AppConfig.initFonts). */
public class FontTextView extends AppCompatTextView {

    /** Asset file name of the store's regular font, or null for the default typeface. */
    public static String regularFont;
    /** Asset file name of the store's bold font, or null for the default bold typeface. */
    public static String boldFont;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this);
    }

    /** Gives the view the store font matching its current style; keeps the default when no font is set or found. */
    static void applyFont(TextView view) {
        Typeface current = view.getTypeface();
        // The style comes from the typeface the super constructor applied, e.g. from textStyle.
        boolean bold = current != null && current.isBold();
        String name = bold && boldFont != null ? boldFont : regularFont;
        if (name == null) return;
        try {
            // The asset is loaded again on every call.
            Typeface font = Typeface.createFromAsset(view.getContext().getAssets(), name);
            // A bold view with no bold font gets the regular font with synthetic bold; a real bold
            // asset gets NORMAL so it is not emboldened twice.
            view.setTypeface(font, bold && !name.equals(boldFont) ? Typeface.BOLD : Typeface.NORMAL);
        } catch (RuntimeException missingAsset) {
            // no such font in assets: keep the default typeface
        }
    }
}
