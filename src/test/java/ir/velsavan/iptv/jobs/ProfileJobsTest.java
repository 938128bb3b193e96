/*
 * Drives the messenger's profile, edit, username, session and search screens in Robolectric
 * against the MessengerServer that Screens.messenger() returns. Each test first makes accounts
 * with signIn, which calls the server's signInOldVersion handler directly and keeps the reply in
 * signIns. It then starts the app as one of them with launchAs, which needs that stored reply, so
 * signIn must come first for any account that is later launched. The test acts on the view tree of
 * the top fragment through find, shown, tap, switchOf and all, and then waits with Screens.waitFor
 * for the server's records or AppPreferences to change. The static phones counter gives every
 * account a distinct phone number.
 */
package ir.velsavan.iptv.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ir.rubika.sina.R;
import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.Screens;
import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.activity.SearchFragment;
import ir.velsavan.iptv.fragment.ActiveSessionsFragment;
import ir.velsavan.iptv.fragment.EditBioFragment;
import ir.velsavan.iptv.fragment.EditProfileFragment2;
import ir.velsavan.iptv.fragment.GroupInfoEditFragment;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.fragment.SetUserNameFragment;
import ir.velsavan.iptv.fragment.SettingsFragment;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.UserObject;

import org.Rubika.ui.ChatActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.ContentServer;
import stubs.MessengerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Profiles, membership, editing, usernames, one's own profile, sessions and the toolbar search,
 * from the launcher against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Static, so it is shared by every test in the JVM and never reset: phone numbers keep growing
     * across tests. The %04d pads to four digits, so the first account is 989300000001, and past
     * 9999 the number simply gets longer.
     */
    private static int phones = 0;
    /**
     * Replaced in setUp before each test; signIn and call both depend on it being set.
     */
    private MessengerServer server;
    /** The sign-in reply of each account, by its id. */
    private final Map<Integer, JsonObject> signIns = new HashMap<>();

    /** A new account, signed in on the stand-in as an earlier version of the app left it. */
    private MessengerServer.Account signIn(String firstName) throws Exception {
        // The pre-increment makes the first account of the run use 0001, not 0000.
        String phone = String.format("98930000%04d", ++phones);
        // The old token is derived from the phone, so the signInOldVersion call below can name it
        // without keeping another value.
        MessengerServer.Account account = server.addOldVersionAccount(phone, "old-" + phone);
        account.first_name = firstName;
        // The caller is null because nobody is signed in yet; the reply carries the "auth" and
        // "user" members that launchAs reads.
        JsonObject session = call(null, "signInOldVersion", "{old_token: 'old-" + phone + "'}");
        // Keyed by the server's account id; a second sign-in for the same id would replace the
        // stored reply.
        signIns.put(account.id, session);
        return account;
    }

    /** The launcher, signed in as the account. */
    private MainActivity launchAs(MessengerServer.Account account) throws Exception {
        // The account must have been made by signIn in this test; otherwise get returns null and
        // the next line throws.
        JsonObject session = signIns.get(account.id);
        // The token and the user are both stored before Screens.launch(), so the launcher starts
        // already signed in as this account.
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, session.get("auth").getAsString());
        AppPreferences.getInstance().saveUser(new Gson().fromJson(session.get("user"), UserObject.class));
        return (MainActivity) Screens.launch();
    }

    /** The visible text view showing exactly this text, or null. */
    private static TextView find(View view, String text) {
        // A hidden view cuts off its whole subtree, so text on tabs or pages that are off screen
        // never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must be equal, so a label that only contains the text is not a match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The search is depth first in child order, and the first match wins when the same text
        // appears twice.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text on the top screen, once shown. */
    private static TextView shown(MainActivity activity, String text) throws Exception {
        // getLastFragment() is read again on every poll, so this also covers a fragment pushed
        // after the call began; the search is then repeated to return the view.
        Screens.waitFor(() -> find(activity.getLastFragment().fragmentView, text) != null);
        return find(activity.getLastFragment().fragmentView, text);
    }

    /** Taps the row that shows the text. */
    private static void tap(MainActivity activity, String text) throws Exception {
        // The search climbs from the label to the nearest ancestor with a click listener, as a
        // touch on the row would reach it; a label with its own listener is clicked directly.
        View view = shown(activity, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static Switch switchOf(MainActivity activity, String text) throws Exception {
        // The switch is looked up by id in the label's parent, so the label and R.id.switchView
        // must be siblings in the same row.
        return ((View) shown(activity, text).getParent()).findViewById(R.id.switchView);
    }

    private JsonObject call(MessengerServer.Account caller, String method, String json) throws Exception {
        // No HTTP is involved: the named handler in server.methods runs in-process on the JSON
        // parsed by Gson, whose fromJson accepts the single-quoted strings and bare keys the tests
        // write.
        return (JsonObject) server.methods.get(method).handle(caller, new Gson().fromJson(json, JsonObject.class));
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test, because signIn and call both use server.
        server = Screens.messenger();
    }

    /** A user's profile (block) and a channel's (mute, report), refreshed from the server. */
    @Test
    public void profilesOfAUserAndAChannelMuteBlockAndReport() throws Exception {
        // Sara owns the channel and the user profile; Ali is the account that runs the app.
        MessengerServer.Account other = signIn("Sara");
        MessengerServer.Account me = signIn("Ali");
        // The channel is made by the other account with me as a member. Its id is taken from
        // channel.chat_id in the reply for the server checks that follow.
        String channelId = call(other, "addChannel", "{name: 'News', users: [" + me.id + "]}").getAsJsonObject("channel").get("chat_id").getAsString();
        call(other, "editChannelInfo", "{chat_id: '" + channelId + "', list: [{type: 'description', value: 'Daily news'}]}");
        MainActivity activity = launchAs(me);

        // Only the id is set, so "Sara" can appear only after the profile screen has loaded the
        // user from the server.
        UserObject user = new UserObject();
        user.id = other.id;
        activity.presentFragment(new ProfileFragment(user));
        shown(activity, "Sara");
        // Checking the switch next to this label sends the block. The wait polls me.blocked on the
        // server account, not any local state.
        switchOf(activity, "مسدود کردن").setChecked(true);
        Screens.waitFor(() -> me.blocked.contains(other.id));

        ChatUserObject channel = new ChatUserObject();
        channel.chat_id = channelId;
        // The title starts empty, so "News" can only show once the screen has refreshed the
        // channel from the server.
        channel.channel_title = "";
        activity.presentFragment(new ProfileFragment(channel));
        shown(activity, "Daily news");
        shown(activity, "News");
        // Turning this switch off mutes the channel, and the channel id, not a user id, is what
        // lands in me.muted.
        switchOf(activity, "صدا").setChecked(false);
        Screens.waitFor(() -> me.muted.contains(channelId));
        tap(activity, "گزارش کانال");
        // The report dialog holds a ListView of reasons as the first child of its custom frame.
        ListView reasons = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        // Item position 2 is clicked, and the assertion below expects report_type 3, so each type
        // is one higher than the list position.
        reasons.performItemClick(null, 2, 2);
        Screens.waitFor(() -> server.profiles.reports.size() > 0);
        // The newest report is read, so reports left by earlier tests do not change the check.
        JsonObject report = server.profiles.reports.get(server.profiles.reports.size() - 1);
        assertEquals(channelId, report.get("chat_id").getAsString());
        assertEquals(3, report.get("report_type").getAsInt());
    }

    /** A channel joined and left from its profile, a group deleted by its creator, a bot stopped. */
    @Test
    public void joinAndLeaveAChannelDeleteOwnGroupAndStopABot() throws Exception {
        MessengerServer.Account owner = signIn("Reza");
        MessengerServer.Account me = signIn("Mina");
        // The channel starts with no members, so joining from its profile is the only way me gets
        // added.
        String channelId = call(owner, "addChannel", "{name: 'Sport', users: []}").getAsJsonObject("channel").get("chat_id").getAsString();
        call(owner, "editChannelInfo", "{chat_id: '" + channelId + "', list: [{type: 'description', value: 'Match days'}]}");
        // me makes the group with owner as its second member. The group from the reply is kept as
        // a ChatUserObject so its chat can be opened later.
        ChatUserObject group = new Gson().fromJson(call(me, "addGroup", "{name: 'Family', users: [" + owner.id + "]}").get("group"), ChatUserObject.class);
        // Registers the bot and a first message from it to me, which gives the server a "b_42/"
        // plus me-id conversation. The removal of that conversation is what shows the bot was
        // stopped.
        server.chats.bot("b_42", "Weather");
        server.chats.botSays("b_42", me, "Hello", null);
        MainActivity activity = launchAs(me);

        ChatUserObject channel = new ChatUserObject();
        channel.chat_id = channelId;
        channel.channel_title = "Sport";
        // Each profile is reached as a user reaches it: open the chat, then tap the title in its
        // header.
        activity.presentFragment(new ChatActivity(new Bundle(), channel, null, null, null));
        tap(activity, "Sport");
        shown(activity, "Match days");
        tap(activity, "عضویت در کانال");
        // Joining is checked on the server's member set for the channel.
        Screens.waitFor(() -> server.contactsAndGroups.chats.get(channelId).members.contains(me.id));
        tap(activity, "ترک کانال");
        // The screen is waited on before the newest dialog, the leave confirmation, is read and
        // confirmed.
        shown(activity, "Sport");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        Screens.waitFor(() -> !server.contactsAndGroups.chats.get(channelId).members.contains(me.id));

        // The local copy is marked as admin and creator and saved before the chat opens, as
        // created does for the later tests.
        group.isAdmin = group.isCreator = true;
        DatabaseHelper.getInstance().saveChat(group);
        activity.presentFragment(new ChatActivity(new Bundle(), group, null, null, null));
        tap(activity, "Family");
        tap(activity, "حذف کردن گروه");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        // Deleting the group removes it from the server's chat map altogether, not just me's
        // membership.
        Screens.waitFor(() -> !server.contactsAndGroups.chats.containsKey(group.chat_id));

        ChatUserObject bot = new ChatUserObject();
        bot.chat_id = "b_42";
        // bot_id is the chat id without its "b_" prefix.
        bot.bot_id = "42";
        bot.bot_title = "Weather";
        activity.presentFragment(new ChatActivity(new Bundle(), bot, null, null, null));
        tap(activity, "Weather");
        tap(activity, "توقف روبوکا");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        Screens.waitFor(() -> !server.chats.messages.containsKey("b_42/" + me.id));
    }

    /** The group or channel of the reply, stored as the creation screens store it. */
    private static ChatUserObject created(JsonObject reply, String kind) {
        // kind is either "group" or "channel", naming the member of the reply to read. The chat is
        // marked as admin and creator and saved in DatabaseHelper so that the device treats me as
        // its owner.
        ChatUserObject chat = new Gson().fromJson(reply.get(kind), ChatUserObject.class);
        chat.isAdmin = chat.isCreator = true;
        DatabaseHelper.getInstance().saveChat(chat);
        return chat;
    }

    /** The views of the type under view, in layout order. */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        // Hidden views are included, unlike in find, and a view that matches is not searched
        // further. Depth-first order makes get(0) the first field in the layout.
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** A picture in the gallery: the picker finds an app for images and gets this file back. */
    private static Uri galleryImage(MainActivity activity) throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery.example";
        gallery.activityInfo.name = "gallery.example.Pick";
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        File file = new File(activity.getCacheDir(), "picked.png");
        // An 80 by 60 bitmap filled with one colour is written to the cache directory as a PNG, so
        // the app can read it back through a file URI.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the picker the screen started with the picture, and confirms the crop. */
    private static void pick(MainActivity activity, Uri image) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The last intent the screen started is the picker's, and RESULT_OK with the image as data
        // is delivered to the activity. Only after that does the crop dialog exist to be
        // confirmed.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(image));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
    }

    /** The admin renames a group and gives it a picture, and edits a channel. */
    @Test
    public void adminEditsAGroupsTitleAndAvatarAndAChannel() throws Exception {
        MessengerServer.Account me = signIn("Hadi");
        MessengerServer.Account other = signIn("Nasim");
        // Both chats go through created so the device sees me as their admin and creator.
        ChatUserObject group = created(call(me, "addGroup", "{name: 'Team', users: [" + other.id + "]}"), "group");
        ChatUserObject channel = created(call(me, "addChannel", "{name: 'Tips', users: []}"), "channel");
        call(me, "editChannelInfo", "{chat_id: '" + channel.chat_id + "', list: [{type: 'description', value: 'Some tips'}]}");
        MainActivity activity = launchAs(me);
        Uri image = galleryImage(activity);

        activity.presentFragment(new ChatActivity(new Bundle(), group, null, null, null));
        tap(activity, "Team");
        // The profile must finish loading before the settings icon, which opens the editor, is
        // pressed.
        shown(activity, "نمایش اعضا");
        activity.getLastFragment().fragmentView.findViewById(R.id.imageViewSetting).performClick();
        View editor = activity.getLastFragment().fragmentView;
        // The first EditText in the editor is the title.
        all(editor, EditText.class).get(0).setText("Team 2");
        editor.findViewById(R.id.changeImageText).performClick();
        pick(activity, image);
        tap(activity, "ثبت");
        // Saving returns to the profile, which must then show the new title.
        Screens.waitFor(() -> activity.getLastFragment() instanceof ProfileFragment);
        shown(activity, "Team 2");
        // The server must now have the new title and a group_img with a positive file_id, which
        // shows the picked picture was uploaded.
        JsonObject info = call(me, "getGroupInfo", "{chat_id: '" + group.chat_id + "'}").getAsJsonObject("group");
        assertEquals("Team 2", info.get("group_title").getAsString());
        assertTrue(info.getAsJsonObject("group_img").get("file_id").getAsLong() > 0);

        activity.presentFragment(new ChatActivity(new Bundle(), channel, null, null, null));
        tap(activity, "Tips");
        shown(activity, "Some tips");
        shown(activity, "نمایش مدیران");
        activity.getLastFragment().fragmentView.findViewById(R.id.imageViewSetting).performClick();
        // In the channel editor the title comes first and the description second.
        List<EditText> fields = all(activity.getLastFragment().fragmentView, EditText.class);
        fields.get(0).setText("Tips daily");
        fields.get(1).setText("One tip a day");
        tap(activity, "ثبت");
        Screens.waitFor(() -> activity.getLastFragment() instanceof ProfileFragment);
        shown(activity, "One tip a day");
        shown(activity, "Tips daily");
        info = call(me, "getChannelInfo", "{chat_id: '" + channel.chat_id + "'}").getAsJsonObject("channel");
        assertEquals("Tips daily", info.get("channel_title").getAsString());
        assertEquals("One tip a day", info.get("description").getAsString());
    }

    /** One's own username and a channel's, each checked, refused while taken, then set. */
    @Test
    public void ownAndChannelUsernamesAreCheckedAndSet() throws Exception {
        // Another account already holds "taken_name". Typing "Taken_Name" gets the taken message,
        // so the check ignores case.
        signIn("Taken").username = "taken_name";
        MessengerServer.Account me = signIn("Omid");
        ChatUserObject channel = created(call(me, "addChannel", "{name: 'Radio', users: []}"), "channel");
        MainActivity activity = launchAs(me);

        activity.presentFragment(new SetUserNameFragment());
        EditText field = all(activity.getLastFragment().fragmentView, EditText.class).get(0);
        field.setText("Taken_Name");
        tap(activity, "ثبت");
        shown(activity, "این نام کاربری توسط فرد دیگری گرفته شده است");
        field.setText("omid_2024");
        tap(activity, "ثبت");
        // Success shows first in the stored current user and is then confirmed on the server
        // account.
        Screens.waitFor(() -> "omid_2024".equals(AppPreferences.getInstance().getCurrentUser().username));
        assertEquals("omid_2024", me.username);

        activity.presentFragment(new ChatActivity(new Bundle(), channel, null, null, null));
        tap(activity, "Radio");
        tap(activity, "تنظیم شناسه کانال");
        all(activity.getLastFragment().fragmentView, EditText.class).get(0).setText("radio_news");
        tap(activity, "ثبت");
        Screens.waitFor(() -> activity.getLastFragment() instanceof ProfileFragment);
        // The profile shows the new id with an @ after it, searched for in the joined text of the
        // whole view.
        Screens.waitFor(() -> String.join("\n", Screens.texts(activity.getLastFragment().fragmentView)).contains("radio_news@"));
        assertEquals("radio_news", call(me, "getChannelInfo", "{chat_id: '" + channel.chat_id + "'}").getAsJsonObject("channel").get("username").getAsString());
    }

    /** A name typed right after another was found free is the one set. */
    @Test
    public void usernameEditedAfterACheckIsTheOneSet() throws Exception {
        MessengerServer.Account me = signIn("Nima");
        MainActivity activity = launchAs(me);

        activity.presentFragment(new SetUserNameFragment());
        EditText field = all(activity.getLastFragment().fragmentView, EditText.class).get(0);
        field.setText("nima_first");
        // Waits until the availability answer for the first name has arrived before the field is
        // changed.
        shown(activity, "این نام کاربری قابل استفاده است.");
        field.setText("nima_second");
        tap(activity, "ثبت");
        // The account starts with an empty username, so any name that gets set ends the wait.
        Screens.waitFor(() -> !me.username.isEmpty());
        // The server must get the name in the field when the button is pressed, not the one that
        // was last checked.
        assertEquals("nima_second", me.username);
    }

    /** One's own name and avatar, and the bio, sent to the stand-ins. */
    @Test
    public void ownNameAvatarAndBioAreEdited() throws Exception {
        MessengerServer.Account me = signIn("Leila");
        // The content server from MediaJobsTest runs alongside the messenger. The page owned by me
        // is where the avatar URL and the bio end up.
        ContentServer content = MediaJobsTest.startContent(server);
        ContentServer.Channel page = content.channel("mine", "vc-leila", "Leila's page", me);
        MainActivity activity = launchAs(me);
        Uri image = galleryImage(activity);

        activity.presentFragment(new EditProfileFragment2());
        View editor = activity.getLastFragment().fragmentView;
        editor.findViewById(R.id.changeImageText).performClick();
        pick(activity, image);
        // userImage is stored once the upload finishes, and the current user's img must then equal
        // the page's image_url.
        Screens.waitFor(() -> !AppPreferences.getInstance().getString(AppPreferences.Key.userImage).isEmpty());
        assertEquals(page.image_url, AppPreferences.getInstance().getCurrentUser().img);
        List<EditText> names = all(editor, EditText.class);
        // Leading and trailing spaces are dropped before the name is sent, as the "Leila Karimi"
        // check shows.
        names.get(0).setText(" Leila ");
        names.get(1).setText("Karimi");
        tap(activity, "ثبت");
        Screens.waitFor(() -> "Karimi".equals(AppPreferences.getInstance().getCurrentUser().last_name));
        assertEquals("Leila Karimi", me.first_name + " " + me.last_name);

        activity.presentFragment(new EditBioFragment("Hello"));
        all(activity.getLastFragment().fragmentView, EditText.class).get(0).setText("Painter");
        tap(activity, "ثبت");
        // The bio is saved as the description of me's content page, not on the messenger account.
        Screens.waitFor(() -> "Painter".equals(page.description));
        content.stop();
    }

    /** The sessions listed from the settings, one ended from its row, then all the others. */
    @Test
    public void activeSessionsAreListedAndEnded() throws Exception {
        MessengerServer.Account me = signIn("Kaveh");
        // Two more sign-ins with the same phone, each with its own old token, give me two sessions
        // besides the one launchAs uses.
        for (String device : new String[]{"tablet", "laptop"}) {
            server.addOldVersionAccount(me.phone, device + me.id);
            call(null, "signInOldVersion", "{old_token: '" + device + me.id + "'}");
        }
        MainActivity activity = launchAs(me);
        activity.presentFragment(new SettingsFragment());
        tap(activity, "نشست های فعال");
        ActiveSessionsFragment sessions = (ActiveSessionsFragment) activity.getLastFragment();
        shown(activity, "دستگاه فعلی");
        // items holds only the other two sessions; the current device is shown separately.
        Screens.waitFor(() -> sessions.items.size() == 2);

        // The list is laid out so its rows exist before the first row's close icon is clicked.
        Screens.layout(activity);
        sessions.recyclerView.getChildAt(0).findViewById(R.id.imageViewClose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        Screens.waitFor(() -> sessions.items.size() == 1);
        // The list is reloaded from the server and must still hold one session, so the end was
        // sent and not only removed on screen.
        sessions.reloadSessions();
        Screens.waitFor(() -> sessions.items.size() == 1);

        tap(activity, "غیر فعال کردن سایر دستگاه ها");
        shown(activity, "دستگاه فعلی");
        // Once the other sessions are ended, the list is empty and its section heading is gone.
        Screens.waitFor(() -> sessions.items.isEmpty() && find(sessions.fragmentView, "سایر دستگاه های فعال") == null);
    }

    /** The search icon of the chats' toolbar opens the search screen, which finds stored chats. */
    @Test
    public void toolbarSearchOpensTheSearchScreen() throws Exception {
        MessengerServer.Account me = signIn("Parisa");
        created(call(me, "addChannel", "{name: 'Cinema club', users: []}"), "channel");
        MainActivity activity = launchAs(me);
        // The launcher opens on ChatActivity2, and its current tab is the chats list, with the
        // search button first in the toolbar's rightContainer.
        PresenterFragment chats = ((ChatActivity2) activity.getLastFragment()).getCurrentTab();
        View search = chats.actionBarHelper.rightContainer.getChildAt(0);
        all(search, ImageView.class).get(0).performClick();
        SearchFragment screen = (SearchFragment) activity.getLastFragment();
        all(screen.fragmentView, EditText.class).get(0).setText("cinema");
        // Checked with no wait: the search runs over the chats that created saved locally, and
        // "cinema" matches "Cinema club" regardless of case.
        assertEquals(1, screen.items.size());
        assertEquals("Cinema club", ((ChatUserObject) screen.items.get(0)).channel_title);
    }

    /** Input the edit screens refuse with a message before anything is sent. */
    @Test
    public void blankNamesAndBadUsernamesAreRefusedOnTheDevice() throws Exception {
        MessengerServer.Account me = signIn("Arash");
        // Babak is made inside the call only to give the group a second member.
        ChatUserObject group = created(call(me, "addGroup", "{name: 'Club', users: [" + signIn("Babak").id + "]}"), "group");
        MainActivity activity = launchAs(me);

        activity.presentFragment(new EditProfileFragment2());
        // Both name fields hold nothing but spaces, so only a check that trims them can refuse the
        // input.
        for (EditText name : all(activity.getLastFragment().fragmentView, EditText.class)) {
            name.setText("  ");
        }
        tap(activity, "ثبت");
        assertEquals("لطفا نام و نام خانوادگی خود را وارد کنید", ShadowToast.getTextOfLatestToast().trim());

        activity.presentFragment(new GroupInfoEditFragment(group));
        all(activity.getLastFragment().fragmentView, EditText.class).get(0).setText(" ");
        tap(activity, "ثبت");
        assertEquals("لطفا نام گروه را وارد کنید", ShadowToast.getTextOfLatestToast().trim());

        activity.presentFragment(new SetUserNameFragment());
        EditText username = all(activity.getLastFragment().fragmentView, EditText.class).get(0);
        username.setText("abc");
        tap(activity, "ثبت");
        assertTrue(ShadowToast.getTextOfLatestToast().trim().startsWith("برای تنظیم نام کاربری"));
        // A space and Persian digits go in, and "arash1360" must come out, so the space is removed
        // and the digits are turned into ASCII before sending.
        username.setText("arash ۱۳۶۰");
        tap(activity, "ثبت");
        Screens.waitFor(() -> "arash1360".equals(me.username));

        // The refused edits must leave the server's name and group title as they were.
        assertEquals("Arash", me.first_name);
        assertEquals("Club", call(me, "getGroupInfo", "{chat_id: '" + group.chat_id + "'}").getAsJsonObject("group").get("group_title").getAsString());
    }
}
