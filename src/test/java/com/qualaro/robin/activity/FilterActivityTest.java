/*
 * Tests the product filter screen under Robolectric. Each test fills the static
 * FilterActivity.filterList and the colour settings before building the activity, then reads the
 * title and value lists through their adapters. Choices are expected to land back in that same
 * static list, which tearDown resets along with the addon and colour settings so that no test sees
 * another's filters.
 */
package com.qualaro.robin.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.model.AppConfig;
import app.model.ProductFilter;

import com.google.android.material.slider.RangeSlider;
import com.jayleighs.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @After
    public void tearDown() {
        // filterList is static and is the screen's input and output, so it must be emptied between
        // tests.
        FilterActivity.filterList = new ArrayList<>();
        AppConfig.addonConfigJson = null;
        AppConfig.PRIMARY_COLOR = null;
        AppConfig.TOOLBAR_COLOR = null;
        AppConfig.TOOLBAR_CONTENT_COLOR = null;
    }

    private static ProductFilter filter(String title, String alias, String... values) {
        // Each value gets a count of 3 and a lower-case alias, so value rows read like "Red (3)".
        ProductFilter filter = new ProductFilter();
        filter.setFilterTitle(title);
        filter.setFilterAlias(alias);
        List<ProductFilter.FilterValue> list = new ArrayList<>();
        for (String name : values) {
            ProductFilter.FilterValue value = new ProductFilter.FilterValue();
            value.setName(name);
            value.setAlias(name.toLowerCase());
            value.setCount(3);
            list.add(value);
        }
        filter.setFilterValues(list);
        return filter;
    }

    private static String text(ListView list, int position) {
        // Builds the row view fresh from the adapter and reads its title text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.filter_title)).getText().toString();
    }

    @Test
    public void listsTheFiltersJsonParserLeftAndTicksTheChosenOnesValues() throws Exception {
        // what the store data and JsonParser.parseFilters leave behind
        AppConfig.PRIMARY_COLOR = "#3F51B5";
        AppConfig.TOOLBAR_COLOR = "#3F51B5";
        AppConfig.TOOLBAR_CONTENT_COLOR = "#FFFFFF";
        // The title "product.type" is expected to show as "Type" through this mapping entry keyed
        // "product_dot_type".
        AppConfig.addonConfigJson = new JSONObject("{\"filter\":{\"mapping\":{\"product_dot_type\":\"Type\"}}}");
        FilterActivity.filterList = new ArrayList<>(Arrays.asList(
                filter("Colour", "colour", "Red", "Blue"),
                filter("product.type", "product_type", "Shirts", "Hats")));

        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        ListView titles = activity.findViewById(R.id.filter_title_list);
        ListView values = activity.findViewById(R.id.filter_value_list);
        assertEquals(2, titles.getAdapter().getCount());
        assertEquals("Colour", text(titles, 0));
        assertEquals("Type", text(titles, 1));
        // Before any title is clicked, the value list shows the first filter's values.
        assertEquals(2, values.getAdapter().getCount());
        assertEquals("Red (3)", ((CheckBox) values.getAdapter().getView(0, null, values).findViewById(R.id.filter_value_checkbox)).getText().toString());

        // A null view is enough for the click; it switches the value list to the second filter.
        titles.performItemClick(null, 1, 1);
        CheckBox hats = values.getAdapter().getView(1, null, values).findViewById(R.id.filter_value_checkbox);
        assertEquals("Hats (3)", hats.getText().toString());
        hats.setChecked(true);
        // Ticking writes the selection into the static model, only on the filter being shown.
        assertTrue(FilterActivity.filterList.get(1).getFilterValues().get(1).isSelected());
        assertFalse(FilterActivity.filterList.get(0).getFilterValues().get(1).isSelected());
    }

    @Test
    public void aSliderFilterWithoutARangeCanBeSlidAndApplied() {
        AppConfig.PRIMARY_COLOR = "#3F51B5";
        AppConfig.TOOLBAR_COLOR = "#3F51B5";
        AppConfig.TOOLBAR_CONTENT_COLOR = "#FFFFFF";
        ProductFilter price = filter("Price", "price", "0-50");
        // A slider filter with one value string and no range set.
        price.setType("slider");
        FilterActivity.filterList = new ArrayList<>(Arrays.asList(price));

        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        ListView values = activity.findViewById(R.id.filter_value_list);
        View row = values.getAdapter().getView(0, null, values);
        ((RangeSlider) row.findViewById(R.id.priceRangeSlider)).setValues(0.5f);
        row.findViewById(R.id.priceRangeApplyBtn).performClick();
        // After apply, the filter's range is still expected to be null.
        assertNull(FilterActivity.filterList.get(0).getRange());
    }
}
