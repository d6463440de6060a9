/*
 * Drives the live-sale option list through Robolectric. show builds a product from option
 * fixtures, binds it to a real RecyclerView and records every listener callback in selected as
 * "value|checkString". Tests then reach into a row's horizontal value list or checkbox dialog, tap
 * or type, idle the main looper and run layout again before asserting, because RecyclerView
 * creates and rebinds item views only during a layout pass. The AppConfig colours get fixed values
 * before each test and are put back afterwards.
 */
package com.qualaro.robin.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;
import app.model.Product;
import app.model.ProductOption;
import app.model.ProductOptionValue;

import com.jayleighs.R;
import com.qualaro.integrations.agora.ui.view.LiveVideoHorizontalRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveOptionsAdapterTest {
    /**
     * Filled by the listener set in show. Each test compares the whole list, so a repeated or
     * missing callback fails the equality check.
     */
    private final List<String> selected = new ArrayList<>();
    /**
     * These fields are read when JUnit creates the instance for a test, before setColors runs, so
     * restoreColors puts back whatever the statics held beforehand.
     */
    private final String buyButtonColor = AppConfig.BUY_BUTTON_COLOR;
    private final String accentColor = AppConfig.ACCENT_COLOR;

    @Before
    public void setColors() {
        AppConfig.BUY_BUTTON_COLOR = "#000000";
        AppConfig.ACCENT_COLOR = "#DB2777";
    }

    @After
    public void restoreColors() {
        AppConfig.BUY_BUTTON_COLOR = buyButtonColor;
        AppConfig.ACCENT_COLOR = accentColor;
    }

    /**
     * An empty values argument gives an option with no values, as the text-input option in the
     * rebinding test uses. The values list is replaced with a fresh one first, so each call starts
     * from nothing.
     */
    private static ProductOption option(String name, String type, boolean custom, String... values) {
        ProductOption option = new ProductOption();
        option.setName(name);
        option.setType(type);
        option.setOptionType(ProductOption.OptionType.GENERAL_PICKER);
        option.setCustomOption(custom);
        option.setOptionValues(new ArrayList<>());
        for (String value : values) {
            ProductOptionValue optionValue = new ProductOptionValue();
            optionValue.setName(value);
            option.addOptionValue(optionValue);
        }
        return option;
    }

    private RecyclerView show(ProductOption... options) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Product product = new Product();
        // List.of is immutable, so the options are copied into an ArrayList before they go to the
        // product.
        product.setOptions(new ArrayList<>(List.of(options)));
        LiveOptionsAdapter adapter = new LiveOptionsAdapter(activity, product, false, null, "LiveSale");
        // For single-pick values checkString arrives empty, giving entries such as "L|". For the
        // checkbox dialog it holds the comma-joined checked names.
        adapter.setOnOptionSelectedListener((opt, value, pos, checkString) -> selected.add(value.getName() + "|" + checkString));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        return list;
    }

    private static void layout(View view) {
        // Width is pinned at 1080 while height may grow to 1920, so a horizontal value list gets
        // its natural height. layout then uses that measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static void tap(RecyclerView list, View child) {
        // Child bounds are relative to the list, so this centre point is in the list's own
        // coordinates, which dispatchTouchEvent on the list expects.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN followed 50 ms later by an UP at the same point reads as a tap, not a drag or
        // long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void liveSaleOptionValuesShowAndTapSelects() {
        RecyclerView list = show(option("Size", "", false, "S", "M", "L"));
        // The first row is the Size option. Its values sit in a nested horizontal list that needs
        // its own layout pass before it has children.
        LiveVideoHorizontalRecyclerView values = list.getChildAt(0).findViewById(R.id.options_twowayview);
        layout(values);

        assertEquals(3, values.getChildCount());
        assertEquals("M", ((TextView) values.getChildAt(1).findViewById(R.id.optionValueText)).getText().toString());
        // -1 means no value is selected before the first tap.
        assertEquals(-1, values.optionsAdapter.selectedPosition);

        tap(values, values.getChildAt(2));
        // Idling runs the work the tap posted to the main thread. The next layout then applies the
        // new selected state to the item views.
        shadowOf(Looper.getMainLooper()).idle();
        layout(values);
        assertEquals(List.of("L|"), selected);
        assertEquals(2, values.optionsAdapter.selectedPosition);
        assertTrue(values.getChildAt(2).isSelected());
        assertFalse(values.getChildAt(0).isSelected());
        // tapping the selected value again selects nothing new
        tap(values, values.getChildAt(2));
        assertEquals(List.of("L|"), selected);
    }

    @Test
    public void aRowBoundAgainAnswersOnlyForItsNewValues() {
        ProductOption size = option("Size", "", false, "S", "M", "L");
        ProductOption text = option("Name", "", true);
        text.setOptionType(ProductOption.OptionType.TEXT_INPUT);
        RecyclerView list = show(size, text);
        // Swaps Size's values after the first bind without touching the product's option list.
        // notifyDataSetChanged then rebinds the same row.
        size.setOptionValues(new ArrayList<>(option("Size", "", false, "XS", "XL", "XXL").getOptionValues()));
        list.getAdapter().notifyDataSetChanged();
        layout(list);
        LiveVideoHorizontalRecyclerView values = list.getChildAt(0).findViewById(R.id.options_twowayview);
        layout(values);

        // Index 2 is now "XXL", not "L", so the callback must name the value from the latest bind,
        // not one from the earlier bind.
        tap(values, values.getChildAt(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("XXL|"), selected);
        // Cleared so the next assertion sees only the text row's callback. Setting the second
        // row's text by itself fires the listener with the typed string and an empty check string.
        selected.clear();
        ((TextView) list.getChildAt(1).findViewById(R.id.custom_option_typable_input_edittext)).setText("Ann");
        assertEquals(List.of("Ann|"), selected);
    }

    @Test
    public void customCheckboxOptionDialogChecksChosenValues() {
        RecyclerView list = show(option("Extras", "checkbox", true, "Gift wrap", "Card", "Ribbon"));
        // Tapping the row's selected-value text opens the checkbox dialog, and ShadowDialog
        // returns that latest dialog.
        list.getChildAt(0).findViewById(R.id.custom_option_selected_option_value_textview).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView values = dialog.findViewById(R.id.custom_option_list);
        layout(values);

        assertEquals(3, values.getAdapter().getCount());
        // Checks the first and third values. Each dialog row is a FrameLayout whose first child is
        // the CheckBox read below.
        values.performItemClick(values.getChildAt(0), 0, 0);
        values.performItemClick(values.getChildAt(2), 2, 2);
        layout(values);
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < 3; i++) checked.add(((CheckBox) ((FrameLayout) values.getChildAt(i)).getChildAt(0)).isChecked());
        assertEquals(List.of(true, false, true), checked);
        // The last callback carries the value just tapped, "Ribbon", plus every checked name in
        // list order joined with ", ". The row's text shows the same joined string.
        assertEquals("Ribbon|Gift wrap, Ribbon", selected.get(selected.size() - 1));
        assertEquals("Gift wrap, Ribbon", ((TextView) list.getChildAt(0).findViewById(R.id.custom_option_selected_option_value_textview)).getText().toString());
    }
}
