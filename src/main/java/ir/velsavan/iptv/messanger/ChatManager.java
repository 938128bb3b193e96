/*
 * Keeps the local chat list in step with the messaging server and tells the UI when it changes.
 * Chat lists are read from the local database or fetched from the server, merged with the last
 * messages and per-chat flags in the response, stored, and handed to a callback on the UI thread;
 * server failures are retried after waits before the callback gets an error. An incoming message
 * creates or updates a chat row on a private dispatch queue. When a chat's last message id matches
 * a given id, the preview is rebuilt from stored messages or from two chained server calls, and
 * changes are announced through NotificationCenter events.
 */
package ir.velsavan.iptv.messanger;

import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.GetChannelInfoInput;
import ir.velsavan.iptv.model.GetChannelInfoOutput;
import ir.velsavan.iptv.model.GetChatInput;
import ir.velsavan.iptv.model.GetChatOutput;
import ir.velsavan.iptv.model.GetChatsOutput;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.GetMessagesOutput;
import ir.velsavan.iptv.model.MessangerOutput;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.DispatchQueue;
import org.Rubika.messenger.NotificationCenter;
import org.Rubika.messenger.Utilities;

import retrofit2.Call;

public class ChatManager {
    /**
     * Background queue used only by addNewChat, so the database reads and writes for a new chat
     * run off the caller's thread.
     */
    private volatile DispatchQueue queue = new DispatchQueue("mychatQueue1231");
    /**
     * Chat ids with a channel-info request in flight. An id is removed on every outcome of that
     * request (response, failure or error), so a later call for the same id can fetch again.
     */
    Set<String> fetchingChannelIds = new HashSet<>();

    String tag = "ChatManager";

    static ChatManager instance;

    /**
     * Creates the shared instance on first call and returns that same object afterwards.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * Starts with three attempts, which for a server load means one first try and up to two
     * retries.
     */
    public void loadChats(boolean fromLocal, ListItemLoader.ListLoadCallback callback) {
        loadChatsWithRetry(fromLocal, callback, 3);
    }

