/*
 * Turns incoming chat messages and app events into Android system notifications, and cancels them
 * by id. notifyNewMessage drops several kinds of message: the user's own, empty bot messages,
 * those for the chat open on screen, and those for chats already seen, muted or blocked. For the
 * rest it builds a title and text and passes them through showChatNotification to
 * showNotification. showEventNotification takes the same final path with an event link instead.
 * Each notification id is a string's hashCode, so a new notification for the same chat or event
 * replaces the earlier one, and the cancel methods must hash the same string to remove it.
 */
package ir.velsavan.iptv.messanger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.InstaNewEventObject;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.PushNotificationObject;
import ir.velsavan.iptv.model.UserObject;
import ir.rubika.sina.R;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.ui.ChatActivity;

public class MessageNotifier {
    String tag = "userManager";
    static MessageNotifier instance;

    /**
     * Returns one shared instance, created on the first call and reused after that.
     */
    public static MessageNotifier getInstance() {
        if (instance == null)
            instance = new MessageNotifier();
        return instance;
    }

    public void notifyNewMessage(ChatMessageObject chatMessageObject, String chat_id) {
        boolean ok = true;
        // A message sent by the signed-in user never produces a notification.
        if (chatMessageObject.user_id == AppPreferences.getInstance().getCurrentUser().id)
            ok = false;
        // Only for chat ids containing "b_", a missing text or the literal string "null" also
        // suppresses the notification; other chats skip this check.
        if (chat_id.contains("b_")) {
            if (chatMessageObject.text == null) {
                ok = false;
            } else if (chatMessageObject.text.equals("null")) {
                ok = false;
            }
        }
        if (ok) {
            ChatUserObject chatUserObject = DatabaseHelper.getInstance().getChat(chat_id);
            // The sender's last online time is taken from the message time once the message passes
            // the filters above, even when no notification follows.
            DatabaseHelper.getInstance().updateLastOnline(chatMessageObject.user_id, chatMessageObject.time);
            // A message for the chat currently shown in ChatActivity produces no notification.
            boolean isOpenChat = chat_id.equals(ChatActivity.currentActiveChatId);
            if (isOpenChat) {

            } else {
                // Already seen, muted or blocked chats get no notification
                boolean is_muted = false;
                // If the chat record is null, the first field access throws, the catch swallows it
                // and is_muted stays false, so the message still notifies. Example: a stored
                // last_message_id of 50 and an incoming message_id of 48 count as already seen.
                try {
                    if (chatUserObject.last_message_id != null) {
                        if (chatUserObject.last_message_id >= chatMessageObject.message_id) {
                            is_muted = true;
                        }
                    }
                    if (chatUserObject.is_muted) {
                        is_muted = true;
                    }
                    if (chatUserObject.is_blocked){
                        is_muted = true;
                    }
                } catch (Exception e) {
                }
                if (is_muted) {

                } else {
                    String title = "پیام جدید";

                    // The title follows the chat id prefix. User chats take the sender's name, and
                    // channel, group and bot chats take the matching stored title field. The
                    // default title stays when no user, record or prefix matches.
                    if (chat_id.indexOf("u_") >= 0) {
                        UserObject userObject = UserManager.getInstance().getUser(chatMessageObject.user_id);
                        if (userObject != null) {
                            title = userObject.getName();
                        }
                    } else {
                        if (chatUserObject != null) {
                            if (chat_id.indexOf("c_") >= 0) {
                                title = chatUserObject.channel_title;
                            } else if (chat_id.indexOf("g_") >= 0) {
                                title = chatUserObject.group_title;
                            } else if (chat_id.indexOf("b_") >= 0) {
                                title = chatUserObject.bot_title;
                            }
                        }
                    }
                    // The chat notification preference counts as enabled when it has never been
                    // set.
                    if (AppPreferences.getInstance().getBoolean(AppPreferences.Key.isChatNotifEnable,true)) {
                        String text = "";
                        if (chat_id.indexOf("g_") >= 0) {
                            UserObject userObject = UserManager.getInstance().getUser(chatMessageObject.user_id);
                            if (userObject != null) {

                                // In group chats the sender's name is wrapped in U+061C Arabic
                                // letter marks. These bidi controls keep the name and colon in
                                // order beside right-to-left text, so the text reads as name,
                                // colon, then the message summary.
                                text = text + "\u061c" + userObject.getName() + "\u061c" + ":";
                            }
                        }
                        text = text + chatMessageObject.getLastMessageString();
                        // Using chat_id.hashCode() as the id keeps one notification per chat, and
                        // each new message replaces the previous one.
                        showChatNotification(title, text, chat_id,chat_id.hashCode());
                    }
                }
            }
        }
    }

