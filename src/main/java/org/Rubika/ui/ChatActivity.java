/*
 * Keeps one chat's sent messages in a list sorted by id, newest first. The list is filled by a
 * local load, then a server load of newer ids, and, as the user scrolls up, by pages of older
 * ones; after each change every adapter row is rebuilt from it. Observers registered in
 * onFragmentCreate and removed in onFragmentDestroy feed new messages, seen marks, chat actions
 * and transfer progress into the same list. Text, files, forwards and bot answers are sent through
 * SendMessagesHelper, each send followed by rebuildItems, which reads the drafts back from
 * PendingMessageQueue. rebuildItems, setToolbar and updateBottomOverlay return early until
 * createView has built the views, so earlier notifications only update data.
 */
package org.Rubika.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.ChatFilePresenter;
import ir.velsavan.iptv.ChatMediaMessagePresenter;
import ir.velsavan.iptv.ChatMessagePresenter;
import ir.velsavan.iptv.ChatVideoMessagePresenter;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.bot.BotSelectionDialog;
import ir.velsavan.iptv.fragment.ForwardChatFragment;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.helper.AppDirs;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TimeFormatter;
import ir.velsavan.iptv.messanger.MessageManager;
import ir.velsavan.iptv.messanger.PendingMessageQueue;
import ir.velsavan.iptv.messanger.SeenChatManager;
import ir.velsavan.iptv.messanger.UserManager;
import ir.velsavan.iptv.messanger.download.AvatarLoader;
import ir.velsavan.iptv.messanger.download.FileTransferManager;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ActionObject;
import ir.velsavan.iptv.model.BotAuxDataObject;
import ir.velsavan.iptv.model.BotButtonObject;
import ir.velsavan.iptv.model.BotKeypadObject;
import ir.velsavan.iptv.model.ChatDateObject;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.ForwardMessageObject;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.JoinChannelInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SeenMessageOutput;
import ir.velsavan.iptv.model.SendMessageInput;
import ir.velsavan.iptv.model.SendMessageOutput;
import ir.velsavan.iptv.model.SetMuteChatInput;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.velsavan.iptv.toolbar.ToolbarManager;
import ir.velsavan.iptv.toolbar.ToolbarUserView;
import ir.rubika.sina.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.FileLog;
import org.Rubika.messenger.NotificationCenter;
import org.Rubika.messenger.SendMessagesHelper;
import org.Rubika.messenger.Utilities;
import org.Rubika.ui.ActionBar.AlertDialog;
import org.Rubika.ui.ActionBar.BaseFragment;
import org.Rubika.ui.ActionBar.Theme;

import retrofit2.Call;

/**
 * The conversation screen of one chat: its messages, newest at the bottom, and the composer.
 * Messages come from the local database first and then from the server; the unsent ones are the
 * drafts that PendingMessageQueue keeps, shown below them.
 */
