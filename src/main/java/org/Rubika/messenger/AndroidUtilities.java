/*
 * Static helpers used on the UI side. dp converts density-independent pixels using the app
 * context's display density. runOnUIThread and cancelRunOnUIThread post to and remove from
 * ApplicationLoader's main-looper handler, and the keyboard pair goes through InputMethodManager.
 * shakeView and blinkView animate by calling themselves again with a step counter until it runs
 * out. Everything except the keyboard pair needs ApplicationLoader.onCreate to have set the
 * context and handler first.
 */
package org.Rubika.messenger;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AndroidUtilities {

    public static int dp(float value) {
        // Zero returns at once, without touching the context.
        if (value == 0) {
            return 0;
        }
        float density = ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density;
        // Rounds up, so with density 2.75, a value of 10 gives ceil(27.5) = 28 px.
        return (int) Math.ceil(density * value);
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        // A negative delay goes to postDelayed, which runs it as soon as it can.
        if (delay == 0) {
            ApplicationLoader.applicationHandler.post(runnable);
        } else {
            ApplicationLoader.applicationHandler.postDelayed(runnable, delay);
        }
    }

    public static void cancelRunOnUIThread(Runnable runnable) {
        // Only pending posts of this exact Runnable object are removed.
        ApplicationLoader.applicationHandler.removeCallbacks(runnable);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shakes the view sideways by x dp, the sign flipping each step, until the amplitude is spent.
     */
    public static void shakeView(final View view, final float x, final int num) {
        // Starting at num 0, six 50 ms moves alternate x, -x, x, -x, x, -x. Step 5 then passes 0
        // as x, so the call at num 6 snaps the view back to 0.
        if (num == 6) {
            view.setTranslationX(0);
            return;
        }
        view.animate().translationX(dp(x)).setDuration(50).withEndAction(new Runnable() {
            @Override
            public void run() {
                shakeView(view, num == 5 ? 0 : -x, num + 1);
            }
        }).start();
    }

    /**
     * Toggles the view's visibility count times, every interval ms, and leaves it visible.
     */
    public static void blinkView(final View view, final int count, final int interval) {
        if (count <= 0) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        // With count 3 on a visible view, the toggles run invisible, visible, invisible, and the
        // final call forces visible.
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                blinkView(view, count - 1, interval);
            }
        }, interval);
    }
}
