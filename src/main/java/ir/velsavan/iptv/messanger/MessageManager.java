/*
 * Coordinates chat message loading and arrival between the local database, the server API and the
 * UI. Database reads and incoming-message handling run one at a time on a private dispatch queue.
 * Results go back to callers through ListLoadCallback or to listeners through NotificationCenter.
 * Older pages come from the database and fall back to the server only when the database returns
 * nothing, while newer pages always come from the server and are then saved locally. An incoming
 * message may first need its chat or sender fetched, or the gap before it filled through
 * getNewerMessages, before it is broadcast. Per-chat delayed tasks refetch newer messages later
 * unless a message from another user cancels them first.
 */
package ir.velsavan.iptv.messanger;

import com.google.gson.Gson;

import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.GetChatInput;
import ir.velsavan.iptv.model.GetChatOutput;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.GetMessagesOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendMessageOutput;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.DispatchQueue;
import org.Rubika.messenger.NotificationCenter;
import org.Rubika.messenger.Utilities;

import retrofit2.Call;

public class MessageManager {
    /**
     * Lazily created singleton; getInstance builds it on the first call and returns the same
     * object afterwards.
     */
    private static MessageManager instance;
    String TAG = "MessageManager";

    public static MessageManager getInstance() {
        if (instance == null)
            instance = new MessageManager();
        return instance;
    }

    /**
     * Maps a chat id to the delayed fetch task currently posted on Utilities.myQueue for that
     * chat. It is only touched under the instance lock, so each chat has at most one entry.
     */
    HashMap<String, Runnable> scheduledTasks = new HashMap<>();
    /**
     * Serial background queue: database reads and incoming-message processing are posted here so
     * they run in order, off the UI thread.
     */
    private volatile DispatchQueue messageQueue = new DispatchQueue("myMessageQueue1");