public class ChatActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * The chat whose conversation is open, or null: its new messages raise no notification.
     */
    public static String currentActiveChatId;

    /**
     * Request codes for two round trips through the activity: a picked file returns with
     * REQUEST_FILE to onActivityResultFragment, a storage grant with REQUEST_STORAGE_PERMISSION to
     * onRequestPermissionsResultFragment.
     */
    private static final int REQUEST_FILE = 31;
    private static final int REQUEST_STORAGE_PERMISSION = 32;

    /**
     * The notification and server callbacks write into this one object while the screen is open:
     * last_seen_peer_mid, is_muted, time and last_seen_message_id all change here.
     */
    public ChatUserObject chatUserObject;
    /**
     * Set only for a private chat; when present it wins over chatUserObject for the toolbar name,
     * avatar and profile target, and the server fetch in setToolbar replaces it.
     */
    private UserObject userObject;
    private final String chatId;
    /**
     * Content handed in to be sent once; sendForwardedAndShared sends it and then nulls all three,
     * so a second createView sends nothing again.
     */
    private ForwardMessageObject forwardMessageObject;
    private ArrayList<Uri> uris;
    private ArrayList<String> captions;

    private Activity activity;
    private ToolbarManager toolbarManager;
    private ToolbarUserView toolbarUserView;
    private RecyclerView recyclerView;
    private PresenterAdapter adapter;
    private EditText messageEditText;
    private View composerLayout;
    private TextView bottomOverlayView;
    private View replyLayout;
    private TextView replyTextView;
    private LinearLayout botKeypadLayout;

    /**
     * The adapter's own backing list: rebuildItems clears and refills it, so a row put here any
     * other way is lost on the next rebuild; replyClickListener also scans it for adapter
     * positions.
     */
    private final ArrayList<PresenterItem> items = new ArrayList<>();
    /**
     * The chat's sent messages, newest first.
     */
    private final ArrayList<ChatMessageObject> messages = new ArrayList<>();
    /**
     * The message that the next text or non-image file replies to; cleared after each such send
     * and by the close button.
     */
    private ChatMessageObject replyMessage;
    /**
     * Non-null means search mode: rows come from searchResults, older pages are not loaded, the
     * bot keypad hides, toolbar refreshes are skipped, and the first back press leaves search.
     */
    private String searchText;
    private ArrayList<ChatMessageObject> searchResults;
    /**
     * Keeps one older-page request in flight at a time; both callbacks reset it, so a failed
     * request does not block paging for good.
     */
    private boolean loadingOlder;
    /**
     * markSeen reports nothing unless this is true, so messages that arrive while another screen
     * is on top are not marked seen.
     */
    private boolean resumed;

    public ChatActivity(Bundle bundle, ChatUserObject chatUserObject, ForwardMessageObject forwardMessageObject, ArrayList<Uri> uris, ArrayList<String> captions) {
        this.chatUserObject = chatUserObject;
        this.chatId = chatUserObject.chat_id;
        this.forwardMessageObject = forwardMessageObject;
        this.uris = uris;
        this.captions = captions;
        // For a private chat the peer is looked up at once from UserManager, so the toolbar can
        // show it before any server reply.
        if (chatUserObject.getType() == ChatUserObject.ChatType.User) {
            userObject = UserManager.getInstance().getUser(chatUserObject.user_id);
        }
    }

    public ChatActivity(Bundle bundle, UserObject userObject, ForwardMessageObject forwardMessageObject, ArrayList<Uri> uris, ArrayList<String> captions) {
        this(bundle, getUserChat(userObject), forwardMessageObject, uris, captions);
        // The user passed in replaces whatever the other constructor looked up, since this() must
        // run first.
        this.userObject = userObject;
    }

    /**
     * A chat the database does not hold yet gets a private-chat record built in memory from the
     * user and not saved here, so the screen can open for someone never written to.
     */
    private static ChatUserObject getUserChat(UserObject user) {
        ChatUserObject chat = DatabaseHelper.getInstance().getChat(user.getChatId());
        if (chat == null) {
            chat = new ChatUserObject();
            chat.chat_id = user.getChatId();
            chat.type = ChatUserObject.ChatType.User;
            chat.user_id = user.id;
        }
        return chat;
    }

    /**
     * Each observer added here has a matching removeObserver in onFragmentDestroy; adding one
     * without the other leaves this fragment receiving notifications after it is gone. Returning
     * true lets ActionBarLayout go on to createView.
     */
    @Override
    public boolean onFragmentCreate() {
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myNewMessage);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myUpdateUserChat);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mySeenChat);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myNewAction);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myRefreshVisibleRows);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myRefreshChatList);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myUploadProgressChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myDownloadProgressChanged);
        PendingMessageQueue.getInstance().startRetry();
        SeenChatManager.getInstance().sendSeenChats();
        return true;
    }

    /**
     * Also cancels a pending status reset, so clearActionRunnable does not touch the toolbar after
     * destruction; the super call dismisses any dialog still shown.
     */
    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myNewMessage);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myUpdateUserChat);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mySeenChat);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myNewAction);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myRefreshVisibleRows);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myRefreshChatList);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myUploadProgressChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myDownloadProgressChanged);
        AndroidUtilities.cancelRunOnUIThread(clearActionRunnable);
        super.onFragmentDestroy();
    }

    /**
     * resumed is set before markSeen, which returns early otherwise; the upload listener is held
     * only while the screen is in front.
     */
    @Override
    public void onResume() {
        resumed = true;
        currentActiveChatId = chatId;
        FileTransferManager.getInstance().setUploadListener(uploadListener);
        markSeen();
    }

    /**
     * currentActiveChatId is cleared only when it still names this chat, so the id set by another
     * chat screen is not wiped.
     */
    @Override
    public void onPause() {
        resumed = false;
        if (chatId.equals(currentActiveChatId)) {
            currentActiveChatId = null;
        }
        FileTransferManager.getInstance().setUploadListener(null);
    }

    /**
     * In search mode the first back press restores the full list and returns false, which
     * ActionBarLayout takes as handled, keeping this fragment on the stack.
     */
    @Override
    public boolean onBackPressed() {
        if (searchText != null) {
            searchText = null;
            searchResults = null;
            setToolbar(false);
            rebuildItems();
            return false;
        }
        return true;
    }

    /**
     * The calls at the end need the views and adapter found above; sendForwardedAndShared comes
     * last because sendText scrolls recyclerView and every send ends in rebuildItems, which does
     * nothing without the adapter.
     */
    @Override
    public View createView(Context context) {
        activity = (Activity) context;
        Theme.createChatResources(context, false);
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_chat, null, false);
        toolbarManager = new ToolbarManager(activity, fragmentView);
        recyclerView = fragmentView.findViewById(R.id.recyclerView);
        messageEditText = fragmentView.findViewById(R.id.editTextMessage);
        composerLayout = fragmentView.findViewById(R.id.layoutComposer);
        bottomOverlayView = fragmentView.findViewById(R.id.textViewBottomOverlay);
        replyLayout = fragmentView.findViewById(R.id.layoutReply);
        replyTextView = fragmentView.findViewById(R.id.textViewReply);
        botKeypadLayout = fragmentView.findViewById(R.id.layoutBotKeypad);

        // Reverse layout draws item 0 at the bottom, which is why items runs newest first and why
        // scrollToPosition(0) shows the newest row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
        // The load-more callback ignores the position: loadOlderMessages takes its bound from the
        // oldest listed message instead.
        adapter = new PresenterAdapter(context, items, createPresenterFactory(context), messageEventHandler, new LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                loadOlderMessages();
            }
        });
        adapter.setLongClickHandler(messageEventHandler);
        recyclerView.setAdapter(adapter);

        fragmentView.findViewById(R.id.imageViewSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed and sendText drops an empty result, yet the box is cleared
                // either way.
                sendText(messageEditText.getText().toString().trim());
                messageEditText.setText("");
            }
        });
        fragmentView.findViewById(R.id.imageViewAttach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAttachMenu();
            }
        });
        fragmentView.findViewById(R.id.imageViewCloseReply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReplyMessage(null);
            }
        });

        setToolbar();
        updateBottomOverlay();
        loadMessages();
        sendForwardedAndShared();
        return fragmentView;
    }

    /**
     * Chat message rows get this screen's presenters; dates, events and the rest come from the
     * shared factory.
     */
    private PresenterFactory createPresenterFactory(final Context context) {
        final ChatMessagePresenter textPresenter = new ChatMessagePresenter(context, messageClickListener, replyClickListener);
        final ChatMediaMessagePresenter mediaPresenter = new ChatMediaMessagePresenter(context, messageClickListener, replyClickListener);
        final ChatVideoMessagePresenter voicePresenter = new ChatVideoMessagePresenter(context, messageClickListener, replyClickListener);
        final ChatFilePresenter filePresenter = new ChatFilePresenter(context, messageClickListener, replyClickListener);
        // All four message presenters share the same flags: sender names in groups, seen counts in
        // channels.
        for (ChatMessagePresenter presenter : new ChatMessagePresenter[]{textPresenter, mediaPresenter, voicePresenter, filePresenter}) {
            presenter.showSender = chatUserObject.isGroup();
            presenter.showSeenCount = chatUserObject.isChannel();
        }
        return new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterItemType) {
                switch (presenterItemType) {
                    case ChatMessageText:
                        return textPresenter;
                    case ChatMessageImage:
                    case ChatMessageVideo:
                        return mediaPresenter;
                    case ChatMessageVoice:
                        return voicePresenter;
                    case ChatMessageFile:
                        return filePresenter;
                    default:
                        // Date rows and every other type come from the shared factory.
                        return DefaultPresenterFactory.getInstance(context).getPresenter(presenterItemType);
                }
            }
        };
    }

    public void setToolbar() {
        setToolbar(true);
    }

    /**
     * Shows the chat's picture, name and status. fetchInfo also asks the server for the user of a
     * private chat, to bring the last-seen time up to date.
     */
    public void setToolbar(boolean fetchInfo) {
        // Returns before createView has built the toolbar, so an early myUpdateUserChat
        // notification does nothing.
        if (toolbarManager == null) {
            return;
        }
        toolbarManager.setupBackOnly();
        toolbarManager.setMainBackgroundColor(R.color.toolbar_grey);
        // A fresh ToolbarUserView on each call; clearActionRunnable and showAction then write the
        // status into the latest one.
        toolbarUserView = new ToolbarUserView();
        String name = userObject != null ? userObject.getName() : chatUserObject.getName();
        View view = toolbarUserView.createView(activity, name, getStatusText(), null);
        if (userObject != null) {
            AvatarLoader.load(userObject, toolbarUserView.avatarView, toolbarUserView.overlayTextView);
        } else {
            AvatarLoader.load(chatUserObject, toolbarUserView.avatarView, toolbarUserView.overlayTextView);
        }
        // A private chat with no known user opens no profile.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userObject != null) {
                    presentFragment(new ProfileFragment(userObject));
                } else if (chatUserObject.getType() != ChatUserObject.ChatType.User) {
                    presentFragment(new ProfileFragment(chatUserObject));
                }
            }
        });
        toolbarManager.addMainView(view);

        // The fetch callback refreshes with fetchInfo false, so a refresh never starts another
        // fetch.
        if (fetchInfo && chatUserObject.getType() == ChatUserObject.ChatType.User) {
            UserManager.getInstance().fetchUser(chatUserObject.user_id, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    UserObject user = UserManager.getInstance().getUser(chatUserObject.user_id);
                    if (user != null) {
                        userObject = user;
                        setToolbar(false);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                }

                @Override
                public void onError(MessangerOutput output) {
                }
            });
        }
    }

    /**
     * Groups and channels are checked before bots; a private chat shows the time since last_online
     * only when the user is known and that value is positive, otherwise the status is empty.
     */
    private String getStatusText() {
        if (chatUserObject.isChannel() || chatUserObject.isGroup()) {
            return PersianDigits.toPersianDigits(chatUserObject.count_members) + " عضو";
        } else if (chatUserObject.isBot()) {
            return "ربات";
        } else if (userObject != null && userObject.last_online > 0) {
            return TimeFormatter.formatTimeAgo(userObject.last_online);
        }
        return "";
    }

    /**
     * Shows this chat's messages that hold the text, with the text as the title; back returns to
     * the whole conversation.
     */
    public void setSearchToolbar(String text) {
        // Needs createView to have run, as toolbarManager is used directly; the results come from
        // the database only, so they hold no drafts and do not follow messages that arrive later.
        searchText = text;
        searchResults = DatabaseHelper.getInstance().searchMessages(chatId, text);
        toolbarManager.setupCloseTitle(activity, text);
        rebuildItems();
    }

    /**
     * In a channel that the user does not run, the composer gives way to a bar that joins the
     * channel, or mutes and unmutes it once joined.
     */
    public void updateBottomOverlay() {
        if (fragmentView == null) {
            return;
        }
        // The stored record is read on every call: none means the user has not joined, and its
        // isAdmin decides whether the composer stays.
        final ChatUserObject storedChat = DatabaseHelper.getInstance().getChat(chatId);
        if (!chatUserObject.isChannel() || (storedChat != null && storedChat.isAdmin)) {
            composerLayout.setVisibility(View.VISIBLE);
            bottomOverlayView.setVisibility(View.GONE);
            return;
        }
        composerLayout.setVisibility(View.GONE);
        // The reply bar goes too, since nothing can be sent from here.
        replyLayout.setVisibility(View.GONE);
        bottomOverlayView.setVisibility(View.VISIBLE);
        if (storedChat == null) {
            bottomOverlayView.setText("عضویت در کانال");
            bottomOverlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinChannel();
                }
            });
        } else {
            // The label names the action a tap will take, the opposite of the current mute state.
            bottomOverlayView.setText(chatUserObject.is_muted ? "صدادار کردن" : "بی\u200cصدا کردن");
            bottomOverlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is taken from is_muted at tap time, not when the listener was
                    // made.
                    setMuted(storedChat, !chatUserObject.is_muted);
                }
            });
        }
    }

    /**
     * On success the chat is saved with the current time in seconds, so the next
     * updateBottomOverlay finds a stored record and offers muting; myNewChatUser lets other
     * screens pick up the new chat. Failures leave the join bar as it was.
     */
    private void joinChannel() {
        JoinChannelInput input = new JoinChannelInput();
        input.chat_id = chatId;
        ApiClient.getInstance().joinChannel(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                chatUserObject.time = System.currentTimeMillis() / 1000;
                DatabaseHelper.getInstance().saveChat(chatUserObject);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewChatUser, chatUserObject);
                updateBottomOverlay();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onError(MessangerOutput output) {
            }
        });
    }

    /**
     * Both copies change only after the server accepts, so a failed request leaves the bar
     * unchanged; storedChat is the copy that is saved and posted.
     */
    private void setMuted(final ChatUserObject storedChat, final boolean muted) {
        SetMuteChatInput input = new SetMuteChatInput();
        input.chat_id = chatId;
        input.action = muted ? SetMuteChatInput.MuteActionEnum.Mute : SetMuteChatInput.MuteActionEnum.Unmute;
        ApiClient.getInstance().setMuteChat(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                chatUserObject.is_muted = muted;
                storedChat.is_muted = muted;
                DatabaseHelper.getInstance().saveChat(storedChat);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewChatUser, storedChat);
                updateBottomOverlay();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onError(MessangerOutput output) {
            }
        });
    }

    /**
     * The stored messages first, then those the server has after them.
     */
    private void loadMessages() {
        // The server load runs even when the local one fails, so a database error still lets
        // server messages show.
        MessageManager.getInstance().getLocalMessages(new GetMessagesInput(chatId), new ListItemLoader.ListLoadCallback() {
            @Override
            public void onLoaded(ArrayList<? extends PresenterItem> result, GetListOutput output) {
                addMessages(result);
                loadNewerMessages(true);
            }

            @Override
            public void onError(Throwable t) {
                loadNewerMessages(true);
            }
        });
    }

    /**
     * Messages after the newest one listed: from the server, or from the database once the
     * messenger core has stored them.
     */
    private void loadNewerMessages(boolean fromServer) {
        GetMessagesInput input = new GetMessagesInput(chatId);
        // Example: a newest listed id of 500 gives min_id 501; with nothing listed the request has
        // no lower bound.
        Long maxId = getMaxMessageId();
        if (maxId != null) {
            input.min_id = maxId + 1;
        }
        ListItemLoader.ListLoadCallback callback = new ListItemLoader.ListLoadCallback() {
            @Override
            public void onLoaded(ArrayList<? extends PresenterItem> result, GetListOutput output) {
                // A result that replaces the history empties the list first and turns older paging
                // back on, since an earlier empty page may have turned it off.
                if (output != null && output.isRemovePrevious) {
                    messages.clear();
                    adapter.hasMore = true;
                }
                addMessages(result);
                markSeen();
            }

            @Override
            public void onError(Throwable t) {
            }
        };
        // myRefreshChatList takes the local path, reading from the database rather than the
        // server.
        if (fromServer) {
            MessageManager.getInstance().getNewerMessages(input, callback);
        } else {
            MessageManager.getInstance().getLocalMessages(input, callback);
        }
    }

    private void loadOlderMessages() {
        // messages is newest first, so its last entry is the oldest: an oldest id of 120 asks for
        // max_id 119.
        Long minId = messages.isEmpty() ? null : messages.get(messages.size() - 1).message_id;
        // Nothing is requested while a page is in flight, while searching, or before any message
        // is listed.
        if (loadingOlder || searchText != null || minId == null) {
            return;
        }
        loadingOlder = true;
        GetMessagesInput input = new GetMessagesInput(chatId);
        input.max_id = minId - 1;
        MessageManager.getInstance().getOlderMessages(input, new ListItemLoader.ListLoadCallback() {
            @Override
            public void onLoaded(ArrayList<? extends PresenterItem> result, GetListOutput output) {
                loadingOlder = false;
                // An empty page turns off further load-more calls until a replacing history turns
                // them back on.
                if (result.isEmpty()) {
                    adapter.hasMore = false;
                }
                addMessages(result);
            }

            @Override
            public void onError(Throwable t) {
                loadingOlder = false;
            }
        });
    }

    private Long getMaxMessageId() {
        // The first entry, as messages is sorted newest first; null when the list is empty.
        return messages.isEmpty() ? null : messages.get(0).message_id;
    }

    private int indexOfMessage(Long messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).message_id.equals(messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A message already listed is replaced by its newer copy.
     */
    private void addMessages(Collection<? extends PresenterItem> list) {
        // Every item must be a ChatMessageObject, as each is cast. Example: listed [9, 7] plus
        // incoming [8, 9] gives [9, 8, 7], with the incoming 9 in place of the old one.
        for (PresenterItem item : list) {
            ChatMessageObject message = (ChatMessageObject) item;
            int index = indexOfMessage(message.message_id);
            if (index >= 0) {
                messages.set(index, message);
            } else {
                messages.add(message);
            }
        }
        Collections.sort(messages, new Comparator<ChatMessageObject>() {
            @Override
            public int compare(ChatMessageObject o1, ChatMessageObject o2) {
                // Comparing o2 to o1 sorts by descending id.
                return o2.message_id.compareTo(o1.message_id);
            }
        });
        rebuildItems();
    }

    /**
     * The rows, newest first as the list is drawn bottom up: drafts, then messages, with a date
     * row above the first message of each day.
     */
    private void rebuildItems() {
        // Before createView there is no adapter; the data stays in messages for the first rebuild.
        if (adapter == null) {
            return;
        }
        ArrayList<ChatMessageObject> shown = new ArrayList<>();
        if (searchText != null) {
            shown.addAll(searchResults);
        } else {
            // The draft list is reversed and put before every sent message, so drafts sit at the
            // very bottom of the reversed layout, below the newest sent message.
            ArrayList<ChatMessageObject> drafts = new ArrayList<>(PendingMessageQueue.getInstance().getDraftMessages(chatId));
            Collections.reverse(drafts);
            shown.addAll(drafts);
            shown.addAll(messages);
        }
        items.clear();
        for (int i = 0; i < shown.size(); i++) {
            ChatMessageObject message = shown.get(i);
            // Seen is recomputed each time from the peer's mark: with last_seen_peer_mid 50,
            // message 50 is seen and 51 is not; drafts have no id and are never seen.
            message.isSeen = message.message_id != null && chatUserObject.last_seen_peer_mid != null && message.message_id <= chatUserObject.last_seen_peer_mid;
            items.add(message);
            // A date row follows the last message of a day in list order, which, drawn bottom up,
            // puts it above that day's oldest message. Example: rows Tue 10:00 and Mon 18:00 get a
            // Tue date row after the first and a Mon date row after the second.
            if (i == shown.size() - 1 || !TimeFormatter.formatDateKey(message.time).equals(TimeFormatter.formatDateKey(shown.get(i + 1).time))) {
                items.add(new ChatDateObject(message.time));
            }
        }
        adapter.notifyDataSetChanged();
        // The keypad is rebuilt with the rows, so a new message with a keypad shows it at once.
        updateBotKeypad();
    }

    /**
     * Reports only an id above the last one reported: with last_seen_message_id 40 and newest 42,
     * 42 is sent once and the same newest id later sends nothing.
     */
    private void markSeen() {
        Long maxId = getMaxMessageId();
        if (!resumed || maxId == null) {
            return;
        }
        if (chatUserObject.last_seen_message_id == null || maxId > chatUserObject.last_seen_message_id) {
            chatUserObject.last_seen_message_id = maxId;
            SeenChatManager.getInstance().markMessageSeen(chatId, maxId);
        }
    }

    /**
     * The reply applies to this text only and is cleared after it; scrolling to position 0 shows
     * the new draft at the bottom.
     */
    private void sendText(String text) {
        if (text.isEmpty()) {
            return;
        }
        SendMessagesHelper.getInstance().mySendMessage(text, null, chatId, replyMessage, SendMessagesHelper.getInstance().getNextRnd(), null);
        setReplyMessage(null);
        rebuildItems();
        recyclerView.scrollToPosition(0);
    }

    /**
     * The preview reads the sender name, a colon, then the message's summary text.
     */
    private void setReplyMessage(ChatMessageObject message) {
        replyMessage = message;
        if (message == null) {
            replyLayout.setVisibility(View.GONE);
        } else {
            replyTextView.setText(message.getSenderName() + ": " + message.getLastMessageString());
            replyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A message forwarded to this chat is sent when it opens, and so are the shared files, each
     * with the caption of the same index; captions beyond the files go as texts.
     */
    private void sendForwardedAndShared() {
        if (forwardMessageObject != null) {
            SendMessagesHelper.getInstance().forwardMessage(forwardMessageObject, chatId, SendMessagesHelper.getInstance().getNextRnd());
            forwardMessageObject = null;
        }
        if (uris != null) {
            sendUris(uris, captions);
        }
        if (captions != null) {
            // Example: 2 files and 3 captions send captions 0 and 1 with the files and caption 2
            // as text; with no files every caption goes as text. These texts go out before any
            // file, whose send waits for the copy on globalQueue.
            for (int i = uris == null ? 0 : uris.size(); i < captions.size(); i++) {
                sendText(captions.get(i));
            }
        }
        uris = null;
        captions = null;
        rebuildItems();
    }

    /**
     * Each file is copied to the app's temp folder first, off the UI thread: an upload needs a
     * path of its own.
     */
    private void sendUris(final ArrayList<Uri> uriList, final ArrayList<String> captionList) {
        // The resolver and folder are taken on the calling thread, as the activity is needed for
        // both.
        final ContentResolver resolver = activity.getContentResolver();
        final File dir = new File(AppDirs.getTempDirPath(activity));
        Utilities.globalQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < uriList.size(); i++) {
                    final Uri uri = uriList.get(i);
                    final String path = copyToFile(resolver, uri, dir);
                    // The caption index follows the file index, so a failed copy does not shift
                    // the captions of later files.
                    final String caption = captionList != null && i < captionList.size() ? captionList.get(i) : null;
                    // A failed copy is skipped; copyToFile has already logged it.
                    if (path == null) {
                        continue;
                    }
                    String type = resolver.getType(uri);
                    // With neither source the type is null, which sendLocalFile treats as a plain
                    // file.
                    final String mime = type != null ? type : URLConnection.guessContentTypeFromName(path);
                    // Sending goes back to the UI thread, where sendLocalFile touches the reply
                    // bar and rebuilds rows.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            sendLocalFile(path, mime, caption);
                        }
                    });
                }
            }
        });
    }

    /**
     * A file: URI is used in place without a copy; any other is copied under dir, named by the
     * provider's display name or else the URI's last path segment.
     */
    private static String copyToFile(ContentResolver resolver, Uri uri, File dir) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // Each copy gets a folder of its own, so the file keeps its own name.
        File file = new File(new File(dir, "" + System.nanoTime()), new File(name).getName());
        // getName on the line above keeps only the last part of the name, so a display name of
        // "x/y.pdf" is written as "y.pdf" inside the new folder, which mkdirs creates here.
        file.getParentFile().mkdirs();
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks until read reports the end of the stream; both streams close
            // when the block exits.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            FileLog.e(e);
            // A failed copy gives null, so the caller skips this file.
            return null;
        }
        return file.getPath();
    }

    /**
     * Images go as media with the caption attached and no reply; anything else goes as a file with
     * the current reply, then the caption as a separate text, which carries no reply because
     * setReplyMessage has cleared it.
     */
    private void sendLocalFile(String path, String mime, String caption) {
        int rnd = SendMessagesHelper.getInstance().getNextRnd();
        if (mime != null && mime.startsWith("image/")) {
            SendMessagesHelper.SendingMediaInfo info = new SendMessagesHelper.SendingMediaInfo();
            info.path = path;
            info.caption = caption;
            info.rnd = rnd;
            ArrayList<SendMessagesHelper.SendingMediaInfo> media = new ArrayList<>();
            media.add(info);
            SendMessagesHelper.getInstance().mySendMedia(media, chatId, null);
        } else {
            SendMessagesHelper.getInstance().sendFile(path, chatId, FileInlineObject.FileInlineType.File, 0, replyMessage, rnd, null);
            setReplyMessage(null);
            if (caption != null) {
                sendText(caption);
            }
        }
        rebuildItems();
    }

    /**
     * Row 0 opens the album picker; row 1 asks the system for any file.
     */
    private void showAttachMenu() {
        showDialog(new AlertDialog.Builder(activity).setItems(new CharSequence[]{"عکس", "فایل"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openPhotoPicker();
                } else {
                    openFilePicker("*/*");
                }
            }
        }).create());
    }

    private void openPhotoPicker() {
        // From API level M on, without read access the permission is requested first; a grant
        // comes back through onRequestPermissionsResultFragment, which calls this method again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            return;
        }
        // The picker is pushed onto this fragment's stack; picked photos go straight to
        // mySendMedia, and its request for the system picker falls back to an image-only file
        // pick.
        PhotoAlbumPickerActivity fragment = new PhotoAlbumPickerActivity(false, false, true, this);
        fragment.setDelegate(new PhotoAlbumPickerActivity.PhotoAlbumPickerActivityDelegate() {
            @Override
            public void didSelectPhotos(ArrayList<SendMessagesHelper.SendingMediaInfo> photos) {
                SendMessagesHelper.getInstance().mySendMedia(photos, chatId, null);
                rebuildItems();
            }

            @Override
            public void startPhotoSelectActivity() {
                openFilePicker("image/*");
            }
        });
        presentFragment(fragment);
    }

    private void openFilePicker(String mime) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mime);
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream, which
        // copyToFile reads.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_FILE);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Only a single picked item, read from getData, is sent; it goes through sendUris with no
        // caption.
        if (requestCode == REQUEST_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            ArrayList<Uri> picked = new ArrayList<>();
            picked.add(data.getData());
            sendUris(picked, null);
        }
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        // The picker reopens only when the first requested permission was granted; a denial does
        // nothing.
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPhotoPicker();
        }
    }

    /**
     * A tap on a row; the presenters' own views pass their holder as the tag.
     */
    private final ItemEventHandler messageEventHandler = new ItemEventHandler() {
        @Override
        public void onItemEvent(ItemPresenter.ItemViewHolder itemViewHolder) {
            // Taps and long taps both land here, as the adapter is given this handler for both;
            // date rows and other non-message rows are ignored.
            if (itemViewHolder.item instanceof ChatMessageObject) {
                showMessageMenu((ChatMessageObject) itemViewHolder.item);
            }
        }
    };

    /**
     * Presenter views carry their view holder as the tag, which is turned into an item event.
     */
    private final View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            messageEventHandler.onItemEvent((ItemPresenter.ItemViewHolder) v.getTag());
        }
    };

    /**
     * Scrolls to the message replied to, which then blinks.
     */
    private final View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Long messageId = ((ChatMessagePresenter.MessageViewHolder) v.getTag()).item.reply_to_message_id;
            // Only rows currently built are searched, so a reply to a message not yet loaded does
            // nothing.
            for (int i = 0; i < items.size(); i++) {
                PresenterItem item = items.get(i);
                if (item instanceof ChatMessageObject && messageId != null && messageId.equals(((ChatMessageObject) item).message_id)) {
                    ((ChatMessageObject) item).shakeOnVisible = true;
                    recyclerView.scrollToPosition(i);
                    // notifyItemChanged rebinds the row so its presenter sees shakeOnVisible.
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    };

    /**
     * A failed draft can be sent again or dropped; a sent message can be replied to, copied or
     * forwarded to another chat.
     */
    private void showMessageMenu(final ChatMessageObject message) {
        // Event rows get no menu.
        if (message.type == ChatMessageObject.MessageType.Event) {
            return;
        }
        // No message_id means an unsent draft; only one marked isError gets the resend or drop
        // menu, so a draft still being sent gets no menu.
        if (message.message_id == null) {
            if (!message.isError) {
                return;
            }
            showDialog(new AlertDialog.Builder(activity).setItems(new CharSequence[]{"ارسال مجدد", "حذف"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        PendingMessageQueue.getInstance().sendDraft(message, chatId);
                    } else {
                        // Dropping is by rnd and applies to every chat's drafts.
                        PendingMessageQueue.getInstance().removeDraftFromAllChats(message.rnd);
                    }
                    // Rebuilt so the draft's new state shows at once.
                    rebuildItems();
                }
            }).create());
            return;
        }
        showDialog(new AlertDialog.Builder(activity).setItems(new CharSequence[]{"پاسخ", "کپی", "هدایت"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    setReplyMessage(message);
                } else if (which == 1) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies only the message text, as a plain-text clip.
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", message.getMessageText()));
                } else {
                    presentFragment(new ForwardChatFragment(message, chatId, null, null));
                }
            }
        }).create());
    }

    /**
     * The keypad of the newest message that has one.
     */
    private void updateBotKeypad() {
        // Old buttons are removed first, since this runs on every rebuild.
        botKeypadLayout.removeAllViews();
        BotKeypadObject keypad = null;
        // messages runs newest first, so the first keypad found is the newest; drafts are not
        // searched.
        for (ChatMessageObject message : messages) {
            if (message.bot_keypad != null) {
                keypad = message.bot_keypad;
                break;
            }
        }
        if (keypad == null || searchText != null) {
            botKeypadLayout.setVisibility(View.GONE);
            return;
        }
        int padding = AndroidUtilities.dp(8);
        for (BotKeypadObject.Row row : keypad.rows) {
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (final BotButtonObject button : row.buttons) {
                TextView buttonView = new TextView(activity);
                buttonView.setText(button.button_view.text);
                buttonView.setGravity(Gravity.CENTER);
                buttonView.setTextColor(activity.getResources().getColor(R.color.grey_900));
                buttonView.setBackgroundResource(R.drawable.shape_white_border);
                buttonView.setPadding(padding, padding, padding, padding);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBotButtonClick(button);
                    }
                });
                // Width 0 with weight 1 splits each row evenly among its buttons.
                rowLayout.addView(buttonView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            botKeypadLayout.addView(rowLayout);
        }
        botKeypadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A button without a selection sends its own text at once; otherwise the dialog's picks are
     * sent when they are chosen.
     */
    private void onBotButtonClick(final BotButtonObject button) {
        if (button.button_selection == null) {
            sendBotAnswer(button, null);
            return;
        }
        showDialog(new BotSelectionDialog(chatId, button, new BotSelectionDialog.SelectionCallback() {
            @Override
            public void onSelected(Collection<PresenterItem> collection) {
                sendBotAnswer(button, collection);
            }
        }));
    }

    /**
     * Sends the button's text, or the texts of the chosen items, with the ids the bot reads.
     */
    private void sendBotAnswer(BotButtonObject button, Collection<PresenterItem> selected) {
        BotAuxDataObject auxData = new BotAuxDataObject();
        // The button id always travels in auxData, with or without a selection.
        auxData.button_id = button.button_view.id;
        String text = button.button_view.text;
        if (selected != null) {
            // An empty selection sends nothing.
            if (selected.isEmpty()) {
                return;
            }
            auxData.selected_ids = new ArrayList<>();
            StringBuilder texts = new StringBuilder();
            for (PresenterItem item : selected) {
                BotButtonObject.BotButtonSimpleObject choice = (BotButtonObject.BotButtonSimpleObject) item;
                auxData.selected_ids.add(choice.id);
                if (texts.length() > 0) {
                    // Choice texts are joined in the collection's order with the separator between
                    // them, so a single choice sends just its text.
                    texts.append("، ");
                }
                texts.append(choice.text);
            }
            text = texts.toString();
        }
        // Sent with no reply message, whatever the reply bar holds.
        SendMessagesHelper.getInstance().mySendMessage(text, null, chatId, null, SendMessagesHelper.getInstance().getNextRnd(), auxData);
        rebuildItems();
        recyclerView.scrollToPosition(0);
    }

    /**
     * Puts the normal status back after an upload notice.
     */
    private final Runnable clearActionRunnable = new Runnable() {
        @Override
        public void run() {
            if (toolbarUserView != null && toolbarUserView.statusView != null) {
                toolbarUserView.statusView.setText(getStatusText());
            }
        }
    };

    /**
     * Someone in the chat is sending a file: the status says so for a while, and the chat's
     * messages are fetched if none has come 10 s after the last such notice.
     */
    private void showAction(ActionObject action) {
        if (action.action == ActionObject.ActionType.Uploading && toolbarUserView != null && toolbarUserView.statusView != null && searchText == null) {
            toolbarUserView.statusView.setText("در حال ارسال فایل...");
            // Cancelling before re-posting restarts the 6 s count at each notice: notices at 0 s
            // and 4 s reset the status at 10 s.
            AndroidUtilities.cancelRunOnUIThread(clearActionRunnable);
            AndroidUtilities.runOnUIThread(clearActionRunnable, 6000);
        }
        // Runs for every action from others in this chat, not only for uploads or outside search.
        MessageManager.getInstance().schedulePendingTask(chatId, 10);
    }

    /**
     * Shared by the upload callbacks, so both post the same rebuild.
     */
    private final Runnable refreshRowsRunnable = new Runnable() {
        @Override
        public void run() {
            rebuildItems();
        }
    };

    /**
     * Held by FileTransferManager only between onResume and onPause; progress and size are ignored
     * here, as upload progress is handled through the myUploadProgressChanged notification.
     */
    private final FileTransferManager.UploadListener uploadListener = new FileTransferManager.UploadListener() {
        @Override
        public void onUploadProgress(String path, float progress) {
        }

        @Override
        public void onUploadSize(String path, long size) {
        }

        @Override
        public void onUploadFailed(String path) {
            // Rebuilds on the UI thread, where the adapter is touched.
            AndroidUtilities.runOnUIThread(refreshRowsRunnable);
        }

        @Override
        public void onDownloadComplete(String path, File file) {
            AndroidUtilities.runOnUIThread(refreshRowsRunnable);
        }
    };

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The signed-in user's id, used to ignore this user's own seen marks and actions.
        int me = AppPreferences.getInstance().getCurrentUser().id;
        if (id == NotificationCenter.myNewMessage) {
            SendMessageOutput output = (SendMessageOutput) args[0];
            // Only a message of this chat that has a server id is added.
            if (chatId.equals(output.chat_id) && output.message != null && output.message.message_id != null) {
                // The sent copy keeps the local file of its draft, so it need not be downloaded.
                for (ChatMessageObject draft : PendingMessageQueue.getInstance().getDraftMessages(chatId)) {
                    // A draft is matched only by a positive rnd, so a message sent without one
                    // never takes a draft's file.
                    if (output.rnd > 0 && draft.rnd == output.rnd && draft.localLocation != null) {
                        output.message.localLocation = draft.localLocation;
                        DatabaseHelper.getInstance().updateMessage(output.message);
                    }
                }
                ArrayList<ChatMessageObject> list = new ArrayList<>();
                list.add(output.message);
                // If the message is already listed, addMessages replaces it.
                addMessages(list);
                markSeen();
            }
        } else if (id == NotificationCenter.myUpdateUserChat) {
            // Skipped during search, when the toolbar shows the search title.
            if (chatId.equals(args[0]) && searchText == null) {
                setToolbar(false);
            }
        } else if (id == NotificationCenter.mySeenChat) {
            SeenMessageOutput output = (SeenMessageOutput) args[0];
            // Only the other side's mark moves last_seen_peer_mid, which rebuildItems turns into
            // each row's isSeen.
            if (chatId.equals(output.chat_id) && output.user_seen != me) {
                chatUserObject.last_seen_peer_mid = output.seen_message_id;
                rebuildItems();
            }
        } else if (id == NotificationCenter.myNewAction) {
            ActionObject action = (ActionObject) args[0];
            if (chatId.equals(action.chat_id) && action.user_id != me) {
                showAction(action);
            }
        } else if (id == NotificationCenter.myRefreshVisibleRows) {
            rebuildItems();
        } else if (id == NotificationCenter.myRefreshChatList) {
            if (chatId.equals(args[0])) {
                // Loads from the database rather than the server.
                loadNewerMessages(false);
            }
        } else if (id == NotificationCenter.myUploadProgressChanged) {
            SendMessageInput input = (SendMessageInput) args[0];
            float progress = (Float) args[1];
            if (chatId.equals(input.chat_id)) {
                for (ChatMessageObject draft : PendingMessageQueue.getInstance().getDraftMessages(chatId)) {
                    if (draft.rnd == input.rnd) {
                        // Fraction to whole percent, truncated: 0.375 gives 37; any negative value
                        // becomes -1.
                        draft.progress = progress < 0 ? -1 : (int) (progress * 100);
                    }
                }
                rebuildItems();
            }
        } else if (id == NotificationCenter.myDownloadProgressChanged) {
            ChatMessageObject message = (ChatMessageObject) args[0];
            float progress = (Float) args[1];
            // Download progress reaches only messages already listed, matched by id; any other is
            // ignored.
            int index = indexOfMessage(message.message_id);
            if (index >= 0) {
                messages.get(index).progress = progress < 0 ? -1 : (int) (progress * 100);
                rebuildItems();
            }
        }
    }
}
