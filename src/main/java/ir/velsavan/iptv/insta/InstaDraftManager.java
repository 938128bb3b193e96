/*
 * A lazily created process-wide singleton holding two concurrent maps: post drafts keyed by the
 * post's rnd, and profile or page photo uploads keyed by the media's rnd. The add methods build
 * the entry, store it and return it so callers can update its progress and error flags.
 */
package ir.velsavan.iptv.insta;

import java.util.concurrent.ConcurrentHashMap;

import ir.velsavan.iptv.model.InstaAddPostInput;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

import org.Rubika.messenger.SendMessagesHelper;

/**
 * Feed uploads in progress: new posts, keyed by their rnd, and page photos, keyed by the photo's
 * rnd. SendMessagesHelper does the sending and posts the myInsta* notifications.
 */
public class InstaDraftManager {
    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock.
     */
    private static volatile InstaDraftManager instance = null;

    public static InstaDraftManager getInstance() {
        // Double-checked locking: the field is read once without the lock and again inside it, so
        // only one instance is ever created.
        InstaDraftManager localInstance = instance;
        if (localInstance == null) {
            synchronized (InstaDraftManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new InstaDraftManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * Both maps start with capacity 0 and are public, so callers add and remove entries directly.
     */
    public ConcurrentHashMap<Integer, SendingPostInsta> drafts = new ConcurrentHashMap<>(0);
    public ConcurrentHashMap<Integer, SendingProfilePhoto> sendingPhotos = new ConcurrentHashMap<>(0);

    public SendingPostInsta addDraft(SendMessagesHelper.SendingMediaInfo media, InstaAddPostInput post) {
        SendingPostInsta draft = new SendingPostInsta();
        draft.media = media;
        draft.post = post;
        // A second draft with the same rnd replaces the first.
        drafts.put(post.rnd, draft);
        return draft;
    }

    public SendingProfilePhoto addSendingPhoto(SendMessagesHelper.SendingMediaInfo mediaInfo, String profileId, boolean isProfile) {
        SendingProfilePhoto sending = new SendingProfilePhoto();
        sending.mediaInfo = mediaInfo;
        sending.profileId = profileId;
        sending.isProfile = isProfile;
        sendingPhotos.put(mediaInfo.rnd, sending);
        return sending;
    }

    /**
     * A PresenterItem, so an upload in progress can sit in a list beside real posts; its presenter
     * id is the rnd.
     */
    public static class SendingPostInsta extends PresenterItem {
        public SendMessagesHelper.SendingMediaInfo media;
        public InstaAddPostInput post;
        public boolean hasError = false;
        public boolean cancelled = false;
        public long uploadedBytes;
        public long totalBytes;

        /**
         * Percent of the file sent, 0 to 100.
         */
        public int getProgress() {
            // Multiplying before dividing in long keeps small fractions. For example, 512 of 2048
            // bytes gives 25. A total of 0 gives 0 instead of dividing by zero.
            return totalBytes > 0 ? (int) (uploadedBytes * 100 / totalBytes) : 0;
        }

        @Override
        public String getPresenterId() {
            return String.valueOf(post.rnd);
        }

        @Override
        public PresenterItemType getPresenterType() {
            return PresenterItemType.SendingPostInsta;
        }
    }

    public static class SendingProfilePhoto {
        public SendMessagesHelper.SendingMediaInfo mediaInfo;
        public String profileId;
        public boolean isProfile;
        public boolean failed = false;
    }
}
