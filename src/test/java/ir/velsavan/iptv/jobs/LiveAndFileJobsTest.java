/*
 * Exercises messaging from the user's side under Robolectric. A second account acts as the other
 * party by calling the server's method handlers directly, while the app, launched logged in, gets
 * the results over its live connection. signIn and send drive those handlers without a device; row
 * and chat find the views or chat-list entries that the tests poll with Screens.waitFor. The first
 * test follows one chat from a pushed message and its notification through a send, an edit, a seen
 * mark, an upload action and a delete. The second downloads and opens a file, plays a voice note
 * and uploads a picked photo; the third calls MessageNotifier directly to check when a
 * notification is held back.
 */
package ir.velsavan.iptv.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.rubika.sina.R;
import ir.selrerel.asemannotificationlibrary.AsemanNotificationService;
import ir.velsavan.iptv.ChatMessagePresenter;
import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.Screens;
import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.helper.AppDirs;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.MessageNotifier;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.UserObject;

import org.Rubika.messenger.MediaController;
import org.Rubika.ui.ChatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import stubs.LiveAndFileMethods;
import stubs.MessengerServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Live updates over the websocket, and files sent, downloaded, opened and played, against the
 * stand-in messenger server, from the launcher on, logged in; then the rules of the new-message
 * notification.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAndFileJobsTest {

    /** Signs the phone in at the server and returns its account. */
    static MessengerServer.Account signIn(MessengerServer server, String phone, boolean onThisDevice) throws Exception {
        // Runs the sendCode and signIn handlers with a null caller and reads back the code the
        // server issued for this phone, so no code entry is needed. With onThisDevice, the token
        // and user go into preferences, and the next launch is logged in as this account.
        // Otherwise the account exists only on the server, ready to act as the other user. The
        // account is then looked up in server.live by the user id from the session.
        JsonObject data = new JsonObject();
        data.addProperty("phone_number", phone);
        data.addProperty("phone_code_hash", ((JsonObject) server.methods.get("sendCode").handle(null, data)).get("phone_code_hash").getAsString());
        data.addProperty("phone_code", server.lastCode(phone));
        JsonObject session = (JsonObject) server.methods.get("signIn").handle(null, data);
        if (onThisDevice) {
            AppPreferences.getInstance().put(AppPreferences.Key.auth1, session.get("auth").getAsString());
            AppPreferences.getInstance().saveUser(new Gson().fromJson(session.get("user"), UserObject.class));
        }
        return server.live.accountById(session.getAsJsonObject("user").get("id").getAsInt());
    }

    /** The account sends a text through the server, as its own device would; gives the message id. */
    static long send(MessengerServer server, MessengerServer.Account from, String chatId, String text) throws Exception {
        return send(server, from, chatId, text, null);
    }

    /**
     * The message id comes from the sendMessage handler's reply. A null fileInline is stored by
     * Gson as JSON null, which gives a plain text message.
     */
    static long send(MessengerServer server, MessengerServer.Account from, String chatId, String text, JsonObject fileInline) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("chat_id", chatId);
        data.addProperty("text", text);
        data.add("file_inline", fileInline);
        return ((JsonObject) server.methods.get("sendMessage").handle(from, data)).getAsJsonObject("message").get("message_id").getAsLong();
    }

    /**
     * Looks only at the recycler's attached children, so a row not yet laid out or scrolled away
     * gives null; callers run Screens.layout before calling. Comparing through Long.equals means a
     * row with a null message_id never matches.
     */
    static ChatMessagePresenter.MessageViewHolder row(ChatActivity chat, long messageId) {
        RecyclerView list = chat.fragmentView.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof ChatMessagePresenter.MessageViewHolder && Long.valueOf(messageId).equals(((ChatMessagePresenter.MessageViewHolder) holder).item.message_id)) {
                return (ChatMessagePresenter.MessageViewHolder) holder;
            }
        }
        return null;
    }

    /** The chat list's row of the chat, or null. */
    static ChatUserObject chat(ChatActivity2 root, String chatId) {
        // Reads the items of whichever tab is current, so the chat is found only while the chat
        // list is the tab shown.
        for (Object item : root.getCurrentTab().items) {
            if (item instanceof ChatUserObject && chatId.equals(((ChatUserObject) item).chat_id)) {
                return (ChatUserObject) item;
            }
        }
        return null;
    }

    @Test
    public void socketPushesUpdateChatListConversationAndNotify() throws Exception {
        MessengerServer server = Screens.messenger();
        MessengerServer.Account sara = signIn(server, "989120000301", false);
        sara.first_name = "Sara";
        MessengerServer.Account me = signIn(server, "989120000302", true);
        // The chat id joins the two user ids; for example, ids 5 and 6 give u_5_6.
        String chatId = "u_" + sara.id + "_" + me.id;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Taken before launch, so the wait below accepts only a chat fetch made by this launch,
        // not a time stored earlier.
        long launched = System.currentTimeMillis();
        MainActivity activity = (MainActivity) Screens.launch();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records the service the app starts, so the recorded intent is built and
        // started here by hand. It is destroyed in finally, so a failed assertion does not leave
        // it running.
        ServiceController<AsemanNotificationService> service = Robolectric.buildService(AsemanNotificationService.class, started).create().startCommand(0, 1);
        try {
            ChatActivity2 root = (ChatActivity2) activity.getLastFragment();
            // Waits for both the live connection and a fresh chat fetch before the server pushes
            // anything, so the pushes land in a loaded chat list.
            Screens.waitFor(() -> server.live.connected(me) && AppPreferences.getInstance().getLong(AppPreferences.Key.lastGetChatsTime, 0L) >= launched);
            server.live.contactJoined(me, sara);
            Screens.waitFor(() -> chat(root, chatId) != null);

            long salam = send(server, sara, chatId, "salam");
            NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            Screens.waitFor(() -> {
                // The notification is looked up by the chat id's hash code, the same key the third
                // test checks.
                Notification shown = Shadows.shadowOf(notifications).getNotification(chatId.hashCode());
                return shown != null && "salam".equals(Shadows.shadowOf(shown).getContentText().toString());
            });
            assertEquals("Sara", Shadows.shadowOf(Shadows.shadowOf(notifications).getNotification(chatId.hashCode())).getContentTitle());
            Screens.waitFor(() -> chat(root, chatId) != null && "salam".equals(chat(root, chatId).lastMessage));

            // The chat is opened and the notifications are cleared, so the final size check shows
            // that nothing arriving in the open chat notifies.
            activity.presentFragment(new ChatActivity(null, chat(root, chatId), null, null, null));
            ChatActivity chat = (ChatActivity) activity.getLastFragment();
            notifications.cancelAll();
            ((EditText) chat.fragmentView.findViewById(R.id.editTextMessage)).setText("hi");
            chat.fragmentView.findViewById(R.id.imageViewSend).performClick();
            send(server, sara, chatId, "khubi?");
            server.live.edit(sara, chatId, salam, "salam!");
            Screens.waitFor(() -> {
                Screens.layout(activity);
                // A layout pass on each poll binds new rows; all four texts must show at once: the
                // edited text, the own message, the newer message and a label text.
                return Screens.texts(chat.fragmentView).containsAll(Arrays.asList("salam!", "hi", "khubi?", "ویرایش شده"));
            });
            JsonObject read = new JsonObject();
            read.addProperty("chat_id", chatId);
            // Finds the message this device sent by matching its user id, and takes its server
            // message id.
            long hi = server.chats.messages.get(chatId).stream().filter(m -> m.get("user_id").getAsInt() == me.id).findFirst().get().get("message_id").getAsLong();
            read.addProperty("message_id", hi);
            JsonObject seen = new JsonObject();
            seen.add("list", new JsonArray());
            seen.getAsJsonArray("list").add(read);
            // The other account marks that message read through seenChat, whose list holds chat
            // and message pairs. The row's status icon must then switch to the seen drawable.
            server.methods.get("seenChat").handle(sara, seen);
            Screens.waitFor(() -> {
                Screens.layout(activity);
                return Shadows.shadowOf(row(chat, hi).deliveryStatusImage.getDrawable()).getCreatedFromResId() == R.drawable.double_check_seen;
            });

            JsonObject action = new JsonObject();
            action.addProperty("chat_id", chatId);
            action.addProperty("action", "Uploading");
            // An Uploading action from the other account; the open chat must show the matching
            // status text.
            server.methods.get("setAction").handle(sara, action);
            Screens.waitFor(() -> Screens.texts(chat.fragmentView).contains("در حال ارسال فایل..."));

            server.live.delete(sara, chatId, salam);
            Screens.waitFor(() -> {
                Screens.layout(activity);
                return !Screens.texts(chat.fragmentView).contains("salam!");
            });
            // No notification was posted for any event that arrived while the chat was open.
            assertEquals(0, Shadows.shadowOf(notifications).size());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void filesUploadInPartsDownloadOpenAndVoicePlays() throws Exception {
        MessengerServer server = Screens.messenger();
        MessengerServer.Account sara = signIn(server, "989120000311", false);
        MessengerServer.Account me = signIn(server, "989120000312", true);
        String chatId = "u_" + sara.id + "_" + me.id;
        // 200000 bytes from a fixed seed, so the downloaded and opened copies can be compared byte
        // for byte, and reruns use the same content.
        byte[] pdf = new byte[200000];
        new Random(1).nextBytes(pdf);
        long notes = send(server, sara, chatId, "", server.live.addFile(sara, "notes.pdf", "pdf", pdf).fileInline());
        JsonObject voiceFile = server.live.addFile(sara, "voice.ogg", "ogg", new byte[3000]).fileInline();
        // Type Voice and a time of 3 are added to the file info, so this file is sent as a voice
        // message.
        voiceFile.addProperty("type", "Voice");
        voiceFile.addProperty("time", 3);
        long voice = send(server, sara, chatId, "", voiceFile);
        // The chat is opened with a user object that holds only the other account's id.
        UserObject saraUser = new UserObject();
        saraUser.id = sara.id;
        MainActivity activity = (MainActivity) Screens.launch();
        activity.presentFragment(new ChatActivity(null, saraUser, null, null, null));
        ChatActivity chat = (ChatActivity) activity.getLastFragment();

        Screens.waitFor(() -> {
            Screens.layout(activity);
            return row(chat, notes) != null;
        });
        // Tapping the center icon starts the download. It counts as done once the file exists in
        // the public download directory and the icon is invisible.
        row(chat, notes).centerImage.performClick();
        File downloaded = new File(AppDirs.getPublicDownloadDir(), row(chat, notes).item.file_inline.getFileDownloadedName());
        Screens.waitFor(() -> {
            Screens.layout(activity);
            return downloaded.exists() && row(chat, notes).centerImage.getVisibility() == View.INVISIBLE;
        });
        assertArrayEquals(pdf, Files.readAllBytes(downloaded.toPath()));
        // Tapping the bubble of the downloaded file must start ACTION_VIEW with a content URI, and
        // reading that URI must give the same bytes.
        row(chat, notes).messageBox.performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("content", opened.getData().getScheme());
        assertArrayEquals(pdf, okio.Okio.buffer(okio.Okio.source(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(opened.getData()))).readByteArray());

        Screens.waitFor(() -> {
            Screens.layout(activity);
            return row(chat, voice) != null && row(chat, voice).item.isDownloaded();
        });
        // Robolectric's MediaPlayer needs info registered for this data source before it can play:
        // a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(row(chat, voice).item.getDonwloadedFile()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row(chat, voice).centerImage.performClick();
        assertTrue(MediaController.getInstance().isPlayingMessage(voice));
        Screens.layout(activity);
        assertEquals(R.drawable.shape_pause, Shadows.shadowOf(row(chat, voice).centerImage.getDrawable()).getCreatedFromResId());
        // A second tap on the same icon pauses the message instead of stopping it.
        row(chat, voice).centerImage.performClick();
        assertTrue(MediaController.getInstance().isMessagePaused());

        File photo = new File(activity.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Random random = new Random(2);
        // Pixel i goes to column i % 256 and row i / 256; for example, i = 257 sets pixel (1, 1),
        // so all 65536 pixels are filled once.
        for (int i = 0; i < 256 * 256; i++) {
            bitmap.setPixel(i % 256, i / 256, random.nextInt());
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Attach shows a chooser dialog. Its item at position 1 starts a picker for result, which
        // is answered with the photo's file URI.
        chat.fragmentView.findViewById(R.id.imageViewAttach).performClick();
        ((ListView) Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, 1, 1);
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The chat holds the pdf and the voice note, so the upload is the third message, at index
        // 2.
        Screens.waitFor(() -> server.chats.messages.get(chatId).size() == 3);
        JsonObject sent = server.chats.messages.get(chatId).get(2).getAsJsonObject("file_inline");
        assertEquals("Image", sent.get("type").getAsString());
        LiveAndFileMethods.StoredFile stored = server.live.file(sent.get("file_id").getAsLong());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored.bytes);
        // The stored bytes must equal the PNG on disk, and the message must carry the same
        // access_hash_rec the server keeps for that file.
        assertEquals(stored.fileInline().get("access_hash_rec"), sent.get("access_hash_rec"));
        long photoId = server.chats.messages.get(chatId).get(2).get("message_id").getAsLong();
        Screens.waitFor(() -> {
            Screens.layout(activity);
            return row(chat, photoId) != null;
        });
        // The photo's own row must count as downloaded without any tap.
        assertTrue(row(chat, photoId).item.isDownloaded());
    }

    @Test
    public void newMessageNotifiesOnlyForAnotherUsersUnknownMessageInAClosedUnmutedChat() throws Exception {
        MessengerServer server = Screens.messenger();
        MessengerServer.Account me = signIn(server, "989120000321", true);
        ChatUserObject chat = new ChatUserObject();
        chat.chat_id = "u_" + me.id + "_99321";
        chat.type = ChatUserObject.ChatType.User;
        // last_message_id 10 is saved with the chat, so message 10 counts as already known.
        chat.last_message_id = 10L;
        DatabaseHelper.getInstance().saveChat(chat);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ChatMessageObject message = new ChatMessageObject();
        message.user_id = 99321;
        message.text = "salam";
        message.message_id = 10L;
        // Message 10 is already known: no notification.
        MessageNotifier.getInstance().notifyNewMessage(message, chat.chat_id);
        message.message_id = 11L;
        message.user_id = me.id;
        // Message 11 from one's own account: no notification.
        MessageNotifier.getInstance().notifyNewMessage(message, chat.chat_id);
        message.user_id = 99321;
        ChatActivity.currentActiveChatId = chat.chat_id;
        // The same message while this chat is marked active: no notification.
        MessageNotifier.getInstance().notifyNewMessage(message, chat.chat_id);
        ChatActivity.currentActiveChatId = null;
        AppPreferences.getInstance().putBoolean(AppPreferences.Key.isChatNotifEnable, false);
        // Chat notifications are turned off in preferences: no notification.
        MessageNotifier.getInstance().notifyNewMessage(message, chat.chat_id);
        AppPreferences.getInstance().putBoolean(AppPreferences.Key.isChatNotifEnable, true);
        chat.is_muted = true;
        DatabaseHelper.getInstance().saveChat(chat);
        // The chat is saved as muted: no notification, so all five calls so far must have posted
        // nothing.
        MessageNotifier.getInstance().notifyNewMessage(message, chat.chat_id);
        assertEquals(0, Shadows.shadowOf(notifications).size());

        chat.is_muted = false;
        DatabaseHelper.getInstance().saveChat(chat);
        // With every condition clear, this call must post, keyed by the chat id's hash code.
        MessageNotifier.getInstance().notifyNewMessage(message, chat.chat_id);
        assertEquals("salam", Shadows.shadowOf(Shadows.shadowOf(notifications).getNotification(chat.chat_id.hashCode())).getContentText().toString());
    }
}
