package com.qualaro.robin.click;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PositionClickListenerTest {
    @Test
    public void clickForwardsFixedPositionAndView() {
        List<Object[]> clicks = new ArrayList<>();
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new PositionClickListener((position, v) -> clicks.add(new Object[]{position, v}), 7));

        view.performClick();

        assertEquals(1, clicks.size());
        assertEquals(7, clicks.get(0)[0]);
        assertSame(view, clicks.get(0)[1]);
    }
}
