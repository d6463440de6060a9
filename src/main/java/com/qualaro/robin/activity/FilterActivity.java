/*
 * Works on the shared static filterList in place: choosing a title shows that filter's values,
 * ticks and slider ranges are written straight into the ProductFilter objects, and Apply reads
 * them all back out. Because the list is static, ticks and ranges stay after the screen closes and
 * are seen the next time it opens. selectedPosition ties the value adapter's callbacks to the
 * filter currently shown.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.ProductFilter;

import com.jayleighs.R;
import com.qualaro.robin.adapter.FilterTitleAdapter;
import com.qualaro.robin.adapter.FilterValueAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The product filters ({@link #filterList}, filled by JsonParser): their titles, and the chosen one's values to tick; Apply
 *  hands the chosen filters back (extra "filter") for the products query. */
public class FilterActivity extends AppCompatActivity implements FilterValueAdapter.FilterValueListener {
    /**
     * Filled before the screen opens; an empty list shows no values, and Apply then returns "".
     */
    public static List<ProductFilter> filterList = new ArrayList<>();
    private FilterTitleAdapter titleAdapter;
    private FilterValueAdapter valueAdapter;
    /**
     * Index of the filter whose values are shown; the checkbox and range callbacks write into this
     * filter.
     */
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        titleAdapter = new FilterTitleAdapter(this);
        valueAdapter = new FilterValueAdapter(this);
        valueAdapter.setListener(this);
        ListView titleList = findViewById(R.id.filter_title_list);
        ListView valueList = findViewById(R.id.filter_value_list);
        // The adapters get their data before they are attached, so both lists show it as soon as
        // they are set.
        showFilter(0);
        titleList.setAdapter(titleAdapter);
        valueList.setAdapter(valueAdapter);
        titleList.setOnItemClickListener((parent, view, position, id) -> showFilter(position));
        findViewById(R.id.filter_apply_button).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("filter", chosenFilters()));
            finish();
        });
    }

    /** The products query's filter: each filter's alias with its ticked values' aliases, or a slider's chosen "min:max"; "" when none. */
    private static String chosenFilters() {
        JSONObject chosen = new JSONObject();
        try {
            for (ProductFilter filter : filterList) {
                // A slider chosen from 10 to 50 on alias "price" gives {"price":"10:50"}. If the
                // same filter also has ticked values, the later put with the same key replaces the
                // range with the value array, e.g. ["red","blue"].
                if (filter.getRange() != null && filter.getRange().isRangeSelected()) {
                    chosen.put(filter.getFilterAlias(), filter.getRange().getSelectedMin() + ":" + filter.getRange().getSelectedMax());
                }
                JSONArray values = new JSONArray();
                // A null value list is treated as empty.
                for (ProductFilter.FilterValue value : filter.getFilterValues() != null ? filter.getFilterValues() : new ArrayList<ProductFilter.FilterValue>()) {
                    if (value.isSelected()) values.put(value.getAlias());
                }
                if (values.length() > 0) chosen.put(filter.getFilterAlias(), values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty object becomes "" rather than "{}", so the caller can tell that nothing was
        // chosen.
        return chosen.length() > 0 ? chosen.toString() : "";
    }

    private void showFilter(int position) {
        selectedPosition = position;
        titleAdapter.setData(filterList, position);
        titleAdapter.notifyDataSetChanged();
        // Guards the first call on an empty list; the titles adapter is still updated.
        if (position < filterList.size()) {
            ProductFilter filter = filterList.get(position);
            // price buckets come as JSON names; the adapter shows any other name as it is
            valueAdapter.setData(filter.getFilterValues(), true, filter.getRange(), filter.getType());
            valueAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // position indexes the shown filter's values, since only that filter's values are in the
        // value adapter.
        filterList.get(selectedPosition).getFilterValues().get(position).setSelected(isChecked);
    }

    @Override
    public void onRangeApply(int postion, String rangeText, String filterType, ProductFilter.RangeFilter filer) {
        // Stores the adapter's range object on the shown filter; chosenFilters later reads its
        // selected min and max.
        filterList.get(selectedPosition).setRange(filer);
    }
}
