/*
 * Reports to the server which chat messages the user has read, and applies read receipts that come
 * back. markMessageSeen records the seen message locally, sends it only if it is newer than the
 * last id sent, and stores failures as unsent. sendSeenChats later resends everything the database
 * returns as unsent. onSeenMessage applies incoming receipts on the UI thread. Both sending
 * methods reuse the one pendingSeenInput object as the request body.
 */
package ir.velsavan.iptv.messanger;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SeenChatInput;
import ir.velsavan.iptv.model.SeenChatObject;
import ir.velsavan.iptv.model.SeenMessageOutput;

import java.util.ArrayList;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.NotificationCenter;

import retrofit2.Call;

public class SeenChatManager {
    String tag = "userManager";
    static SeenChatManager instance;

    public static SeenChatManager getInstance() {
        if (instance == null)
            instance = new SeenChatManager();
        return instance;
    }

    /**
     * Request body shared by both sending methods; each send replaces or clears its list.
     */
    SeenChatInput pendingSeenInput;

    /**
     * Sends every stored unsent seen record in one request, and sends nothing when there are none.
     * On a response the database marks the unsent records as sent. On error or failure nothing
     * changes, so the records are sent again on the next call.
     */
    public void sendSeenChats() {
        ArrayList<SeenChatObject> list = DatabaseHelper.getInstance().getUnsentSeenChats();
        if (list.size() == 0)
            return;
        if (pendingSeenInput == null) {
            pendingSeenInput = new SeenChatInput();
        }
        pendingSeenInput.list = list;
        ApiClient.getInstance().sendSeenChats(pendingSeenInput, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object object) {
                DatabaseHelper.getInstance().markSeenChatsSent();
            }

            @Override
            public void onError(MessangerOutput output) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }


    public void markMessageSeen(final String chat_id, final long messageId) {
        DatabaseHelper.getInstance().updateLastSeenMessageId(chat_id, messageId);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateUserChat, chat_id);
        // Only a message id above the last one sent goes to the server. For example, with 40 last
        // sent, seeing 42 sends a request, while seeing 40 or 38 only updates local state.
        final long lastSeenId = DatabaseHelper.getInstance().getLastSendId(chat_id);
        if (messageId > lastSeenId) {
            if (pendingSeenInput == null) {
                pendingSeenInput = new SeenChatInput();
            }
            // The list is emptied first, so the request reports this single chat.
            pendingSeenInput.list.clear();
            final SeenChatObject seenChatObject = new SeenChatObject();
            seenChatObject.message_id = messageId;
            seenChatObject.chat_id = chat_id;
            pendingSeenInput.list.add(seenChatObject);
            ApiClient.getInstance().sendSeenChats(pendingSeenInput, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object object) {
                    DatabaseHelper.getInstance().saveSentSeenChat(seenChatObject);
                }

                @Override
                public void onError(MessangerOutput output) {
                    // On error or failure the record is stored through saveUnsentSeenChat together
                    // with the last sent id read before the request.
                    DatabaseHelper.getInstance().saveUnsentSeenChat(lastSeenId, seenChatObject);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    DatabaseHelper.getInstance().saveUnsentSeenChat(lastSeenId, seenChatObject);
                }
            });
        }
    }

    public void onSeenMessage(final SeenMessageOutput output) {
        // The database updates and the posted notification run on the UI thread.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Receipts are applied only when output.userid is the current user; any other
                // receipt is dropped and nothing is posted.
                if (output.userid == AppPreferences.getInstance().getCurrentUser().id) {
                    ChatUserObject chatUserObject = DatabaseHelper.getInstance().getChat(output.chat_id);
                    if (chatUserObject != null) {
                        // When another user saw the message, that user's seen pointer is stored,
                        // and if it equals the chat's last message, their last online time is set
                        // to the chat time. When the current user saw it, the local last seen
                        // message id is updated instead.
                        if (output.user_seen != AppPreferences.getInstance().getCurrentUser().id) {
                            chatUserObject.last_seen_peer_mid = output.seen_message_id;
                            DatabaseHelper.getInstance().insertOrUpdateChat(chatUserObject);
                            if (chatUserObject.last_message_id.longValue() == output.seen_message_id) {
                                DatabaseHelper.getInstance().updateLastOnline(output.user_seen, chatUserObject.time);
                            }
                        } else {
                            chatUserObject.last_seen_message_id = output.seen_message_id;
                            DatabaseHelper.getInstance().updateLastSeenMessageId(output.chat_id, output.seen_message_id);
                        }
                    }
                    // Posted whenever the user id matches, even when the chat is not stored
                    // locally.
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.mySeenChat, output);

                }

            }

        });

    }
}
