/*
 * A single shared instance, created lazily, that runs posted runnables on the main thread through
 * AndroidUtilities.runOnUIThread. clear empties the stored list and resets the running count.
 */
package ir.velsavan.iptv;

import java.util.LinkedList;

import org.Rubika.messenger.AndroidUtilities;

public class UiTaskQueue {
    static UiTaskQueue instance = null;
    LinkedList<Runnable> queue = new LinkedList<>();
    int runningCount = 0;
    public int pendingCount = 0;

    /**
     * The instance is created on the first call and returned on every later one.
     */
    public static UiTaskQueue getInstance() {
        if (instance == null) {
            instance = new UiTaskQueue();
        }
        return instance;
    }

    public void clear() {
        queue.clear();
        runningCount = 0;
    }

    public void post(Runnable runnable) {
        // Runnables go straight to runOnUIThread, so clear() cannot cancel ones already posted.
        AndroidUtilities.runOnUIThread(runnable);
    }

}
