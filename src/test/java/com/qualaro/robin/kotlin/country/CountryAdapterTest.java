/*
 * Renders CountryAdapter with one country in a laid-out RecyclerView and checks which chevron
 * drawable the row's arrow uses, first in left-to-right and again after switching to right-to-left
 * qualifiers. showPicker builds a fresh activity on each call, so the second one is created under
 * the new qualifiers.
 */
package com.qualaro.robin.kotlin.country;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.onboarding.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountryAdapterTest {
    private final Country india = new Country("IN", "India", "https://example.com/in.png", "INR", "#,##0");

    private RecyclerView showPicker(CountryAdapter adapter) {
        // A new activity each time, so resources are read under the qualifiers in force at the
        // time of the call.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // An exact 480x800 measure and layout binds the row without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for an unbound position, which would throw
        // here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void countryRowArrowPointsWithLayoutDirection() {
        RecyclerView ltr = showPicker(new CountryAdapter(Arrays.asList(india), RuntimeEnvironment.getApplication()));
        ImageView arrow = row(ltr, 0).findViewById(R.id.arrow_img_id);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the check
        // names the drawable.
        assertEquals(R.drawable.ic_chevron_right_black, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        // "+ldrtl" adds the right-to-left layout direction on top of the current qualifiers.
        RuntimeEnvironment.setQualifiers("+ldrtl");
        RecyclerView rtl = showPicker(new CountryAdapter(Arrays.asList(india), RuntimeEnvironment.getApplication()));
        arrow = row(rtl, 0).findViewById(R.id.arrow_img_id);
        assertEquals(R.drawable.exo_ic_chevron_left, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }
}
