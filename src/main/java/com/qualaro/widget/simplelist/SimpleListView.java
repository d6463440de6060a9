/*
 * Shows simple links in a ListView whose height is set to fit all rows. setData binds the list to
 * its SimpleListAdapter, then fitHeightToContent measures every row and sets the view's height to
 * their total, so every row shows at once. The constructor makes dividers transparent and
 * zero-height.
 */
package com.qualaro.widget.simplelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.model.DeepLinkMapping;
import app.model.WidgetItem;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.List;

public class SimpleListView extends ListView {


    private Context context;

    private SimpleListAdapter adapter;

    public SimpleListView(Context c) {
        super(c);
        context = c;
        adapter = new SimpleListAdapter(context);
        setDivider(c.getResources().getDrawable(R.color.transparent));
        setDividerHeight(0);
        setAdapter(adapter);


    }
    /**
     * Builds each row afresh through the adapter and measures it with an unspecified size; a row
     * whose build throws adds 0. For example, three rows of 120 px with the zero divider give 360
     * px. Returns false only when no adapter is set.
     */
    public boolean fitHeightToContent() {

            // Get ListView Adapter
            ListAdapter listAdapter = this.getAdapter();
            if (listAdapter != null) {

                int listViewHeight = 0;
                int adaptCount = listAdapter.getCount();

                // Calculate all Children Height
                for (int i = 0; i < adaptCount; i++) {
                    try {
                        View listItem = listAdapter.getView(i, null, this);
                        listItem.measure(0, 0);
                        listViewHeight += listItem.getMeasuredHeight();
                    } catch (Exception e) {
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }

                }

                // Get Divider Height
                int dividerHeight = this.getDividerHeight();
                // Set List View Height

                ViewGroup.LayoutParams params = this.getLayoutParams();
                // The divider term adds height only between rows, so there is one fewer divider
                // than rows.
                params.height = listViewHeight + (dividerHeight * (adaptCount - 1));
                this.setLayoutParams(params);
                this.requestLayout();

                return true;
            } else {
                return false;
            }


    }

    public void setData(List<DeepLinkMapping> data, WidgetItem conf) {
        adapter.setData(data, conf);
        adapter.notifyDataSetChanged();
        setItemsCanFocus(true);
        // Height is recomputed after every setData, since both the row count and the configured
        // font size change the total height.
        fitHeightToContent();
    }


}