    /**
     * retryCount is the number of attempts left, this one included. When fromLocal is true only
     * the database is read; otherwise the server is asked. On success the callback gets the
     * visible chats on the UI thread; on the final failure it gets onError(null).
     */
    public void loadChatsWithRetry(boolean fromLocal, ListItemLoader.ListLoadCallback callback, int retryCount) {
        if (fromLocal) {
            // The database read runs on myQueueChats after a 10 ms delay instead of on the
            // caller's thread.
            Utilities.myQueueChats.postRunnable(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<ChatUserObject> chats = DatabaseHelper.getInstance().getVisibleChats();
                    // Posted at once, so it reaches the UI before the list that a server load
                    // stores after this read on the same queue.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(chats, null);
                        }
                    });
                }
            }, 10);

        } else {
            ApiClient.getInstance().getChats(new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, final Object response) {
                    // Merging and saving move onto myQueueChats, so the database work stays off
                    // the thread that delivered the response.
                    Utilities.myQueueChats.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            GetChatsOutput output = (GetChatsOutput) response;
                            ArrayList<ChatUserObject> chats = output.chats;
                            ArrayList<ChatMessageObject> messages = output.messages;
                            // Each chat is matched to its last message by id in the response's
                            // message list. Channels keep their existing last_message_user_id;
                            // every other type takes the message's user_id.
                            for (ChatUserObject chat : chats) {
                                for (ChatMessageObject message : messages) {
                                    if (message.message_id.equals(chat.last_message_id)) {
                                        chat.lastMessage = message.getLastMessageString();
                                        chat.time = message.time;
                                        if (chat.type != ChatUserObject.ChatType.Channel)
                                            chat.last_message_user_id = message.user_id;
                                        chat.last_message_id = message.message_id;
                                        break;
                                    }

                                }
                                // Each of the four flags is set both ways, so a flag a chat had
                                // before is cleared when its id is missing from the response's
                                // list.
                                if (output.blocked.contains(chat.chat_id))
                                    chat.is_blocked = true;
                                else
                                    chat.is_blocked = false;

                                if (output.muted.contains(chat.chat_id))
                                    chat.is_muted = true;
                                else
                                    chat.is_muted = false;

                                if (output.is_admin.contains(chat.chat_id))
                                    chat.isAdmin = true;
                                else
                                    chat.isAdmin = false;

                                if (output.is_creator.contains(chat.chat_id))
                                    chat.isCreator = true;
                                else
                                    chat.isCreator = false;

                                // last_seen and local_deleted are looked up by chat id; a chat
                                // without an entry keeps the value its object already had.
                                Long tmp = output.last_seen.get(chat.chat_id);
                                if (tmp != null)
                                    chat.last_seen_message_id = tmp;

                                tmp = output.local_deleted.get(chat.chat_id);
                                if (tmp != null)
                                    chat.delete_to_id = tmp;
                            }
                            // Users are saved before chats. The list given to the callback is read
                            // back with getVisibleChats, not taken from the raw server list, so it
                            // shows what saveChats stored after the visibility filter.
                            DatabaseHelper.getInstance().insertOrUpdateContacts(output.users);
                            DatabaseHelper.getInstance().saveChats(chats);
                            ArrayList<ChatUserObject> storedChats = DatabaseHelper.getInstance().getVisibleChats();
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onLoaded(storedChats, null);
                                }
                            });
                            // Records the time of the last successful server load;
                            // refreshLastMessage sets this key back to 0 when its server lookup
                            // fails.
                            AppPreferences.getInstance().putLong(AppPreferences.Key.lastGetChatsTime, System.currentTimeMillis());

                        }
                    });
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Example: the first call (retryCount 3) fails, so it waits 10000 ms and
                    // retries with 2; that fails, so it waits 20000 ms and retries with 1; that
                    // fails and onError is reported. The 30000 ms value applies only to counts
                    // above 3.
                    if (retryCount > 1) {
                        // Retry delay grows as the remaining attempts go down
                        int timeOut = 0;
                        if (retryCount == 3)
                            timeOut = 10000;
                        else
                            timeOut = 30000;

                        if (retryCount == 2)
                            timeOut = 20000;
                        // The retry is posted with a delay on myQueueChats and always stays a
                        // server load.
                        Utilities.myQueueChats.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                loadChatsWithRetry(false, callback, retryCount - 1);
                            }
                        }, timeOut);
                    } else {
                        // Out of attempts: the error goes to the callback on the UI thread.
                        if (callback != null) {
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(null);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(MessangerOutput output) {
                    // An error reported by the server, as opposed to a transport failure, is not
                    // retried; it is passed on once.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(null);
                        }
                    });
                }
            });

        }

    }

    // Fetches channel info from the server, at most one request per chat id at a time
    public void fetchChannelInfo(String chatId) {
        if (!fetchingChannelIds.contains(chatId)) {
            fetchingChannelIds.add(chatId);

            GetChannelInfoInput input = new GetChannelInfoInput();
            input.chat_id = chatId;
            
            // On success the channel info is stored and myRefreshVisibleRows is posted so that
            // rows on screen can redraw with it.
            ApiClient.getInstance().getChannelInfo(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    GetChannelInfoOutput output = (GetChannelInfoOutput) response;
                    DatabaseHelper.getInstance().saveChannelInfo(output.channel);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshVisibleRows);
                    fetchingChannelIds.remove(chatId);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    fetchingChannelIds.remove(chatId);
                }

                @Override
                public void onError(MessangerOutput output) {
                    fetchingChannelIds.remove(chatId);
                }
            });
        }
    }

    /**
     * Puts an incoming message into its chat row, creating the row when needed. For an unknown
     * chat the id is tested for "c_", "g_", "b_" and "u_" anywhere in it, in that order: the first
     * two are ignored, a "b_" chat needs the current user's own message and stored bot info, a
     * "u_" chat gets a fresh object, and any other id is dropped.
     */
    public void addNewChat(final String chatId, final ChatMessageObject message) {
        queue.postRunnable(new Runnable() {
            @Override
            public void run() {
                ChatUserObject chat = DatabaseHelper.getInstance().getChat(chatId);
                if (chat == null) {
                    if (chatId.indexOf("c_") >= 0)
                        return;
                    else if (chatId.indexOf("g_") >= 0)
                        return;
                    else if (chatId.indexOf("b_") >= 0) {
                        // A bot chat is created only from a message the current user sent; a
                        // message from the bot alone does not create it.
                        if (message.user_id != AppPreferences.getInstance().getUser().id)
                            return;
                        chat = DatabaseHelper.getInstance().getBotInfo(chatId);
                        if (chat == null) {
                            return;
                        }
                    } else if (chatId.indexOf("u_") >= 0) {
                        chat = new ChatUserObject();
                    } else {
                        return;
                    }
                }

                // Example: current user 7, chatId "u_7_42" gives "7_42"; the first token "7" is
                // the own id, so "42" becomes user_id. For "u_7" there is no second token, the
                // tokenizer throws, and user_id falls back to the current user's own id.
                if (chatId.startsWith("u_")) {
                    // The chat id holds both user ids; pick the one that is not the current user
                    try {
                        String str = chatId.replace("u_", "").replace("U_", "");
                        StringTokenizer st = new StringTokenizer(str, "_");
                        str = st.nextToken();
                        if (str.equals("" + AppPreferences.getInstance().getUser().id)) {
                            str = st.nextToken();
                        }
                        chat.user_id = Integer.valueOf(str);
                    } catch (Exception e) {
                        chat.user_id = AppPreferences.getInstance().getUser().id;
                    }
                    chat.type = ChatUserObject.ChatType.User;

                } else if (chatId.startsWith("c_")) {
                    chat.type = ChatUserObject.ChatType.Channel;
                } else if (chatId.startsWith("b_")) {
                    chat.type = ChatUserObject.ChatType.Bot;
                }

                // The incoming message becomes the chat's last message and preview, whatever the
                // stored row held before.
                chat.chat_id = chatId;
                chat.lastMessage = message.getLastMessageString();
                chat.last_message_id = message.message_id;
                chat.time = message.time;
                chat.last_message_user_id = message.user_id;
                DatabaseHelper.getInstance().insertOrUpdateChat(chat);
                AppLogger.log("new Chat", "newChat1");
                // The row is read back after the write so the notification carries it as stored,
                // including columns not set here.
                final ChatUserObject storedChat = DatabaseHelper.getInstance().getChat(chat.chat_id);
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.log("new Chat", "newChat2");
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewChatUser, storedChat);
                    }
                });

            }
        });

    }

    /**
     * Runs on the caller's thread. The preview text is rebuilt only when the given message is
     * still the chat's last message; any other message leaves the row untouched.
     */
    public void updateLastMessage(String chatId, ChatMessageObject messageObj) {
        ChatUserObject chat = DatabaseHelper.getInstance().getChat(chatId);
        if (chat != null) {
            if (chat.last_message_id.equals(messageObj.message_id)) {
                chat.lastMessage = messageObj.getLastMessageString();
                DatabaseHelper.getInstance().insertOrUpdateChat(chat);
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateUserChat, chatId);
                    }
                });

            }

        }
    }

    /**
     * When messageId is the chat's last message, its notification is cancelled and the preview is
     * rebuilt from the first message a limit-1 database query returns. myUpdateUserChat is posted
     * for any chat that exists, even when the ids differ, and before the server path below
     * finishes; that path posts again when it ends.
     */
    public void refreshLastMessage(final String chatId, final Long messageId) {
        final ChatUserObject chat = DatabaseHelper.getInstance().getChat(chatId);
        if (chat != null) {
            if (chat.last_message_id.equals(messageId)) {
                MessageNotifier.getInstance().cancelNotification(chatId);

                GetMessagesInput getMessagesInput = new GetMessagesInput(chatId);
                getMessagesInput.limit = 1;
                ArrayList<ChatMessageObject> messageObjs = DatabaseHelper.getInstance().getMessages(getMessagesInput);
                if (messageObjs.size() > 0) {
                    chat.lastMessage = messageObjs.get(0).getLastMessageString();
                    chat.last_message_id = messageObjs.get(0).message_id;
                    chat.time = messageObjs.get(0).time;
                    DatabaseHelper.getInstance().insertOrUpdateChat(chat);

                } else {
                    // Nothing stored locally; ask the server for the chat's last message
                    chat.lastMessage = "";
                    DatabaseHelper.getInstance().insertOrUpdateChat(chat);
                    GetChatInput getChatInput = new GetChatInput();
                    getChatInput.chat_id = chatId;
                    ApiClient.getInstance().getChat(getChatInput, new ApiClient.ApiCallback() {
                        @Override
                        public void onResponse(Call call, Object response) {
                            GetChatOutput getChatOutput = (GetChatOutput) response;
                            if (getChatOutput.chat != null) {
                                // The first call supplies the chat's last message id; the second
                                // asks for exactly that message by setting min_id and max_id both
                                // to it with limit 1.
                                chat.last_message_id = getChatOutput.chat.last_message_id;
                                DatabaseHelper.getInstance().insertOrUpdateChat(chat);
                                GetMessagesInput lastMessageInput = new GetMessagesInput(chatId);
                                lastMessageInput.min_id = getChatOutput.chat.last_message_id;
                                lastMessageInput.max_id = getChatOutput.chat.last_message_id;
                                lastMessageInput.limit = 1;
                                ApiClient.getInstance().getMessages(lastMessageInput, new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(Call call, Object response) {
                                        GetMessagesOutput getMessagesOutput = (GetMessagesOutput) response;
                                        if (getMessagesOutput.messages != null && getMessagesOutput.messages.size() > 0)
                                            chat.lastMessage = getMessagesOutput.messages.get(0).getLastMessageString();


                                        // clearLastMessage runs on every outcome of the second
                                        // call; on failure or error the preview stays empty.
                                        clearLastMessage(chat, chatId);
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        clearLastMessage(chat, chatId);

                                    }

                                    @Override
                                    public void onError(MessangerOutput output) {
                                        clearLastMessage(chat, chatId);
                                    }
                                });
                            } else {
                                // The server returned no chat, so last_message_id 0 marks the chat
                                // as having no last message.
                                chat.last_message_id = 0l;
                                DatabaseHelper.getInstance().insertOrUpdateChat(chat);
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateUserChat, chatId);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // Sets the last chat-load time to 0, as if chats had never been loaded
                            // from the server.
                            AppPreferences.getInstance().putLong(AppPreferences.Key.lastGetChatsTime, 0l);
                        }

                        @Override
                        public void onError(MessangerOutput output) {
                            AppPreferences.getInstance().putLong(AppPreferences.Key.lastGetChatsTime, 0l);
                        }
                    });
                }

            }

            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateUserChat, chatId);
                }
            });
        }
    }

    /**
     * Writes only when the stored row still has the same last_message_id as chat, so a newer
     * message stored while the requests were in flight is not overwritten. Example: with
     * delete_to_id 100, a last_message_id of 120 is kept, while 90 is treated as deleted and set
     * to 0.
     */
    void clearLastMessage(ChatUserObject chat, final String chatId) {
        ChatUserObject storedChat = DatabaseHelper.getInstance().getChat(chatId);
        if (storedChat != null && storedChat.last_message_id.equals(chat.last_message_id)) {
            if (chat != null && chat.delete_to_id < chat.last_message_id) {
                DatabaseHelper.getInstance().insertOrUpdateChat(chat);
            } else {
                chat.last_message_id = 0l;
                DatabaseHelper.getInstance().insertOrUpdateChat(chat);
            }
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateUserChat, chatId);
                }
            });
        }
    }

    /**
     * Returns the stored chat row, or the stored channel info for that id, or null when neither
     * exists.
     */
    public ChatUserObject getChat(String chatId) {
        ChatUserObject chatUser = DatabaseHelper.getInstance().getChat(chatId);
        // Falls back to the stored channel info when the direct lookup has no row.
        if (chatUser == null)
            chatUser = DatabaseHelper.getInstance().getChannelInfo(chatId);

        return chatUser;
    }
}
