/*
 * Starts a HandlerThread in the constructor and binds a Handler to its looper. postRunnable queues
 * work onto that single thread, and cancelRunnable drops pending posts of the same Runnable
 * object.
 */
package org.Rubika.messenger;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named background thread that runs posted runnables in order.
 */
public class DispatchQueue {
    private final Handler handler;

    public DispatchQueue(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void postRunnable(Runnable runnable) {
        postRunnable(runnable, 0);
    }

    public void postRunnable(Runnable runnable, long delay) {
        // A delay of zero or below posts at once.
        if (delay <= 0) {
            handler.post(runnable);
        } else {
            handler.postDelayed(runnable, delay);
        }
    }

    public void cancelRunnable(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
