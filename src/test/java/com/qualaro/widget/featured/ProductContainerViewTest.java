/*
 * Builds a ProductContainerView in an activity with one product section and a widget whose add-on
 * type selects the layout. Type 11 shows a horizontal list and type 2 shows a two-column grid. The
 * helper measures and lays out the view so that its children exist. A listener records each
 * callback as a short text line in calls, and the section-bind callback stores what it was given.
 * The tests then read the card titles, their placement and the callbacks that clicks produce.
 */
package com.qualaro.widget.featured;

import android.app.Activity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import app.model.Product;
import app.model.ProductSection;
import app.model.WidgetItem;

import com.jayleighs.R;
import com.qualaro.widget.gridview.ProductGridView;
import com.qualaro.widget.horizontalview.HorizontalRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ProductContainerViewTest {
    /**
     * Each listener callback appends one tagged line with its arguments, so a test can compare the
     * exact sequence.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The product and list passed to the section-bind callback.
     */
    private Product htmlCellSeen;
    private HorizontalRecyclerView listSeen;

    private static Product product(String id, String name, float price) {
        Product product = new Product();
        product.setProductID(id);
        product.setName(name);
        product.setSellingPrice(price);
        return product;
    }

    /**
     * Builds and lays out a container whose widget shows a left-aligned bold title, a white
     * background and the given add-on type. All products go in a single section, at index 0.
     */
    private ProductContainerView container(int addOnType, List<Product> products) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetItem widget = new WidgetItem();
        widget.setAddOnType(addOnType);
        widget.setShowTitle(true);
        widget.setTitle(new JSONObject("{\"name\":\"New\",\"headerType\":\"left\",\"fontSize\":\"16\",\"fontType\":\"bold\"}"));
        widget.setAddOnConfig(new JSONObject("{\"bgColor\":\"#FFFFFF\"}"));
        ProductContainerView view = new ProductContainerView(activity);
        view.setOnItemClickedListener(new ProductContainerView.ItemClickListener() {
            public void onItemClick(int selected, Product p, boolean isChecked) { calls.add("check " + selected); }
            public void onQuantityChange(int selected, int quantity) { calls.add("variant " + selected + "," + quantity); }
            public void onSelectionChange(int selected, int position) { calls.add("product " + selected + "," + position); }
            public void onScrollChange(int position, int intentType) { calls.add("cart " + position); }
            // Fails the test if this callback ever gets a non-null grid.
            public void onSectionBind(Product p, ProductGridView gv, HorizontalRecyclerView lv) { htmlCellSeen = p; listSeen = lv; assertNull(gv); }
        });
        List<ProductSection> sections = new ArrayList<>();
        sections.add(new ProductSection("New Arrivals", products, 0));
        // The data is set before the view is attached and measured, so the first layout already
        // has the section.
        view.setData(sections, widget, 0);
        activity.setContentView(view);
        // The width is fixed at 1080 px and the height may grow up to 1920 px.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // Lays out to the measured height so the children get their final positions.
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    /**
     * Reads a card's title from its productTitle view.
     */
    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.productTitle)).getText().toString();
    }

    @Test
    public void featuredHorizontalListShowsProductsAndReportsTaps() throws Exception {
        Product cell = new Product();
        cell.setDescription("<b>Free shipping</b>");
        List<Product> products = new ArrayList<>(List.of(product("1", "Dress", 49f), product("2", "Bag", 20f), cell));
        ProductContainerView view = container(11, products);

        HorizontalRecyclerView list = view.findViewById(R.id.featured_twowayview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.featured_gridview).getVisibility());
        assertEquals(3, list.getChildCount());
        assertEquals("Dress", title(list.getChildAt(0)));
        assertEquals("Free shipping", title(list.getChildAt(2)));

        // A tap on the second card reports section 0 and position 1.
        list.getChildAt(1).performClick();
        assertEquals(List.of("product 0,1"), calls);
        list.getChildAt(2).performClick();
        // The description-only card has, by this point, been handed to the section-bind callback
        // together with the horizontal list.
        assertSame(cell, htmlCellSeen);
        assertSame(list, listSeen);
    }

    @Test
    public void featuredGridShowsProductsInColumns() throws Exception {
        ProductContainerView view = container(2, new ArrayList<>(List.of(product("1", "Dress", 49f), product("2", "Bag", 20f), product("3", "Hat", 9f))));

        ProductGridView grid = view.findViewById(R.id.featured_gridview);
        assertEquals(View.GONE, view.findViewById(R.id.featured_twowayview).getVisibility());
        assertEquals(2, grid.getColumnCount());
        assertEquals(3, grid.getChildCount());
        assertEquals("Hat", title(grid.getChildAt(2)));
        // two cards share the first row, the third starts the second
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        // The third card sits under the first: its top differs from theirs, but its left edge
        // matches the first card's.
        assertEquals(grid.getChildAt(0).getLeft(), grid.getChildAt(2).getLeft());

        grid.getChildAt(2).performClick();
        // A tap on the third card reports section 0 and position 2.
        assertEquals(List.of("product 0,2"), calls);
    }
}
