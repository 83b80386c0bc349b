/*
 * One main-looper Handler drives the repeats: ACTION_DOWN clicks at once and schedules
 * handlerRunnable, which reposts itself before each click, and ACTION_UP or ACTION_CANCEL removes
 * it. downView is shared by onTouch and the runnable, so each repeated click reports the pressed
 * view. With 400 and 100, a held press clicks at 0, 400, 500 and 600 ms.
 */
package com.callarix.travelapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks once as soon as the view is pressed, then again after initialInterval ms and every
 * normalInterval ms while it is held. Release or cancel stops the repeating.
 */
public class RepeatListener implements View.OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    private View downView;

    private final Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting before onClick counts the next delay from the start of this run, not from
            // when the click returns.
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(downView);
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any pending run first, so a second down starts one chain, not two.
                handler.removeCallbacks(handlerRunnable);
                handler.postDelayed(handlerRunnable, initialInterval);
                downView = view;
                downView.setPressed(true);
                clickListener.onClick(view);
                // Returning true keeps the gesture, so the later UP or CANCEL reaches this
                // listener and stops the chain.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(handlerRunnable);
                if (downView != null)
                    downView.setPressed(false);
                downView = null;
                return true;
        }
        // Other actions, such as moves, are neither consumed nor do they stop the repeating.
        return false;
    }
}