    /**
     * Database-only read. The query runs on messageQueue, then on the UI thread after 10 ms the
     * referenced users are requested and the list goes to the callback with null list info.
     */
    public void getLocalMessages(GetMessagesInput input, final ListItemLoader.ListLoadCallback callback) {
        AppLogger.log(TAG, "getLocal:" + new Gson().toJson(input));
        messageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ChatMessageObject> list = DatabaseHelper.getInstance().getMessages(input);
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        UserManager.getInstance().fetchUsersFromMessages(list);
                        callback.onLoaded(list, null);
                    }
                }, 10);
            }
        });

    }

    /**
     * Loads an older page. The database is queried first, and only an empty result sends the same
     * input to the server. Server messages are marked for local deletes, saved under input.chat_id
     * and handed back.
     */
    public void getOlderMessages(GetMessagesInput input, final ListItemLoader.ListLoadCallback callback) {
        messageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ChatMessageObject> list = DatabaseHelper.getInstance().getMessages(input);
                if (list.size() > 0) {
                    AppLogger.log(TAG, "getOlderLocaL:" + new Gson().toJson(input));
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            UserManager.getInstance().fetchUsersFromMessages(list);
                            callback.onLoaded(list, null);
                        }
                    }, 10);
                } else {
                    AppLogger.log(TAG, "getOlderServer:" + new Gson().toJson(input));
                    ApiClient.getInstance().getMessages(input, new ApiClient.ApiCallback() {
                        @Override
                        public void onResponse(Call call, Object responseObject) {
                            GetMessagesOutput getMessagesOutput = (GetMessagesOutput) responseObject;
                            markLocalDeleted(getMessagesOutput);
                            DatabaseHelper.getInstance().saveMessages(getMessagesOutput.messages, input.chat_id);
                            UserManager.getInstance().fetchUsersFromMessages(getMessagesOutput.messages);
                            GetListOutput info = null;
                            // An empty server page carries total_count 0 so the loader gets an
                            // explicit count. A non-empty page passes null info.
                            if (getMessagesOutput.messages.size() == 0) {
                                info = new GetListOutput();
                                info.total_count = 0;
                            }
                            callback.onLoaded(getMessagesOutput.messages, info);
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {

                        }

                        @Override
                        public void onError(MessangerOutput message) {

                        }
                    });
                }
            }
        });

    }

    /**
     * Hides (isVisible false) each returned message whose id appears in local_deleted. Such
     * messages stay in the list and are still saved and returned.
     */
    void markLocalDeleted(GetMessagesOutput getMessagesOutput) {
        for (ChatMessageObject messageObject : getMessagesOutput.messages) {
            if (getMessagesOutput.local_deleted.contains(messageObject.message_id)) {
                messageObject.isVisible = false;
            }
        }
    }

    /**
     * Fetches messages newer than input.min_id from the server; input is modified in place. On
     * success, users are requested, messages are saved and the callback gets them. Both failure
     * paths call callback.onError(null).
     */
    public void getNewerMessages(GetMessagesInput input, final ListItemLoader.ListLoadCallback callback) {
        AppLogger.log(TAG, "getNewerServer" + new Gson().toJson(input));

        {
            // skip messages up to the chat's delete point
            ChatUserObject chat = DatabaseHelper.getInstance().getChat(input.chat_id);
            // Moves min_id past the chat's delete point. Example: delete_to_id 50 with min_id null
            // becomes 0 and then 51, while min_id 70 stays 70 because 50 < 70.
            if (chat != null && (chat.delete_to_id > 0)) {
                if (input.min_id == null)
                    input.min_id = 0L;
                if (chat.delete_to_id >= input.min_id)
                    input.min_id = chat.delete_to_id + 1L;
            }
        }
        ApiClient.getInstance().getMessages(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object responseObject) {
                GetMessagesOutput getMessagesOutput = (GetMessagesOutput) responseObject;
                markLocalDeleted(getMessagesOutput);
                GetListOutput info = null;
                // A page that fills the limit wipes the chat's stored messages before the save
                // below, so only the new page remains and isRemovePrevious tells the caller to
                // drop its rows. Example: limit 20 and 20 returned wipes the chat, while 19
                // returned keeps it and info stays null.
                if (getMessagesOutput.messages.size() >= input.limit) {
                    DatabaseHelper.getInstance().deleteMessagesOfChat(input.chat_id);
                    info = new GetListOutput();
                    info.isRemovePrevious = true;
                }
                // The first element of the response is passed to ChatManager as the chat's message
                // for addNewChat.
                if (getMessagesOutput.messages.size() > 0)
                    ChatManager.getInstance().addNewChat(input.chat_id, getMessagesOutput.messages.get(0));
                UserManager.getInstance().fetchUsersFromMessages(getMessagesOutput.messages);
                DatabaseHelper.getInstance().saveMessages(getMessagesOutput.messages, input.chat_id);
                callback.onLoaded(getMessagesOutput.messages, info);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                callback.onError(null);
            }

            @Override
            public void onError(MessangerOutput message) {
                callback.onError(null);
            }
        });
    }

    /**
     * Saves the updated message and the chat's last message on the caller's thread. It then posts
     * myNewMessage on the UI thread with the chat id and message wrapped in a SendMessageOutput.
     */
    public void addNewMessage(String chatId, ChatMessageObject message) {
        AppLogger.log(TAG, "inja1");
        DatabaseHelper.getInstance().updateMessage(message);
        ChatManager.getInstance().updateLastMessage(chatId, message);
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AppLogger.log(TAG, "inja2");
                SendMessageOutput ret = new SendMessageOutput();
                ret.chat_id = chatId;
                ret.message = message;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewMessage, ret);
            }
        });
    }

    /**
     * Deletes the message locally and lets ChatManager recompute the chat's last message. It then
     * broadcasts a placeholder through the same myNewMessage notification: same id, empty text,
     * isVisible false, current time in seconds and the current user as sender.
     */
    public void deleteMessage(final String chatId, final Long messageId) {
        AppLogger.log(TAG, "inja1");
        DatabaseHelper.getInstance().deleteMessage(messageId);
        ChatManager.getInstance().refreshLastMessage(chatId, messageId);
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AppLogger.log(TAG, "inja2");
                SendMessageOutput ret = new SendMessageOutput();
                ret.chat_id = chatId;
                ret.message = new ChatMessageObject();
                ret.message.message_id = messageId;
                ret.message.text = "";
                ret.message.isVisible = false;
                ret.message.time = System.currentTimeMillis() / 1000L;
                ret.user_id = AppPreferences.getInstance().getCurrentUser().id;
                ret.message.user_id = AppPreferences.getInstance().getCurrentUser().id;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewMessage, ret);
            }
        });
    }

    /**
     * On the UI thread, casts the fragment at index 0 of the action bar stack to ChatActivity2 and
     * calls refresh. Any exception, such as another fragment type or an empty stack, is only
     * logged.
     */
    Runnable refreshActivityTask = new Runnable() {
        @Override
        public void run() {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ChatActivity2 activity = (ChatActivity2) ApplicationLoader.applicationActivity.getActionBarLayout().fragmentsStack.get(0);
                        activity.refresh();
                    } catch (Exception e) {
                        AppLogger.log("exception", "" + e.getMessage());
                    }
                }
            });
        }
    };

    /**
     * Handles a message pushed for a chat. Its body runs on messageQueue, while the screen refresh
     * at the end runs on the caller's thread.
     */
    public void processOutgoingMessage(final SendMessageOutput output) {


        messageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Messages whose user_id is positive and differs from the current user are
                // ignored; a user_id of 0 or less passes.
                if (output.user_id > 0 && output.user_id != AppPreferences.getInstance().getCurrentUser().id)
                    return;
                // A message sent by someone else cancels the chat's scheduled catch-up fetch.
                if (output.message.user_id != AppPreferences.getInstance().getCurrentUser().id)
                    cancelPendingTask(output.chat_id);
                boolean proceed = true;

                // For chat ids containing these prefixes that are unknown locally, the chat is
                // fetched first. The message is stored only from the success callback, and only
                // when the response holds a chat.
                if ((output.chat_id.contains("c_") || output.chat_id.contains("g_") || output.chat_id.contains("b_"))) {

                    if (DatabaseHelper.getInstance().getChat(output.chat_id) == null) {

                        GetChatInput chatInput = new GetChatInput();
                        chatInput.chat_id = output.chat_id;
                        proceed = false;
                        ApiClient.getInstance().getChat(chatInput, new ApiClient.ApiCallback() {
                            @Override
                            public void onResponse(Call call, Object responseObject) {
                                GetChatOutput getChatOutput = (GetChatOutput) responseObject;
                                if (getChatOutput.chat != null) {
                                    DatabaseHelper.getInstance().saveChat(getChatOutput.chat);
                                    storeAndNotifyMessage(output);
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                // On failure the message is not stored, and lastGetChatsTime is
                                // reset to 0.
                                AppPreferences.getInstance().putLong(AppPreferences.Key.lastGetChatsTime, 0);
                            }

                            @Override
                            public void onError(MessangerOutput message) {
                                AppPreferences.getInstance().putLong(AppPreferences.Key.lastGetChatsTime, 0);
                            }
                        });
                    }
                }

                // For chat ids containing "u_" with an unknown sender, the user is fetched first
                // and the message is stored from the success callback.
                if (output.chat_id.indexOf("u_") >= 0) {
                    if (UserManager.getInstance().getUser(output.message.user_id) == null) {
                        UserManager.getInstance().fetchUser(output.message.user_id, new ApiClient.ApiCallback() {
                            @Override
                            public void onResponse(Call call, Object responseObject) {
                                storeAndNotifyMessage(output);
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                AppPreferences.getInstance().putLong(AppPreferences.Key.lastGetChatsTime, 0);
                            }

                            @Override
                            public void onError(MessangerOutput message) {
                                AppPreferences.getInstance().putLong(AppPreferences.Key.lastGetChatsTime, 0);
                            }
                        });
                        proceed = false;
                    }
                }
                // storeAndNotifyMessage runs directly only when no chat or user lookup was started
                // above.
                if (proceed) {
                    storeAndNotifyMessage(output);
                }
            }
        });

        // Debounces the chat screen refresh: each call cancels the pending refreshActivityTask and
        // reposts it 300 ms later, so a burst of messages gives one refresh 300 ms after the last.
        // This only happens when an application activity exists.
        if (ApplicationLoader.applicationActivity != null) {
            AndroidUtilities.cancelRunOnUIThread(refreshActivityTask);
            AndroidUtilities.runOnUIThread(refreshActivityTask, 300);
        }

    }

    /**
     * Stores an incoming message and notifies listeners, or fills a gap before it. Callers reach
     * it either from messageQueue or from an API callback.
     */
    void storeAndNotifyMessage(SendMessageOutput output) {

        // Only messages with rnd of 0 or less are passed to MessageNotifier.
        if (output.rnd <= 0)
            MessageNotifier.getInstance().notifyNewMessage(output.message, output.chat_id);

        Long currentMaxId = DatabaseHelper.getInstance().getMaxMessageId(output.chat_id);
        AppLogger.log("chat_id", "" + output.chat_id);
        AppLogger.log("currentMaxId", "" + currentMaxId);
        AppLogger.log("prevMessageId", "" + output.prev_message_id);
        ChatManager.getInstance().addNewChat(output.chat_id, output.message);

        // messages are missing between the local max id and this one: fetch them first
        if ((currentMaxId != null && output.prev_message_id > currentMaxId)) {
            // Example: local max 100 and prev_message_id 105 fetch from min_id 101 through
            // getNewerMessages, whose result is saved there. myRefreshChatList is then posted
            // whether the fetch succeeds or fails. In this branch the message itself is not saved
            // or broadcast separately. A null local max or a prev_message_id of 100 or less takes
            // the else branch.
            GetMessagesInput messagesInput = new GetMessagesInput(output.chat_id);
            messagesInput.min_id = currentMaxId + 1;
            getNewerMessages(messagesInput, new ListItemLoader.ListLoadCallback() {
                @Override
                public void onLoaded(ArrayList<? extends PresenterItem> data, GetListOutput outputO) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshChatList, output.chat_id);
                        }
                    });
                }

                @Override
                public void onError(Throwable t) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshChatList, output.chat_id);
                        }
                    });
                }
            });
        } else {
            AppLogger.log(TAG, "inja1");
            boolean calculateLocalId = true;
            if (output.chat_id == null || !output.chat_id.contains("b_")) {
                calculateLocalId = true;
            } else {
                calculateLocalId = false;
            }
            // Saves the single message, updates the chat entry, then posts myNewMessage with the
            // whole output on the UI thread.
            DatabaseHelper.getInstance().saveMessage(output.chat_id, output.message);
            ChatManager.getInstance().addNewChat(output.chat_id, output.message);
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    AppLogger.log(TAG, "inja2");

                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewMessage, output);
                }
            });

            // A message forwarded from a user not yet known triggers a fetch of that one user.
            if (output.message.forwarded_from != null && output.message.forwarded_from.type_from == ChatMessageObject.ForwardFromType.User) {
                if (UserManager.getInstance().getUser(output.message.forwarded_from.user_id) == null) {
                    HashSet<Integer> set = new HashSet<>();
                    set.add(output.message.forwarded_from.user_id);
                    UserManager.getInstance().fetchUsers(set);
                }
            }
        }
    }

    /**
     * Removes the chat's task from the map and cancels it on Utilities.myQueue.
     */
    public synchronized void cancelPendingTask(String chatId) {
        Runnable existingScheduledTask = scheduledTasks.remove(chatId);
        Utilities.myQueue.cancelRunnable(existingScheduledTask);
    }

    /**
     * Replaces any pending catch-up task for the chat. A seconds value of 0 only cancels it.
     * Otherwise the task runs after seconds × 1000 ms, for example 5 gives 5000 ms.
     */
    public synchronized void schedulePendingTask(final String chatId, int seconds) {


        Runnable existingScheduledTask = scheduledTasks.remove(chatId);
        if (existingScheduledTask != null) {
            Utilities.myQueue.cancelRunnable(existingScheduledTask);
        }
        if (seconds == 0)
            return;

        Runnable task = new Runnable() {
            @Override
            public void run() {
                fetchMissingMessages(chatId);
                synchronized (MessageManager.this) {
                    // Removes the entry only if it is still this task, so a newer task scheduled
                    // while this one ran stays registered.
                    if (scheduledTasks.get(chatId) == this)
                        scheduledTasks.remove(chatId);
                }
            }
        };
        scheduledTasks.put(chatId, task);

        Utilities.myQueue.postRunnable(task, seconds * 1000);

    }


    /**
     * Does nothing when the chat has no stored messages (null max id). Otherwise it fetches from
     * max + 1 and posts myRefreshChatList only when at least one message arrived. Errors are
     * ignored.
     */
    private void fetchMissingMessages(String chatId) {
        Long currentMaxId = DatabaseHelper.getInstance().getMaxMessageId(chatId);
        if (currentMaxId != null) {
            GetMessagesInput messagesInput = new GetMessagesInput(chatId);
            messagesInput.min_id = currentMaxId + 1;
            getNewerMessages(messagesInput, new ListItemLoader.ListLoadCallback() {
                @Override
                public void onLoaded(ArrayList<? extends PresenterItem> data, GetListOutput output) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data.size() > 0)
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshChatList, chatId);
                        }
                    });

                }

                @Override
                public void onError(Throwable t) {

                }
            });
        }
    }
}
