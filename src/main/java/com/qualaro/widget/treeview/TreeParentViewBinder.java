/*
 * Builds and updates the row view for an expandable entry of a tree view from a ParentNode.
 * createNodeView inflates the row, hides the expand icon when the tree node has no children, and
 * applies the image, text size, height and padding. It uses a larger image and a fallback icon,
 * and applies the height directly. It keeps the icon and title views in fields so that toggle can
 * later swap the plus/minus icon and switch the title between bold and regular, so toggle relies
 * on createNodeView having run first on this holder.
 */
package com.qualaro.widget.treeview;

import com.unnamed.b.atv.model.TreeNode;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.other.FontTextView;

public class TreeParentViewBinder extends TreeNode.BaseNodeViewHolder<TreeParentViewBinder.ParentNode> {
    /**
     * Assigned in createNodeView and read by toggle; null until the view has been created.
     */
    private ImageView icon;
    private FontTextView titleView;
    public TreeParentViewBinder(Context context) {
        super(context);
    }

    @Override
    public void toggle(boolean selected) {
        // Selected shows the minus icon and unselected the plus, and the title typeface follows
        // the same flag.
        icon.setImageDrawable(context.getResources().getDrawable(
                selected ? R.mipmap.ic_action_minus : R.mipmap.ic_action_plus
        ));

        titleView.setTypeface(selected?AppConfig.TYPEFACE_BOLD:AppConfig.TYPEFACE_DEFAULT);
    }

    @Override
    public View createNodeView(TreeNode treeNode, ParentNode parentNode) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.template_treeview_parent, null, false);
        titleView = view.findViewById(R.id.text_title);
        LinearLayout parentListLayout = view.findViewById(R.id.parent_list_layout);
        icon = view.findViewById(R.id.drawer_item_img);
        ImageView categoryImage = view.findViewById(R.id.cateogry_image);
        titleView.setText(parentNode.title);
        // A node with no children shows no expand icon; toggle may still change the drawable, but
        // the icon stays hidden.
        if (treeNode.getChildren().size() == 0) {
            icon.setVisibility(View.GONE);
        }


        try {
            if (parentNode.imageUrl.length() > 0) {
                try {
                    // The image is loaded at 50 dp square and falls back to ic_history on error.
                    ImageLoader.with(context).load(parentNode.imageUrl)
                            .resize(AppUtils.convertDpToPx(50.0), AppUtils.convertDpToPx(50.0)).noFade()
                            .error(R.mipmap.ic_history)
                            .into(categoryImage);
                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                    e.printStackTrace();
                }

            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.setMarginStart(0);
                titleView.setLayoutParams(layoutParams);
            }

            if (parentNode.textSize > 0)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, parentNode.textSize);

            if (parentNode.imageUrl.equalsIgnoreCase("")) {
                categoryImage.setVisibility(View.GONE);
            } else {
                categoryImage.setVisibility(View.VISIBLE);
            }

            // The height is applied at once and in full, whatever the line count; for example
            // height 48 gives a 48 dp title.
            if(parentNode.height>0){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.height = AppUtils.convertDpToPx(parentNode.height);
                titleView.setLayoutParams(layoutParams);
            }


            // Padding errors are caught here and only printed, so they do not reach the outer
            // logException call.
            try {
                if (parentNode.paddingStart != 0)
                    parentListLayout.setPadding(AppUtils.convertDpToPx(parentNode.paddingStart), 0, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();

        }

        return view;
    }

    /**
     * Display data for one expandable row. textSize -1 keeps the layout's size, and zero height or
     * padding leaves the layout unchanged.
     */
    public static class ParentNode {
        public String title;
        public String imageUrl;
        public int height;
        public int textSize = -1;
        public int paddingStart;

        public ParentNode(String title, String imageUrl) {
            this.title = title;
            this.imageUrl = imageUrl;
        }
    }
}
