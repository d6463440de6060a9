/*
 * Animates a view's layout height between zero and its measured height. At the end it restores the
 * view's own layout height and sets the final visibility. RUNNING keeps one animator per view, so
 * a new call cancels the one in progress; weak keys let views be freed.
 */
package com.qualaro.robin.kotlin.customWidget.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/** Opens and closes a panel by growing or shrinking its height. */
public class WidgetAnimator {

    private static final long DURATION = 300;

    private static final Map<View, ValueAnimator> RUNNING = new WeakHashMap<>();

    /** Shows the view, growing it from no height to its natural height. */
    public static void expand(View view) {
        // Measures at the parent's exact width so wrapped content gets its true height; before
        // layout the width is left unspecified.
        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animateHeight(view, 0, view.getMeasuredHeight(), View.VISIBLE);
    }

    /** Shrinks the view to no height, then hides it. */
    public static void collapse(View view) {
        // Starts from the current on-screen height, so a collapse during an expand continues from
        // where the view is.
        animateHeight(view, view.getHeight(), 0, View.GONE);
    }

    private static void animateHeight(View view, int from, int to, int endVisibility) {
        // Cancelling runs the old animator's end listener at once, restoring its saved height, so
        // the height read below is the layout's own value.
        ValueAnimator running = RUNNING.remove(view);
        if (running != null) {
            running.cancel();
        }
        int layoutHeight = view.getLayoutParams().height;
        view.getLayoutParams().height = from;
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            view.getLayoutParams().height = (int) animation.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the entry only if it still belongs to this animator, so a newer one
                // stays tracked.
                if (RUNNING.get(view) == animation) {
                    RUNNING.remove(view);
                }
                // Restoring the original height, such as wrap_content, lets the view size normally
                // afterwards.
                view.getLayoutParams().height = layoutHeight;
                view.setVisibility(endVisibility);
                view.requestLayout();
            }
        });
        RUNNING.put(view, animator);
        animator.start();
    }
}
