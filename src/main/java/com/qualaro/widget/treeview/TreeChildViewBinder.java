/*
 * Builds the row view for a leaf entry of a tree view from a ChildNode's title, its optional image
 * URL and its optional sizing values. createNodeView inflates the row and shows the image when a
 * URL is given, or clears the title's start margin when there is none. It then applies text size,
 * row height and left padding only where those values were set. Image and layout errors are logged
 * and swallowed, so a bad node still yields a view, and selection leaves these rows unchanged.
 */
package com.qualaro.widget.treeview;

import com.unnamed.b.atv.model.TreeNode;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.other.FontTextView;

public class TreeChildViewBinder extends TreeNode.BaseNodeViewHolder<TreeChildViewBinder.ChildNode> {

    public TreeChildViewBinder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, ChildNode childNode) {
        View view = LayoutInflater.from(context).inflate(R.layout.template_treeview_child, null, false);
        FontTextView titleView = view.findViewById(R.id.text_title);
        LinearLayout childListLayout = view.findViewById(R.id.child_list_layout);
        ImageView categoryImage = view.findViewById(R.id.cateogry_image);
        titleView.setText(childNode.title);
        try {
            // An empty URL means no image. A null imageUrl throws here instead, which jumps to the
            // outer catch and skips the text size, visibility and height steps.
            if (childNode.imageUrl.length() > 0) {
                try {
                    ImageLoader.with(context).load(childNode.imageUrl)
                            .resize(AppUtils.convertDpToPx(20.0), AppUtils.convertDpToPx(20.0)).noFade()
                            .error(R.color.transparent)
                            .into(categoryImage);
                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }
            } else {
                // With no image, the title's start margin is cleared so the text sits at the row's
                // start.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.setMarginStart(0);
                titleView.setLayoutParams(layoutParams);
            }

            // textSize defaults to -1, so only an explicitly positive value overrides the layout's
            // size, and it is read as sp.
            if (childNode.textSize > 0)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, childNode.textSize);

            if (childNode.imageUrl.equalsIgnoreCase("")) {
                categoryImage.setVisibility(View.GONE);
            } else {
                categoryImage.setVisibility(View.VISIBLE);
            }
            if (childNode.height > 0) {
                // Single-line titles get a fixed height once the layout is measured
                titleView.post(() -> {
                    // This runs after layout has measured the text. Before that getLineCount can
                    // return 0, and the fixed height would never apply; titles that wrap keep
                    // their own height.
                    if (titleView.getLineCount() == 1) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                        // For example, height 50 gives the title a 40 dp height.
                        layoutParams.height = AppUtils.convertDpToPx(childNode.height - 10);
                        titleView.setLayoutParams(layoutParams);
                    }
                });
            }

        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();

        }

        try {
            // paddingStart is in dp and is applied only when non-zero, as left padding on the
            // child list container with the other three sides set to 0.
            if (childNode.paddingStart != 0)
                childListLayout.setPadding(AppUtils.convertDpToPx(childNode.paddingStart), 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void toggle(boolean selected) {

    }

    /**
     * Display data for one leaf row. Title and image URL are set only through the constructor, and
     * the int fields stay 0, or -1 for textSize, unless assigned.
     */
    public static class ChildNode {
        String title = "";
        String imageUrl = "";
        public int height;
        public int textSize = -1;
        public int paddingStart;

        public ChildNode(String title, String imageUrl) {
            this.title = title;
            this.imageUrl = imageUrl;
        }
    }
}
