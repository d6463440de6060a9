package com.qualaro.robin.kotlin.customWidget.animation;

import android.view.View;

/** Small view animations of the replay screen. */
public class AnimationUtils {

    /** Pops the view: grows it a little and back, to show that it changed. */
    public static void animateView(View view) {
        view.animate().cancel();
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(150).start())
                .start();
    }
}