    /**
     * Cancels the notification whose id is the hash of the given string; a chat id removes the
     * notification posted for that chat by notifyNewMessage. A null argument is ignored.
     */
    public void cancelNotification(String message_id) {
        if (message_id != null) {
            NotificationManager notificationManager = (NotificationManager) ApplicationLoader.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(message_id.hashCode());
        }
    }

    /**
     * Removes the notification showEventNotification posted for this event, which used the same id
     * hash.
     */
    public void cancelEventNotification(InstaNewEventObject eventObject) {
        if (eventObject.id != null) {
            NotificationManager notificationManager = (NotificationManager) ApplicationLoader.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(eventObject.id.hashCode());
        }
    }

    public void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) ApplicationLoader.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public void showEventNotification(InstaNewEventObject eventObject) {
        Link link = new Link();
        link.type = Link.LinkTypeEnum.rubinoEvent;
        link.instaNewEventObject = eventObject;
        InstaProfileObject authorProfile = InstaAppPreferences.getInstance().getProfile(eventObject.profile_id);
        InstaProfileObject currentProfile = InstaAppPreferences.getInstance().getCurrentProfile();
        boolean isMyNotification = false;
        // The author tag is added only when both profiles are known and the event's profile
        // differs from the current one. For example, an author named x gives text starting with
        // "[x] ".
        if (authorProfile != null && currentProfile != null && !currentProfile.id.equals(authorProfile.id)) {
            isMyNotification = true;
        }
        String name = "";
        if (isMyNotification)
            name = "[" + authorProfile.username + "] ";
        String text = "\u061c" + name + eventObject.getText();
        showNotification("روبینو", text, link, eventObject.id.hashCode());

    }

    /**
     * Posts a notification whose tap intent is built by MainActivity.createPushIntent around the
     * given link. Null or empty text posts nothing.
     */
    public void showNotification(String title, String text, Link link, int id) {
        if (text == null || text.isEmpty())
            return;
        // The channel id is the decimal form of the notification id, so on Android 8 and above
        // each distinct id gets its own channel.
        String channel_id = "" + id;
        PushNotificationObject pushNotificationObject = new PushNotificationObject();
        pushNotificationObject.link = link;
        Intent intent = MainActivity.createPushIntent(ApplicationLoader.applicationContext, pushNotificationObject);

        // Using id as the request code keeps apart the pending intents of notifications with
        // different ids.
        PendingIntent pendingIntent = PendingIntent.getActivity(ApplicationLoader.applicationContext, id, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationLoader.applicationContext, channel_id)
                .setSmallIcon(R.drawable.ic_rubika_white)
                .setContentTitle((CharSequence) title)
                .setContentText((CharSequence) text)
                .setContentIntent(pendingIntent)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) ApplicationLoader.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on, and a notification posted there must name
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, "Rubika", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        // Notifying with an id that is already shown replaces that notification.
        notificationManager.notify(id, notification);
    }

    /**
     * Wraps the chat id in a chats action link, so the tap intent carries the chat id, then posts
     * through showNotification.
     */
    public void showChatNotification(String title, String text, String chat_id,int id) {
        Link link = new Link();
        link.type = Link.LinkTypeEnum.action;
        link.action = Link.EnumBannerAction.chats;
        link.link_chat_id = chat_id;
        showNotification(title, text, link, id);
    }
}
