package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the android-pdf-viewer library's PDFView (not served by the registries here). The app only keeps a
 * reference to one (AppConfig.pdfView); it renders nothing.
 */
public class PDFView extends RelativeLayout {
    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
