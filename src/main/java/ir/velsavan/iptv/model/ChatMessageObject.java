/*
 * A chat message as a presenter item: server fields, local draft and row state, and getters that
 * turn these into display text. The sender comes lazily from UserManager and is cached in
 * userObject. File state is derived on each call: getDonwloadedFile chooses a local sent copy or
 * the download path, isDownloaded and getMessageImageURl build on it, and getPresenterType sorts
 * the message into event, text, image, voice, video or file, which getLastMessageString uses to
 * pick its preview.
 */
package ir.velsavan.iptv.model;

import java.io.File;

import ir.rubika.sina.R;
import ir.velsavan.iptv.helper.AppDirs;
import ir.velsavan.iptv.helper.TimeFormatter;
import ir.velsavan.iptv.messanger.UserManager;
import ir.velsavan.iptv.messanger.download.FileTransferManager;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class ChatMessageObject extends PresenterItem {
    public enum ForwardFromType {
        User, Channel
    }

    public enum MessageType {
        Text, Event
    }

    /**
     * type_from says whether the origin is a user or a channel; the message id is boxed and may be
     * null.
     */
    public static class ForwardFromObject {
        public ForwardFromType type_from;
        public int user_id;
        public String chat_id;
        public Long message_id;
    }

    /**
     * Null until the server assigns an id; getIdentitySrting and the delivery icon both treat null
     * as an unsent message.
     */
    public Long message_id;
    public int user_id;
    public String text;
    public long time;
    public MessageType type;
    public FileInlineObject file_inline;
    public Long reply_to_message_id;
    public ForwardFromObject forwarded_from;
    public BotKeypadObject bot_keypad;
    public boolean is_edited;
    public int count_seen;

    // Local state: the draft id, the path of a file sent from this device, and row flags.
    public int rnd;
    public String localLocation;
    public boolean isVisible = true;
    public boolean isError;
    /**
     * Marked transient so serializers that honor the modifier leave them out; they hold display
     * state, the resolved reply and the cached sender.
     */
    public transient boolean isSeen;
    public transient int progress;
    public transient boolean shakeOnVisible;
    public transient ChatMessageObject reply;
    public transient UserObject userObject;

    /**
     * Looks the sender up once; a null result is not cached, so later calls retry. Once found, the
     * user stays cached even if user_id later changes.
     */
    private UserObject getUser() {
        if (userObject == null) {
            userObject = UserManager.getInstance().getUser(user_id);
        }
        return userObject;
    }

    public String getAvatarImageUrl() {
        UserObject user = getUser();
        return user == null ? null : user.img;
    }

    public String getSenderName() {
        UserObject user = getUser();
        return user == null ? "" : user.getName();
    }

    public String getMessageText() {
        return text == null ? "" : text;
    }

    public String getDateString() {
        return TimeFormatter.formatClock(time);
    }

    /**
     * No icon while unsent or failed, two checks once seen, one check otherwise.
     */
    public int getDelivaryStatusResource() {
        if (message_id == null || isError) {
            return 0;
        }
        return isSeen ? R.drawable.double_check_seen : R.drawable.one_check;
    }

    /**
     * The one-line preview of this message used in the chat list, notifications and replies.
     */
    public String getLastMessageString() {
        PresenterItemType type = getPresenterType();
        if (type == PresenterItemType.ChatMessageImage) {
            // An image with a caption previews the caption; without one, a fixed image label.
            return getMessageText().isEmpty() ? "(عکس)" : text;
        } else if (type == PresenterItemType.ChatMessageVoice) {
            return "(صدا)";
        } else if (type == PresenterItemType.ChatMessageVideo) {
            return "(ویدیو)";
        } else if (type == PresenterItemType.ChatMessageFile) {
            // Reached only with file_inline set, since getPresenterType returns a file type only
            // then.
            return file_inline.file_name == null ? "(فایل)" : file_inline.file_name;
        }
        return getMessageText();
    }

    /**
     * The path of this message's file: the sent file while it is still on this device, else where
     * a download is stored. Null for messages without a file.
     */
    public String getDonwloadedFile() {
        // The local copy wins while it still exists, so a just-sent file is shown without a
        // download.
        if (localLocation != null && new File(localLocation).exists()) {
            return localLocation;
        }
        if (file_inline == null) {
            return null;
        }
        // Existence is not checked here; isDownloaded does that on the returned path.
        return new File(AppDirs.getPublicDownloadDir(), file_inline.getFileDownloadedName()).getPath();
    }

    public boolean isDownloaded() {
        String path = getDonwloadedFile();
        return path != null && new File(path).exists();
    }

    public boolean isDownloading() {
        // Asks the transfer manager by the same name the download is stored under, so download
        // state and the stored file match.
        return file_inline != null && FileTransferManager.getInstance().isDownloading(file_inline.getFileDownloadedName());
    }

    /**
     * Images are shown from the local copy only; until it is downloaded this is null and the
     * placeholder stays.
     */
    public String getMessageImageURl() {
        return isDownloaded() ? getDonwloadedFile() : null;
    }

    @Override
    public String getIdentitySrting() {
        // Before the server id exists the draft number keeps the row's identity, e.g. rnd 7 gives
        // "rnd7"; afterwards the id, e.g. 42 gives "42".
        return message_id == null ? "rnd" + rnd : "" + message_id;
    }

    @Override
    public PresenterItemType getPresenterType() {
        // Events are checked first, so an event that carries a file still renders as an event.
        if (type == MessageType.Event) {
            return PresenterItemType.ChatMessageEvent;
        }
        if (file_inline == null) {
            return PresenterItemType.ChatMessageText;
        } else if (file_inline.type == null) {
            return PresenterItemType.ChatMessageFile;
        }
        switch (file_inline.type) {
            case Image:
                return PresenterItemType.ChatMessageImage;
            case Voice:
                return PresenterItemType.ChatMessageVoice;
            case Film:
                return PresenterItemType.ChatMessageVideo;
            default:
                return PresenterItemType.ChatMessageFile;
        }
    }
}
