package com.qualaro.robin.kotlin.customWidget.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Small view animations of the live video and replay screens: moves the live video screen's panels in and out
 * (slides sideways, fades), and pops or blinks the cart badge.
 */
public class AnimationUtils {

    private static final long DURATION = 300;

    /** Pops the view: grows it a little and back, to show that it changed. */
    public static void animateView(View view) {
        // Cancelling drops a pending shrink-back. The new pop grows from the current scale and
        // still ends at 1.
        view.animate().cancel();
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(150).start())
                .start();
    }

    /** Slides the view in from its left. */
    public static void slideIn(View view) {
        // Cancelling also drops a pending end action, so an earlier slideOut or hide cannot hide
        // the view after it is shown again.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        // Starts one full width to the left, e.g. -400 for a 400px-wide view.
        view.setTranslationX(-widthOf(view));
        view.setAlpha(0f);
        view.animate().translationX(0f).alpha(1f).setDuration(DURATION).start();
    }

    /** Slides the view out to its left, then hides it. */
    public static void slideOut(View view) {
        view.animate().cancel();
        view.animate().translationX(-widthOf(view)).alpha(0f).setDuration(DURATION)
                .withEndAction(() -> hideAndReset(view)).start();
    }

    /** Fades the view in. */
    public static void show(View view) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setTranslationX(0f);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION).start();
    }

    /** Fades the view out, then hides it. */
    public static void hide(View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION).withEndAction(() -> hideAndReset(view)).start();
    }

    /** Flashes the view a few times to draw the eye to it. */
    public static void blink(View view) {
        Animation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(150);
        blink.setRepeatMode(Animation.REVERSE);
        // Three reverse repeats give four 150 ms passes (1 to 0.2 and back, twice), 600 ms in all.
        // Being a view Animation, it does not touch the alpha that show and hide animate.
        blink.setRepeatCount(3);
        view.startAnimation(blink);
    }

    private static float widthOf(View view) {
        // Before layout the width is 0, so the screen width is used to still start fully
        // off-screen.
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Restores translation and alpha after hiding, so a plain setVisibility(VISIBLE) elsewhere
     * shows the view in place and opaque.
     */
    private static void hideAndReset(View view) {
        view.setVisibility(View.GONE);
        view.setTranslationX(0f);
        view.setAlpha(1f);
    }
}
