/*
 * Fills an avatar ImageView, plus an optional letter TextView, for a user or a chat. The load and
 * loadAvatar overloads all forward to loadUserAvatar or loadChatAvatar. A shown picture clears the
 * letter; a placeholder shows the name's first letter. A missing chat picture also starts a
 * download, so a later load can find the file.
 */
package ir.velsavan.iptv.messanger.download;

import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.AppDirs;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.UserObject;

import java.io.File;

/**
 * Shows a user's or a chat's picture. Without one, the placeholder shows with the first letter of
 * the name in the text view over it. A chat picture shows from its downloaded copy; until then it
 * is downloaded like a chat file.
 */
public class AvatarLoader {

    public static void load(ChatUserObject chat, ImageView imageView, TextView textView) {
        loadChatAvatar(chat, imageView, textView);
    }

    public static void load(UserObject user, ImageView imageView, TextView textView) {
        loadUserAvatar(user, imageView, textView);
    }

    public static void loadAvatar(ChatUserObject chat, ImageView imageView, TextView textView) {
        loadChatAvatar(chat, imageView, textView);
    }

    public static void loadAvatar(UserObject user, ImageView imageView, TextView textView) {
        loadUserAvatar(user, imageView, textView);
    }

    public static void loadUserAvatar(UserObject user, ImageView imageView, TextView textView) {
        // The placeholder colour comes from the user id; a null user uses 0.
        loadAvatar(user, imageView, textView, UserObject.getPlaceHolderDrawableRes(user == null ? 0 : user.id));
    }

    public static void loadAvatar(UserObject user, ImageView imageView, TextView textView, int placeholder) {
        // A null or empty img counts as no picture.
        if (user != null && user.img != null && !user.img.isEmpty()) {
            ImageLoader.loadImage(imageView.getContext(), imageView, user.img, placeholder);
            setText(textView, "");
        } else {
            ImageLoader.loadImage(imageView.getContext(), imageView, placeholder, 0);
            setText(textView, user == null ? "" : user.getFirstNameCharacter());
        }
    }

    public static void loadChatAvatar(ChatUserObject chat, ImageView imageView, TextView textView) {
        // chat is dereferenced without a check, so it must be non-null. A null chat_id picks the
        // placeholder for 0.
        int placeholder = UserObject.getPlaceHolderDrawableRes(chat.chat_id == null ? 0 : chat.chat_id.hashCode());
        // The picture field depends on the chat kind. Any other kind has no picture.
        FileInlineObject img = chat.isChannel() ? chat.channel_img : chat.isGroup() ? chat.group_img : chat.isBot() ? chat.bot_img : null;
        // The picture counts as present only if its downloaded copy exists in the public download
        // directory.
        File file = img == null ? null : new File(AppDirs.getPublicDownloadDir(), img.getFileDownloadedName());
        if (file != null && file.exists()) {
            ImageLoader.loadImage(imageView.getContext(), imageView, file.getPath(), placeholder);
            setText(textView, "");
            return;
        }
        ImageLoader.loadImage(imageView.getContext(), imageView, placeholder, 0);
        String name = chat.getName();
        // getName() must be non-null. An empty name leaves the letter blank.
        setText(textView, name.isEmpty() ? "" : name.substring(0, 1));
        if (img != null) {
            // A bare message carrying only file_inline lets the picture use the chat file download
            // path. The download is requested on each load while the file is missing.
            ChatMessageObject message = new ChatMessageObject();
            message.file_inline = img;
            FileTransferManager.getInstance().downloadFile(message);
        }
    }

    private static void setText(TextView textView, String text) {
        // The TextView is optional.
        if (textView != null) {
            textView.setText(text);
        }
    }
}
