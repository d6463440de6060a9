/*
 * setProducts rebuilds the grid from the list. It removes the old cards, sets the column count
 * from columnCount and inflates one card per product into equal-width columns. A product with no
 * id but a description becomes an html cell: its description is the title, rendered as html, and
 * it has no price. A card tap calls onItemClicked with the product's index, or onHtmlCellClicked
 * with the product for an html cell. The listener is looked up at tap time.
 */
package com.qualaro.widget.gridview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.AppConfig;
import app.model.Product;
import app.model.WidgetItem;

import com.bumptech.glide.Glide;
import com.jayleighs.R;
import com.qualaro.utils.PriceFormatter;

import java.util.List;

/** Grid of product cards in columnCount equal columns (featured products, grid type); a tap goes to the OnItemClickedListener. */
public class ProductGridView extends GridLayout {
    public interface OnItemClickedListener {
        void onItemClicked(int index);

        void onVariantClicked(int index);

        void onItemChecked(Product product, boolean isAdded);

        void onHtmlCellClicked(Product cell);

        void onCartClicked(int index);

        void onItemAction(int index);

        void onOptionsClicked(int index);
    }

    /**
     * Read only inside setProducts, so set it before that call for it to apply.
     */
    public int columnCount = 2;
    private WidgetItem config;
    private boolean variantsAsPopup;
    private OnItemClickedListener listener;

    public ProductGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(WidgetItem config) {
        this.config = config;
    }

    public void setVariantsAsPopup(boolean variantsAsPopup) {
        this.variantsAsPopup = variantsAsPopup;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    public void setProducts(List<Product> products, String source) {
        // Clearing first makes a repeated call replace the cards rather than append to them.
        removeAllViews();
        setColumnCount(columnCount);
        for (int i = 0; i < products.size(); i++) {
            // index is the position in the list passed in; the lambda needs final copies.
            final int index = i;
            final Product product = products.get(i);
            // an html cell (a Product with only a description) shows its html and reports itself
            final boolean htmlCell = (product.getProductID() == null || product.getProductID().isEmpty()) && product.getDescription() != null;
            // The grid is passed as parent only for layout params; addView attaches the card
            // below.
            View card = LayoutInflater.from(getContext()).inflate(R.layout.activity_single_widget_adapter, this, false);
            TextView title = card.findViewById(R.id.productTitle);
            TextView price = card.findViewById(R.id.productSellingPrice);
            ImageView image = card.findViewById(R.id.productImage);
            title.setText(htmlCell ? Html.fromHtml(product.getDescription()) : product.getName());
            title.setTypeface(AppConfig.TYPEFACE_DEFAULT);
            price.setText(htmlCell ? "" : PriceFormatter.formatPrice(product.getSellingPrice()));
            price.setTypeface(AppConfig.TYPEFACE_BOLD);
            // With no image url the image view keeps what its layout shows.
            if (product.getImageUrl() != null && product.getImageUrl().length() > 0) {
                Glide.with(getContext()).load(product.getImageUrl()).into(image);
            }
            // With no listener set, a tap does nothing.
            card.setOnClickListener(v -> {
                if (listener == null) return;
                if (htmlCell) listener.onHtmlCellClicked(product);
                else listener.onItemClicked(index);
            });
            // Undefined row and column let GridLayout place cards in order. Width 0 with column
            // weight 1 shares the row equally; for example, two columns on a 1000px grid give each
            // card about 500px.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            addView(card, params);
        }
    }
}
