/*
 * A lazily created singleton keeps, for each integer event id, a list of delegates in a
 * SparseArray. addObserver and removeObserver change those lists under the instance lock.
 * postNotificationName takes a copy of one id's list under that lock, then calls each delegate on
 * the posting thread with the id and the given args. The event ids are static ints numbered from a
 * single counter.
 */
package org.Rubika.messenger;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Posts app-wide events by id to the observers registered for that id.
 */
public class NotificationCenter {
    /**
     * Static initialisers run in text order, so ids start at 1: myUpdateUserChat is 1,
     * myNewChatUser is 2, and the 27th, myFileUploadDoneMessengerV2, is 27. Inserting a constant
     * shifts every id after it.
     */
    private static int totalEvents = 1;

    public static final int myUpdateUserChat = totalEvents++;
    public static final int myNewChatUser = totalEvents++;
    public static final int myUpdateContact = totalEvents++;
    public static final int myContactSyncError = totalEvents++;
    public static final int myRefreshVisibleRows = totalEvents++;
    public static final int myUploadProgressChanged = totalEvents++;
    public static final int myDownloadProgressChanged = totalEvents++;
    public static final int mySeenChat = totalEvents++;
    public static final int myRefreshChatList = totalEvents++;
    public static final int myNewMessage = totalEvents++;
    public static final int myNewAction = totalEvents++;
    public static final int myMuteInsta = totalEvents++;
    public static final int appDownloadDidFaild = totalEvents++;
    public static final int appDownloadProgressChanged = totalEvents++;
    public static final int appDownloadDidLoaded = totalEvents++;
    public static final int myMessengerUploadProfileRefreshView = totalEvents++;
    public static final int myMessengerUploadProfileDone = totalEvents++;
    public static final int myMessengerUploadProfilePhotoProgressView = totalEvents++;
    public static final int myInstaUploadProfileRefreshView = totalEvents++;
    public static final int myInstaUploadProfilePhotoProgressView = totalEvents++;
    public static final int myInstaUploadProfileDone = totalEvents++;
    public static final int myInstaSendPostDone = totalEvents++;
    public static final int myInstaRefreshSendingView = totalEvents++;
    public static final int myInstaPostChangeProgressView = totalEvents++;
    public static final int myFileUploadProgressMessengerV2 = totalEvents++;
    public static final int myFileUploadFaildMessengerV2 = totalEvents++;
    public static final int myFileUploadDoneMessengerV2 = totalEvents++;

    public interface NotificationCenterDelegate {
        /**
         * Passing the id lets one delegate registered for several events tell them apart.
         */
        void didReceivedNotification(int id, Object... args);
    }

    private static volatile NotificationCenter instance;
    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();

    public static NotificationCenter getInstance() {
        if (instance == null) {
            synchronized (NotificationCenter.class) {
                if (instance == null) {
                    instance = new NotificationCenter();
                }
            }
        }
        return instance;
    }

    public synchronized void addObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> objects = observers.get(id);
        if (objects == null) {
            objects = new ArrayList<>();
            observers.put(id, objects);
        }
        // Registering the same delegate twice for an id has no effect, so it is called once per
        // post.
        if (!objects.contains(observer)) {
            objects.add(observer);
        }
    }

    public synchronized void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> objects = observers.get(id);
        if (objects != null) {
            // An unknown id or observer is a no-op; an emptied list stays in the array.
            objects.remove(observer);
        }
    }

    /**
     * Observers run on whichever thread posts, not necessarily the UI thread.
     */
    public void postNotificationName(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> objects;
        synchronized (this) {
            ArrayList<NotificationCenterDelegate> registered = observers.get(id);
            if (registered == null) {
                return;
            }
            // The copy lets observers add or remove themselves while being called, without a
            // ConcurrentModificationException, and the calls run without holding the lock.
            objects = new ArrayList<>(registered);
        }
        for (NotificationCenterDelegate observer : objects) {
            observer.didReceivedNotification(id, args);
        }
    }
}
