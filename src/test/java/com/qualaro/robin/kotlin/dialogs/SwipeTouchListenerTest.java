package com.qualaro.robin.kotlin.dialogs;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SwipeTouchListenerTest {
    /**
     * Event clock shared by all tests: the framework pools VelocityTrackers across tests, and a tracker fed
     * events older than ones it already saw reports no velocity, so event times must only move forward.
     */
    private static long clock = 1_000_000;

    private final List<String> swipes = new ArrayList<>();
    private View view;
    private long downTime;
    private float x, y;

    @Before
    public void setUp() {
        view = new View(RuntimeEnvironment.getApplication());
        view.setOnTouchListener(new SwipeTouchListener(RuntimeEnvironment.getApplication(),
                (up, down, right, left) -> {
                    // Flags are concatenated, so a swipe reporting two directions would appear as
                    // one combined word such as "downright".
                    swipes.add((up ? "up" : "") + (down ? "down" : "") + (right ? "right" : "") + (left ? "left" : ""));
                    return Unit.INSTANCE;
                }));
    }

    private SwipeTouchListenerTest press(float px, float py) {
        // Each gesture starts 1 s after the last event, keeping event times increasing across
        // tests.
        clock += 1000;
        downTime = clock;
        x = px;
        y = py;
        send(MotionEvent.ACTION_DOWN);
        return this;
    }

    /** Moves in a straight line to (px,py) in the given number of 10ms steps. */
    private SwipeTouchListenerTest moveTo(float px, float py, int steps) {
        float x0 = x, y0 = y;
        for (int i = 1; i <= steps; i++) {
            clock += 10;
            // Linear steps; for example, 800 to 200 in 5 steps gives 680, 560, 440, 320, 200.
            x = x0 + (px - x0) * i / steps;
            y = y0 + (py - y0) * i / steps;
            send(MotionEvent.ACTION_MOVE);
        }
        return this;
    }

    private void lift() {
        send(MotionEvent.ACTION_UP);
    }

    private void send(int action) {
        MotionEvent event = MotionEvent.obtain(downTime, clock, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched; the view must not keep it.
        event.recycle();
    }

    @Test
    public void swipeReportsItsDirection() {
        // 600px in 50 ms, about 12,000 px/s: long and fast enough in every direction.
        press(500, 800).moveTo(500, 200, 5).lift();
        press(500, 200).moveTo(500, 800, 5).lift();
        press(200, 500).moveTo(800, 500, 5).lift();
        press(800, 500).moveTo(200, 500, 5).lift();
        assertEquals(List.of("up", "down", "right", "left"), swipes);
    }

    @Test
    public void swipeIgnoresShortOrSlowMovesAndFollowsTheLongerAxis() {
        press(500, 500).moveTo(500, 420, 3).lift();   // fast but only 80px
        // The same short, fast move, this time horizontal.
        press(500, 500).moveTo(420, 500, 3).lift();
        // 305px down, ending at 75px/s: a fling for Android, but below the 100px/s the listener needs
        press(500, 500).moveTo(500, 790, 4).moveTo(500, 805, 20).lift();
        assertEquals(List.of(), swipes);

        press(200, 500).moveTo(700, 800, 5).lift();  // 500px right, 300px down
        // The longer horizontal axis wins, so the 300px downward part adds no "down".
        assertEquals(List.of("right"), swipes);
    }
}
