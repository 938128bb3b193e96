/*
 * A singleton registry of profile photos being sent, keyed by photo id. Each entry holds the media
 * info, file and thumbnail names and hashes, and a stage. Marking an entry done or refreshed posts
 * a NotificationCenter event on the UI thread.
 */
package ir.velsavan.iptv.messangerUploaderV2;

import java.util.concurrent.ConcurrentHashMap;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.NotificationCenter;
import org.Rubika.messenger.SendMessagesHelper;

public class MessengerDraftManagerV2 {
    private static volatile MessengerDraftManagerV2 instance = null;
    public static MessengerDraftManagerV2 getInstance() {
        MessengerDraftManagerV2 localInstance = instance;
        if (localInstance == null) {
            synchronized (MessengerDraftManagerV2.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new MessengerDraftManagerV2();
                }
            }
        }
        return localInstance;
    }
    /**
     * A concurrent map, so any thread can add or read entries; adding an existing photo id
     * replaces its entry.
     */
    public ConcurrentHashMap<Integer, SendingProfilePhoto> sendingPhotos = new ConcurrentHashMap<>(0);

    /**
     * New entries start at the uploadingFile stage, with names and hashes left null.
     */
    public void addSendingPhoto(int photoId, SendMessagesHelper.SendingMediaInfo mediaInfo) {
        SendingProfilePhoto sending = new SendingProfilePhoto();
        sending.mediaInfo = mediaInfo ;
        sending.photoId = photoId ;
        sending.sendingStatus = SendingProfilePhoto.SendingStatus.uploadingFile;
        sendingPhotos.put(photoId,sending);
    }

    public static class SendingProfilePhoto{
        /**
         * The stages a profile photo moves through, ending at done.
         */
        public enum SendingStatus{uploadingFile,uploadingThumbnail,update,done}
        public SendMessagesHelper.SendingMediaInfo mediaInfo;
        public int photoId;
        public boolean refreshed = false;
        public String fileName;
        public String thumbnailName;
        public String fileHash;
        public String thumbnailHash;
        public SendingStatus sendingStatus = SendingStatus.uploadingFile;

        /**
         * The status changes at once on the caller's thread, while observers are notified later on
         * the UI thread.
         */
        public void markDone(){
            sendingStatus = SendingStatus.done;
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myMessengerUploadProfileDone);
                }
            });
        }

        /**
         * Sets the flag at once and asks observers, on the UI thread, to refresh their view.
         */
        public void markRefreshed(){
            refreshed = true ;
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myMessengerUploadProfileRefreshView);
                }
            });
        }
    }
}
