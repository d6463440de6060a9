/*
 * Checks that TemplateGridView turns the padding and margin numbers in its config from dp into
 * pixels. At xhdpi one dp is two pixels, so 8 becomes 16 and 3 becomes 6.
 */
package com.qualaro.widget.templategrid;

import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TemplateGridViewTest {
    @Test
    @Config(qualifiers = "xhdpi")
    public void gridSpacingAndMarginFromConfigAreInDp() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TemplateGridView grid = new TemplateGridView(activity);
        grid.applyConfig(Collections.emptyList(), new JSONObject()
                .put("padding", 8).put("aspectRatio", 1.0).put("showTopBottomPadding", true)
                .put("columns", 2).put("bgColor", "#ffffff").put("margin", 3), 0);

        // The vertical spacing comes from "padding" (8 dp → 16 px).
        assertEquals(16, grid.getVerticalSpacing());
        // showTopBottomPadding is true, so the same 16 px also pads the top.
        assertEquals(16, grid.getPaddingTop());
        // A margin of 3 dp becomes a 6 px left margin on the grid's layout params.
        assertEquals(6, ((LinearLayout.LayoutParams) grid.getLayoutParams()).leftMargin);
    }
}
