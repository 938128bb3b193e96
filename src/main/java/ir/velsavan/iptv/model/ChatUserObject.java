/*
 * A chat as listed in the chat list: a private chat, group, channel or bot, with titles, images,
 * membership data and last-message fields. getType resolves the kind, falling back to the chat id
 * prefix, and getName and the is-checks build on it. User details come from UserManager by id on
 * each call, and the text getters return empty text instead of null.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TimeFormatter;
import ir.velsavan.iptv.messanger.UserManager;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class ChatUserObject extends PresenterItem {
    public enum ChatType {
        User, Group, Channel, Bot
    }

    public String chat_id;
    public ChatType type;
    public int user_id;
    public String bot_id;
    public String channel_title;
    public String group_title;
    public String bot_title;
    public FileInlineObject channel_img;
    public FileInlineObject group_img;
    public FileInlineObject bot_img;
    public int count_members;
    public String description;
    public String username;
    public String join_link;
    public String start_message;
    public boolean is_muted;
    public boolean is_blocked;
    public boolean isAdmin;
    public boolean isCreator;

    public String lastMessage;
    public Long last_message_id;
    public int last_message_user_id;
    /**
     * These markers default to 0 so a fresh object holds a value rather than null; last_message_id
     * and time have no such default.
     */
    public Long last_seen_message_id = 0L;
    public Long last_seen_peer_mid = 0L;
    public Long delete_to_id = 0L;
    public Long time;

    /**
     * The type as sent, else taken from the chat id prefix: u_ user, g_ group, c_ channel, b_ bot.
     */
    public ChatType getType() {
        // A set type is returned as is even if the prefix disagrees; with no type and an unknown
        // prefix the result is null, so every is-check is false.
        if (type == null && chat_id != null) {
            if (chat_id.startsWith("u_")) {
                return ChatType.User;
            } else if (chat_id.startsWith("g_")) {
                return ChatType.Group;
            } else if (chat_id.startsWith("c_")) {
                return ChatType.Channel;
            } else if (chat_id.startsWith("b_")) {
                return ChatType.Bot;
            }
        }
        return type;
    }

    public boolean isChannel() {
        return getType() == ChatType.Channel;
    }

    public boolean isGroup() {
        return getType() == ChatType.Group;
    }

    public boolean isBot() {
        return getType() == ChatType.Bot;
    }

    public boolean isMuted() {
        return is_muted;
    }

    public UserObject getUserObject() {
        // Looked up on each call, not cached.
        return UserManager.getInstance().getUser(user_id);
    }

    /**
     * Never null: the title that fits the chat type, or the user's name for a private chat.
     */
    public String getName() {
        String name = null;
        ChatType chatType = getType();
        if (chatType == ChatType.Channel) {
            name = channel_title;
        } else if (chatType == ChatType.Group) {
            name = group_title;
        } else if (chatType == ChatType.Bot) {
            name = bot_title;
        } else {
            // Any other type, including null, is treated as a private chat and named after the
            // user with user_id.
            UserObject user = getUserObject();
            if (user != null) {
                name = user.getName();
            }
        }
        return name == null ? "" : name;
    }

    public String getCountMembersString() {
        // Renders the member count with Persian digits for display.
        return PersianDigits.toPersianDigits(count_members);
    }

    public String getLastMessage() {
        return lastMessage == null ? "" : lastMessage;
    }

    public String getLastMessageName() {
        UserObject user = UserManager.getInstance().getUser(last_message_user_id);
        // Includes the separator so it can prefix the last message, e.g. name "X" gives "X: ";
        // empty when the user is unknown.
        return user == null ? "" : user.getName() + ": ";
    }

    public String getDate() {
        // A null time gives empty text.
        return time == null ? "" : TimeFormatter.formatChatTime(time);
    }

    public boolean isSenderMe() {
        // Compares with the signed-in user's id, so getCurrentUser must return a user here.
        return last_message_user_id == AppPreferences.getInstance().getCurrentUser().id;
    }

    @Override
    public String getId() {
        return chat_id;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getSearchAbleName() {
        return getName();
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.ChatUser;
    }
}
