/*
 * Grid view that lays out DeepLinkMapping tiles through a ProductGridAdapter and sets its own
 * height so that every row fits without scrolling inside the grid. applyConfig reads the layout
 * settings from JSON, lays the view out again, binds the items to the adapter and then
 * recalculates the height for the new item count. Tile taps go to an optional
 * OnItemClickedListener.
 */
package com.qualaro.widget.templategrid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import app.model.DeepLinkMapping;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AppUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateGridView extends ObservableGridView {
    ProductGridAdapter adapter;
    /**
     * Holds dp before updateLayout runs and pixels after, because updateLayout converts the field
     * in place.
     */
    int padding = AppUtils.dpToPx(5);
    int margin = AppUtils.dpToPx(0);
    String bgColor = "#ffffff";
    int columns = 2;
    float aspectRatio = 1.0f;
    String overlayTemplate;
    Context context;
    boolean showTopBottomPadding;
    private OnItemClickedListener onItemClickedListener;
    private boolean hidePlaceholderColor = false;

    public TemplateGridView(Context context) {
        super(context);
        this.context = context;
        adapter = new ProductGridAdapter(this.context);
        // The adapter's taps are forwarded only when a listener has been set, so taps before that
        // are dropped.
        adapter.setItemClickListener(new ProductGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClicked(position);
                }
            }
        });
        this.setAdapter(adapter);
        // Columns stretch to share the full grid width.
        this.setStretchMode(ObservableGridView.STRETCH_COLUMN_WIDTH);
        updateLayout();
    }

    private void updateLayout() {
        // Replaces the layout params with MATCH_PARENT LinearLayout params. A positive margin adds
        // a #DDDDDD border filled with bgColor, and margins on the left, right and bottom.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);
        if (this.margin > 0) {
            this.setBackground(AppUtils.getBorderDrawable("#DDDDDD", this.bgColor));
            lp.setMargins(margin, 0, margin, margin);
        }

        lp.gravity = Gravity.CENTER_HORIZONTAL;
        this.padding = AppUtils.dpToPx(this.padding);
        this.setVerticalSpacing(this.padding);
        this.setHorizontalSpacing(this.padding);
        // showTopBottomPadding pads all four sides. Otherwise only the left and right are padded.
        if (showTopBottomPadding !=  false) {
            this.setPadding(this.padding
                    , this.padding
                    , this.padding
                    , this.padding);
        } else {
            this.setPadding(this.padding
                    , 0
                    , this.padding
                    , 0);
        }
        setGravity(Gravity.CENTER_HORIZONTAL);
        updateHeight();
    }

    /**
     * Calculates the height from the screen width, not the view's own width. For example, screen
     * 1080, 2 columns, padding 15, aspect 1 and 5 items give 3 rows; the width is 1080 − 3×15 =
     * 1035, each column is 517 (integer division), so 517×3 = 1551 plus 15×4 = 1611. Returns false
     * only when no adapter is set.
     */
    private boolean updateHeight() {
        ListAdapter adapter = this.getAdapter();

        if (adapter != null) {

            Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int rows;
            int totalItems = adapter.getCount();
            int totalWidth;
            Point size = new Point();
            int screenWidth;
            display.getSize(size);
            screenWidth = size.x;

            if (totalItems > columns) {

                // Rows are rounded up. Any count up to the column count, including 0, gives 1 row.
                rows = totalItems / columns;
                if (totalItems % columns != 0) {
                    rows += 1;
                }
            } else {
                rows = 1;
            }
            totalWidth = screenWidth;
            totalWidth = totalWidth - (columns + 1) * padding;
            float finalWidth = totalWidth / columns;
            finalWidth = ((finalWidth * aspectRatio) * (rows));

            ViewGroup.LayoutParams params = this.getLayoutParams();
            if (margin > 0) {
                // When a margin is set, margin × rows is subtracted from the tile height before
                // the padding is added.
                finalWidth = (finalWidth - margin * rows);
            }
            params.height = (int) (finalWidth + (padding * (rows + 1)));
            this.setLayoutParams(params);
            this.requestLayout();
            return true;
        } else {
            return false;
        }
    }

    public void applyConfig(List<DeepLinkMapping> productList, JSONObject config, int position) {
        // padding, aspectRatio, showTopBottomPadding and columns are required and read in that
        // order. A missing key skips every later read in this block, including setNumColumns and
        // bgColor, which keep their earlier values.
        try {
            // padding
            this.padding = config.getInt("padding");

            // aspect ratio
            this.aspectRatio = (float) config.getDouble("aspectRatio");

            // show top bottom padding
            this.showTopBottomPadding = config.getBoolean("showTopBottomPadding");

            // columns
            this.columns = config.getInt("columns");

            // overlay template
            if (config.has("overlay_template")) {
                // Without overlay_template, the earlier template value is kept.
                this.overlayTemplate = config.getString("overlay_template");
            }

            // hide placeholder
            if(config.has("hide_placeholder_color")) {
                this.hidePlaceholderColor = config.getBoolean("hide_placeholder_color");
            }

            this.setNumColumns(this.columns);


            this.bgColor = config.getString("bgColor");
        } catch (JSONException jSONException) {
            MyApplicationKt.logException(jSONException,false);
            jSONException.printStackTrace();
        } catch (Exception hidePlaceholderException) {
            MyApplicationKt.logException(hidePlaceholderException,false);
            hidePlaceholderException.printStackTrace();
        }

        // margin is read separately, so a failure there does not undo the settings above. The
        // value is converted to pixels once, here.
        try {
            if (config.has("margin")) {
                this.margin = AppUtils.dpToPx(config.getInt("margin"));
            }
        } catch (Exception marginException) {
            MyApplicationKt.logException(marginException,false);
            marginException.printStackTrace();
        }

        // bgColor is parsed outside the try blocks, so an invalid colour string throws out of
        // applyConfig.
        this.setBackgroundColor(Color.parseColor(this.bgColor));

        updateLayout();

        adapter.bindData(productList, position, aspectRatio, overlayTemplate, hidePlaceholderColor);
        adapter.notifyDataSetChanged();
        // The height is recalculated after binding because the updateLayout call above still
        // counted the old item list.
        updateHeight();
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        onItemClickedListener = listener;
    }

    /**
     * Takes a dp value, which updateLayout converts to pixels and also applies as the spacing
     * between cells.
     */
    public void setSpacing(int spacing) {
        this.padding = spacing;
        updateLayout();
    }

    public interface OnItemClickedListener {
        void onItemClicked(int pos);
    }
}
