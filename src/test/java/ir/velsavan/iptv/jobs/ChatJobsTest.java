/*
 * UI tests that drive the chat screens of MainActivity against the MessengerServer from
 * Screens.messenger(). Server-side accounts, chats and messages are created by calling the
 * server's method handlers directly through call. The app is then signed in by writing the session
 * into AppPreferences before Screens.launch. After that, views are tapped and each test waits with
 * Screens.waitFor until the UI or server.chats reaches the expected state. Every test assigns the
 * server field first, because account, call and messages all read it.
 */
package ir.velsavan.iptv.jobs;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ir.rubika.sina.R;
import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.Screens;
import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.bot.BotSelectionDialog;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.fragment.ChatListFragment;
import ir.velsavan.iptv.fragment.ForwardChatFragment;
import ir.velsavan.iptv.fragment.SharedMediaFragment;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.PendingMessageQueue;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.UserObject;

import org.Rubika.ui.ActionBar.BaseFragment;
import org.Rubika.ui.ChatActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.ChatMethods;
import stubs.MessengerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Chats and conversations against the stand-in messenger server, from the launcher on, logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Assigned at the start of every test; the helpers below dereference it.
     */
    private MessengerServer server;

    /** FileProvider keeps the folders of the first test that used it; each test has folders of its own. */
    @Before
    public void forgetFileFolders() throws Exception {
        // Reflection on FileProvider's private static sCache map. If the field is absent,
        // getDeclaredField throws NoSuchFieldException and every test in this class fails in
        // setup. Clearing the map makes the next getUriForFile build its folder mapping for the
        // current test's directories.
        java.lang.reflect.Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((java.util.Map<?, ?>) folders.get(null)).clear();
    }

    /** The account of the phone, made at the server when new, with the first name. */
    private MessengerServer.Account account(String phone, String name) {
        // The second argument is derived from the phone so each account gets its own value. The
        // first name set afterwards is the text later tapped or shown in rows, for example "Sara"
        // or "Nika".
        MessengerServer.Account account = server.addOldVersionAccount(phone, "unused-" + phone);
        account.first_name = name;
        return account;
    }

    /** Calls the server's method as the account would, with the data given as name, value pairs. */
    private JsonObject call(MessengerServer.Account caller, String method, Object... pairs) throws Exception {
        JsonObject data = new JsonObject();
        // pairs alternate name, value. Index i is cast to String and index i + 1 is serialized by
        // Gson, so an int[] becomes a JSON array. For example, ("chat_id", id, "text", "salam")
        // gives {"chat_id": id, "text": "salam"}. An odd count throws
        // ArrayIndexOutOfBoundsException; a non-String name throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            data.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        // The handler is invoked as a plain Java call with caller as the acting account. Sign-in
        // methods are called with null. A handler result that is not a JsonObject fails the cast.
        return (JsonObject) server.methods.get(method).handle(caller, data);
    }

    /** Signs the phone in at the server and starts the launcher with that session. */
    private MainActivity launchAs(String phone) throws Exception {
        // Follows the login exchange: sendCode returns a phone_code_hash, and signIn takes it
        // together with the code server.lastCode reports for that phone. The signIn reply carries
        // auth and user, which are stored next.
        JsonObject session = call(null, "sendCode", "phone_number", phone);
        session = call(null, "signIn", "phone_number", phone, "phone_code_hash", session.get("phone_code_hash").getAsString(),
                "phone_code", server.lastCode(phone));
        // Both the auth token and the user are stored before Screens.launch, so the launched
        // activity finds this session already in place.
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, session.get("auth").getAsString());
        AppPreferences.getInstance().saveUser(new Gson().fromJson(session.get("user"), UserObject.class));
        return (MainActivity) Screens.launch();
    }

    private static ChatListFragment chatList(MainActivity activity) {
        // The chat list is the current tab of the ChatActivity2 at index 0 of the fragment stack.
        // That index stays valid while chats are pushed above it.
        return (ChatListFragment) ((ChatActivity2) activity.getActionBarLayout().fragmentsStack.get(0)).getCurrentTab();
    }

    private static ArrayList<String> chatIds(ChatListFragment list) {
        ArrayList<String> ids = new ArrayList<>();
        // Every list item is cast to ChatUserObject; an item of another type would throw here.
        list.items.forEach(item -> ids.add(((ChatUserObject) item).chat_id));
        return ids;
    }

    /** The row of the chat in the list, once the list shows it. */
    private static View row(MainActivity activity, String chatId) throws Exception {
        ChatListFragment list = chatList(activity);
        // First waits until the chat is in the list data. The loop then scrolls to it and lays out
        // until the RecyclerView has bound a holder at its position. The index is looked up afresh
        // each time because arriving messages can reorder the list.
        Screens.waitFor(() -> chatIds(list).contains(chatId));
        Screens.waitFor(() -> {
            list.recyclerView.scrollToPosition(chatIds(list).indexOf(chatId));
            Screens.layout(activity);
            return list.recyclerView.findViewHolderForAdapterPosition(chatIds(list).indexOf(chatId)) != null;
        });
        // Reads the holder again after the wait; a reorder between the wait and this line could
        // return another chat's row.
        return list.recyclerView.findViewHolderForAdapterPosition(chatIds(list).indexOf(chatId)).itemView;
    }

    /** Opens the chat with a tap on its row. */
    private static ChatActivity open(MainActivity activity, String chatId) throws Exception {
        row(activity, chatId).performClick();
        // Takes the last fragment right after the click, so the cast relies on the click pushing
        // the ChatActivity synchronously.
        return (ChatActivity) activity.getLastFragment();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.fragmentView.findViewById(R.id.editTextMessage)).setText(text);
        // The text is placed in the input first, then the send button is clicked, as a user would
        // type and press send.
        chat.fragmentView.findViewById(R.id.imageViewSend).performClick();
    }

    /**
     * Depth-first, pre-order search that includes the root itself. It returns the first view of
     * the type, or null when none exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the item with the text in the menu dialog shown last. */
    private static void choose(String text) {
        // Expects the latest dialog's window to hold a ListView; otherwise menu is null and this
        // throws. Labels are compared exactly against each item's toString. The click passes a
        // null view and the position as both position and id. An absent label ends in an
        // AssertionError naming it.
        ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i).toString().equals(text)) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private List<JsonObject> messages(String key) {
        // The key is a chat id, or ChatMethods.key for a bot talk. For a missing key, getOrDefault
        // returns a new empty list that is not stored, so a caller holding it would not see later
        // messages. For an existing key it returns the live list.
        return server.chats.messages.getOrDefault(key, new ArrayList<>());
    }

    private static boolean shows(MainActivity activity, BaseFragment fragment, String text) {
        // Lays the activity out first so the texts collected from the fragment's view are current.
        // The match is exact.
        Screens.layout(activity);
        return Screens.texts(fragment.fragmentView).contains(text);
    }

    /** Taps the view that shows the text, or the nearest view around it that takes taps. */
    private static void tap(View root, String text) {
        // A text that is not found leaves view null, and the loop throws NullPointerException.
        // Climbing parents until one has a click listener mimics a finger landing on a label
        // inside a clickable row.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Matches only TextViews whose full text equals the argument. Hint texts and partial
        // matches do not count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Checks newest-first order of server chats and that sending a message moves its chat to the
     * top with that text as the last message.
     */
    @Test
    public void chatListShowsServerChatsNewestFirstAndFollowsASentMessage() throws Exception {
        server = Screens.messenger();
        MessengerServer.Account me = account("989121110001", "Me");
        MessengerServer.Account sara = account("989121110002", "Sara");
        // One-to-one chat id as these tests address it: "u_", me's id, "_", the partner's id.
        String saraChat = "u_" + me.id + "_" + sara.id;
        String group = call(sara, "addGroup", "name", "Team", "users", new int[]{me.id}).getAsJsonObject("group").get("chat_id").getAsString();
        call(sara, "sendMessage", "chat_id", group, "text", "hi all");
        // Sleeps just over a second so "salam" is sent in a later second than "hi all". Sara's
        // chat is then strictly newer and must sort above the group.
        Thread.sleep(1100);
        call(sara, "sendMessage", "chat_id", saraChat, "text", "salam");

        MainActivity activity = launchAs(me.phone);
        ChatListFragment list = chatList(activity);
        Screens.waitFor(() -> chatIds(list).containsAll(Arrays.asList(saraChat, group)));
        assertTrue(chatIds(list).indexOf(saraChat) < chatIds(list).indexOf(group));

        // After "ok" is sent in the group and the user goes back, the wait below needs the group
        // above Sara's chat with "ok" as its lastMessage.
        send(open(activity, group), "ok");
        activity.onBackPressed();
        Screens.waitFor(() -> chatIds(list).indexOf(group) < chatIds(list).indexOf(saraChat)
                && ((ChatUserObject) list.items.get(chatIds(list).indexOf(group))).lastMessage.equals("ok"));
    }

    /**
     * Checks that opening a chat loads its history, reports the newest message as seen, and shows
     * a sent text that reaches the server.
     */
    @Test
    public void conversationShowsHistorySendsATextAndTellsWhatWasSeen() throws Exception {
        server = Screens.messenger();
        MessengerServer.Account me = account("989121110011", "Me");
        MessengerServer.Account sara = account("989121110012", "Sara");
        String chatId = "u_" + me.id + "_" + sara.id;
        // Sends 25 messages, m1 through m25. Index 24 below is therefore m25, whose id the server
        // must record as seen.
        for (int i = 1; i <= 25; i++) {
            call(sara, "sendMessage", "chat_id", chatId, "text", "m" + i);
        }
        long newest = messages(chatId).get(24).get("message_id").getAsLong();

        MainActivity activity = launchAs(me.phone);
        ChatActivity chat = open(activity, chatId);
        Screens.waitFor(() -> shows(activity, chat, "m25"));
        // server.chats.seen is keyed "userId/chatId". Opening the chat must report the id of the
        // newest message.
        Screens.waitFor(() -> Long.valueOf(newest).equals(server.chats.seen.get(me.id + "/" + chatId)));
        RecyclerView list = chat.fragmentView.findViewById(R.id.recyclerView);
        // Scrolls to the adapter's last position until m1, the oldest message, is shown, so the
        // whole history of 25 is reachable in the list.
        Screens.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(activity, chat, "m1");
        });

        send(chat, "hello");
        // Waits until the chat has no draft left and "hello" is on screen. The server list then
        // holds 26 messages, so index 25 is the one sent here.
        Screens.waitFor(() -> PendingMessageQueue.getInstance().getDraftMessages(chatId).isEmpty() && shows(activity, chat, "hello"));
        JsonObject sent = messages(chatId).get(25);
        assertEquals("hello", sent.get("text").getAsString());
        assertEquals(me.id, sent.get("user_id").getAsInt());
    }

    /**
     * Deletes a one-to-one chat and leaves a channel and a group from each row's long-press menu.
     */
    @Test
    public void chatRowMenuDeletesAChatAndLeavesAChannelAndAGroup() throws Exception {
        server = Screens.messenger();
        MessengerServer.Account me = account("989121110021", "Me");
        MessengerServer.Account sara = account("989121110022", "Sara");
        String saraChat = "u_" + me.id + "_" + sara.id;
        long salam = call(sara, "sendMessage", "chat_id", saraChat, "text", "salam").getAsJsonObject("message").get("message_id").getAsLong();
        String group = call(sara, "addGroup", "name", "Team", "users", new int[]{me.id}).getAsJsonObject("group").get("chat_id").getAsString();
        String channel = call(sara, "addChannel", "name", "News", "users", new int[]{me.id}).getAsJsonObject("channel").get("chat_id").getAsString();

        MainActivity activity = launchAs(me.phone);
        ChatListFragment list = chatList(activity);
        // Each step pairs a chat id with the label of its row-menu entry. A long press opens the
        // menu, choose taps the entry, the ConfirmDialog is accepted, and the row must disappear
        // before the next step.
        for (String[] step : new String[][]{{saraChat, "پاک کردن"}, {channel, "ترک کانال"}, {group, "ترک گروه"}}) {
            row(activity, step[0]).performLongClick();
            choose(step[1]);
            ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
            Screens.waitFor(() -> !chatIds(list).contains(step[0]));
        }
        // Asked as me afterwards, the server lists Sara's chat under local_deleted with the id of
        // its last message, salam. The group and channel ids appear nowhere in the reply.
        JsonObject chats = call(me, "getChats");
        assertEquals(salam, chats.getAsJsonObject("local_deleted").get(saraChat).getAsLong());
        assertFalse(chats.toString().contains(group) || chats.toString().contains(channel));
    }

    /**
     * Forwards a message from its menu to a group and checks the copy on the server.
     */
    @Test
    public void messageForwardedFromItsMenuGoesToTheChosenChat() throws Exception {
        server = Screens.messenger();
        MessengerServer.Account me = account("989121110031", "Me");
        MessengerServer.Account sara = account("989121110032", "Sara");
        String saraChat = "u_" + me.id + "_" + sara.id;
        long salam = call(sara, "sendMessage", "chat_id", saraChat, "text", "salam").getAsJsonObject("message").get("message_id").getAsLong();
        String group = call(sara, "addGroup", "name", "Team", "users", new int[]{me.id}).getAsJsonObject("group").get("chat_id").getAsString();

        MainActivity activity = launchAs(me.phone);
        ChatActivity chat = open(activity, saraChat);
        Screens.waitFor(() -> shows(activity, chat, "salam"));
        // Tapping the message text opens its menu; the next line picks the forward entry by label,
        // which opens ForwardChatFragment.
        tap(chat.fragmentView, "salam");
        choose("هدایت");
        ForwardChatFragment forward = (ForwardChatFragment) activity.getLastFragment();
        Screens.layout(activity);
        // The group's row is located by matching item ids and clicked. get throws if the group is
        // not among the forward targets.
        forward.recyclerView.findViewHolderForAdapterPosition(forward.items.indexOf(forward.items.stream()
                .filter(item -> group.equals(item.getId())).findFirst().get())).itemView.performClick();

        // Exactly one message in the group and no draft left. The copy keeps the text, names the
        // original message id in forwarded_from, and is credited to me.
        Screens.waitFor(() -> messages(group).size() == 1 && PendingMessageQueue.getInstance().getDraftMessages(group).isEmpty());
        JsonObject copy = messages(group).get(0);
        assertEquals("salam", copy.get("text").getAsString());
        assertEquals(salam, copy.getAsJsonObject("forwarded_from").get("message_id").getAsLong());
        assertEquals(me.id, copy.get("user_id").getAsInt());
    }

    /**
     * Checks a bot keypad button that opens a selection dialog, filters it by typing, and sends
     * the chosen item back to the bot.
     */
    @Test
    public void botButtonOpensItsSelectionSearchesAndSendsTheChoice() throws Exception {
        server = Screens.messenger();
        MessengerServer.Account me = account("989121110041", "Me");
        // Registers bot b_shop and a selection "cities" with three items on the server.
        server.chats.bot("b_shop", "Shop");
        server.chats.selection("cities", "Tehran", "Tabriz", "Shiraz");
        // One row with one button, id "city". Its selection points api_url at this server, with
        // get_type and search_type both 'Api'. The dialog is therefore expected to load all three
        // items from the server.
        JsonObject keypad = new Gson().fromJson("{rows: [{buttons: [{button_view: {id: 'city', text: 'City'}, button_selection: {selection_id: 'cities', api_url: '"
                + server.url() + "', get_type: 'Api', search_type: 'Api', columns_count: 1}}]}]}", JsonObject.class);
        server.chats.botSays("b_shop", me, "Where?", keypad);

        MainActivity activity = launchAs(me.phone);
        ChatActivity chat = open(activity, "b_shop");
        Screens.waitFor(() -> shows(activity, chat, "City"));
        tap(chat.fragmentView, "City");
        BotSelectionDialog dialog = (BotSelectionDialog) ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> dialog.recyclerView.getAdapter().getItemCount() == 3);
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Tab");
        // Advances the main looper clock by 600 ms after typing, so work the text change scheduled
        // with a delay can run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Screens.waitFor(() -> {
            Screens.layout(activity);
            return dialog.recyclerView.getAdapter().getItemCount() == 1 && find(dialog.recyclerView, "Tabriz") != null;
        });
        tap(dialog.recyclerView, "Tabriz");

        // Key under which the server keeps me's talk with the bot. The list already holds the
        // bot's message, so size 2 means exactly one reply from me.
        List<JsonObject> talk = messages(ChatMethods.key(me.id, "b_shop"));
        Screens.waitFor(() -> talk.size() == 2);
        assertEquals("Tabriz", talk.get(1).get("text").getAsString());
        // The reply carries the chosen text and, in aux_data, the button id plus "2", the id
        // Tabriz has in the selection.
        assertEquals("{\"button_id\":\"city\",\"selected_ids\":[\"2\"]}", talk.get(1).get("aux_data").toString());
    }

    /**
     * Checks that a selection with its own items still sends its search to the server.
     */
    @Test
    public void botSelectionWithItsOwnItemsSearchesTheServer() throws Exception {
        server = Screens.messenger();
        MessengerServer.Account me = account("989121110042", "Me");
        server.chats.bot("b_map", "Map");
        server.chats.selection("towns", "Tehran", "Tabriz", "Shiraz");
        // get_type 'Local' with two items in the keypad, while the server's "towns" selection has
        // three. The dialog starts with 2 items, and a search for "Shi" can find Shiraz only by
        // asking the server.
        JsonObject keypad = new Gson().fromJson("{rows: [{buttons: [{button_view: {id: 'city', text: 'City'}, button_selection: {selection_id: 'towns', api_url: '"
                + server.url() + "', get_type: 'Local', search_type: 'Api', columns_count: 1, items: [{id: '1', text: 'Tehran', type: 'TextOnly'}, {id: '2', text: 'Tabriz', type: 'TextOnly'}]}}]}]}", JsonObject.class);
        server.chats.botSays("b_map", me, "Where?", keypad);

        MainActivity activity = launchAs(me.phone);
        ChatActivity chat = open(activity, "b_map");
        Screens.waitFor(() -> shows(activity, chat, "City"));
        tap(chat.fragmentView, "City");
        BotSelectionDialog dialog = (BotSelectionDialog) ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> dialog.recyclerView.getAdapter().getItemCount() == 2);
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Shi");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Screens.waitFor(() -> {
            Screens.layout(activity);
            return dialog.recyclerView.getAdapter().getItemCount() == 1 && find(dialog.recyclerView, "Shiraz") != null;
        });
    }

    /**
     * Opens a chat's shared media, downloads its one file, and opens it.
     */
    @Test
    public void sharedMediaOfAChatListsItsFiles() throws Exception {
        server = Screens.messenger();
        MessengerServer.Account me = account("989121110051", "Me");
        MessengerServer.Account sara = account("989121110052", "Sara");
        String saraChat = "u_" + me.id + "_" + sara.id;
        // An empty-text message carrying a file named sea.pdf of 200000 zero bytes, then the text
        // "look". Shared media must list only the file message.
        call(sara, "sendMessage", "chat_id", saraChat, "text", "", "file_inline", server.live.addFile(sara, "sea.pdf", "pdf", new byte[200000]).fileInline());
        call(sara, "sendMessage", "chat_id", saraChat, "text", "look");

        MainActivity activity = launchAs(me.phone);
        ChatActivity chat = open(activity, saraChat);
        Screens.waitFor(() -> shows(activity, chat, "look"));
        // Tapping the partner's name opens the profile; the next tap on the shared-files label
        // opens SharedMediaFragment.
        tap(chat.fragmentView, "Sara");
        Screens.layout(activity);
        tap(activity.getLastFragment().fragmentView, "فایل های مشترک");
        SharedMediaFragment media = (SharedMediaFragment) activity.getLastFragment();
        assertEquals(1, media.items.size());
        ChatMessageObject file = (ChatMessageObject) media.items.get(0);
        assertEquals("sea.pdf", file.file_inline.file_name);
        Screens.layout(activity);
        // The first click starts the download, and the wait needs isDownloaded with progress at
        // 100. The second click must start an ACTION_VIEW activity for the file.
        media.recyclerView.getChildAt(0).performClick();
        Screens.waitFor(() -> file.isDownloaded() && file.progress == 100);
        Screens.layout(activity);
        media.recyclerView.getChildAt(0).performClick();
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    /**
     * Checks that a failed send is kept as a draft and sent later by the retry.
     */
    @Test
    public void failedSendStaysAsADraftUntilTheRetrySendsIt() throws Exception {
        server = Screens.messenger();
        MessengerServer.Account me = account("989121110081", "Me");
        MessengerServer.Account sara = account("989121110082", "Sara");
        String group = call(sara, "addGroup", "name", "Team", "users", new int[]{me.id}).getAsJsonObject("group").get("chat_id").getAsString();
        MainActivity activity = launchAs(me.phone);
        ChatActivity chat = open(activity, group);
        // Removes me from the group after the chat is open, so the send below is refused by the
        // server.
        call(sara, "removeGroupUsers", "chat_id", group, "users", new int[]{me.id});

        send(chat, "late");
        // The draft remains with isError set, and the server holds no message for the group.
        Screens.waitFor(() -> PendingMessageQueue.getInstance().getDraftMessages(group).stream().anyMatch(draft -> draft.isError));
        assertTrue(messages(group).isEmpty());
        call(sara, "addGroupUsers", "chat_id", group, "users", new int[]{me.id});
        // Re-adding me and advancing the main looper by 5 seconds gives a scheduled retry time to
        // run. The draft must then be gone and "late" must be stored.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Screens.waitFor(() -> PendingMessageQueue.getInstance().getDraftMessages(group).isEmpty() && shows(activity, chat, "late"));
        assertEquals("late", messages(group).get(0).get("text").getAsString());
    }

    /**
     * Shares a file and text from another app through ACTION_SEND and sends both to a chosen chat.
     */
    @Test
    public void fileSharedFromAnotherAppGoesToTheChosenChatWithItsText() throws Exception {
        server = Screens.messenger();
        MessengerServer.Account me = account("989121110091", "Me");
        MessengerServer.Account nika = account("989121110092", "Nika");
        String nikaChat = "u_" + me.id + "_" + nika.id;
        call(nika, "sendMessage", "chat_id", nikaChat, "text", "salam");
        MainActivity activity = launchAs(me.phone);
        // Waits for Nika's row so the chat list has loaded before the share starts.
        row(activity, nikaChat);
        File notes = new File(activity.getExternalCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "hello notes".getBytes());
        // The authority is the package name plus ".files". The folder cache cleared in
        // forgetFileFolders matters here, since this file lives in this test's cache directory.
        Uri shared = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", notes);

        // A text/plain ACTION_SEND with the file as EXTRA_STREAM and "my notes" as EXTRA_TEXT
        // starts a new MainActivity, whose last fragment is the share picker.
        MainActivity target = (MainActivity) Screens.start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, shared).putExtra(Intent.EXTRA_TEXT, "my notes"));
        ForwardChatFragment share = (ForwardChatFragment) target.getLastFragment();
        Screens.layout(target);
        tap(share.fragmentView, "Nika");
        // Three messages are expected: salam, the file and the text. Their order is not assumed;
        // the file is found as the message whose file_inline is a JSON object, and its bytes are
        // read back from server.live.
        Screens.waitFor(() -> messages(nikaChat).size() == 3);
        JsonObject file = messages(nikaChat).stream().filter(m -> m.get("file_inline").isJsonObject()).findFirst().get().getAsJsonObject("file_inline");
        assertEquals("notes.txt", file.get("file_name").getAsString());
        assertEquals("hello notes", new String(server.live.file(file.get("file_id").getAsLong()).bytes));
        assertTrue(messages(nikaChat).stream().anyMatch(m -> "my notes".equals(m.get("text").getAsString())));
    }
}
