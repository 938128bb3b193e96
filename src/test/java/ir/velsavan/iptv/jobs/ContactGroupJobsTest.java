/*
 * UI tests for contacts, groups and channels in MainActivity against the MessengerServer from
 * Screens.messenger(). An AddressBook ContentProvider registered under "com.android.contacts"
 * serves as the device's contacts. Static helpers sign a phone in through the server's sendCode
 * and signIn handlers, store the session, grant contact permissions and launch. Other helpers find
 * views by predicate or text, tap them, confirm the latest ConfirmDialog and click popup-menu
 * entries, idling the main looper after each action. Tests then check server.contactsAndGroups,
 * the local DatabaseHelper, toasts, the clipboard and started intents.
 */
package ir.velsavan.iptv.jobs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ir.rubika.sina.R;
import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.Screens;
import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.fragment.ContactsFragment;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.UserObject;

import org.Rubika.ui.ActionBar.BaseFragment;
import org.Rubika.ui.ChatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import stubs.ContactGroupMethods;
import stubs.MessengerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Contacts, groups and channels against the stand-in messenger server, from the launcher on, logged
 * in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupJobsTest {

    /** The device's address book (a device part): rows of lookup key, name and number, read and deleted as its provider does. */
    public static class AddressBook extends ContentProvider {
        /**
         * Each row is {lookup key, name, phone}. Keys are "key" plus the row count at insertion:
         * key0, key1 and so on.
         */
        final ArrayList<String[]> rows = new ArrayList<>();

        void add(String name, String phone) {
            rows.add(new String[]{"key" + rows.size(), name, phone});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            // Phone-lookup queries get a single "lookup" column; all others use the caller's
            // projection. The rows added below must have as many values as that projection, or
            // MatrixCursor.addRow throws IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(path.startsWith("/phone_lookup") ? new String[]{"lookup"} : projection);
            for (String[] row : rows) {
                // "/data/phones" rows give key, number, the constant 2 and null. "/data" rows give
                // key, name, null, name and null.
                if (path.equals("/data/phones")) {
                    cursor.addRow(new Object[]{row[0], row[2], 2, null});
                } else if (path.equals("/data")) {
                    cursor.addRow(new Object[]{row[0], row[1], null, row[1], null});
                } else if (row[2].replaceAll("\\D", "").endsWith(uri.getLastPathSegment())) {
                    cursor.addRow(new Object[]{row[0]});
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            // Removes rows whose key equals the URI's last segment and returns how many went, 0
            // when none matched.
            rows.removeIf(row -> row[0].equals(uri.getLastPathSegment()));
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Nothing is inserted: rows stays unchanged and null is returned.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Signs the phone in at the server and returns the session {auth, user}. */
    public static JsonObject signIn(MessengerServer server, String phone) throws Exception {
        // One data object serves both calls. It holds phone_number for sendCode, then gains the
        // returned hash and server.lastCode(phone) before signIn. Calling this for a phone that
        // has no account yet, as the tests do for friends, gives that phone an account on the
        // server.
        JsonObject data = new JsonObject();
        data.addProperty("phone_number", phone);
        data.addProperty("phone_code_hash", ((JsonObject) server.methods.get("sendCode").handle(null, data)).get("phone_code_hash").getAsString());
        data.addProperty("phone_code", server.lastCode(phone));
        return (JsonObject) server.methods.get("signIn").handle(null, data);
    }

    /** Signs in as the phone and starts the launcher with that session, as the login screens leave it. */
    static MainActivity launchAs(MessengerServer server, String phone) throws Exception {
        JsonObject session = signIn(server, phone);
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, session.get("auth").getAsString());
        AppPreferences.getInstance().saveUser(new Gson().fromJson(session.get("user"), UserObject.class));
        // Grants both contact permissions before launch, so the app's permission checks pass when
        // it reads or deletes address-book rows.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        return (MainActivity) Screens.launch();
    }

    /** The first view under root that the test holds, or null. */
    static View find(View view, Predicate<View> test) {
        // Only visible views are tested, but the loop below still searches the children of a
        // hidden view. The order is depth-first, root first.
        if (view.getVisibility() == View.VISIBLE && test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text shown under root, as a finger would: the nearest view that takes clicks gets it. */
    static void tap(View root, String text) {
        // If the text is absent, view is null and the loop throws NullPointerException. The final
        // idle runs work the click posted.
        View view = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Confirms the dialog shown last. */
    static void confirm() {
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // Idles so the work started by the confirm button runs before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the chat list's new-chat button and waits for the synced contacts to show. */
    static ContactsFragment openContacts(MainActivity activity, String name) throws Exception {
        // The new-chat button is taken as the first clickable view in the current tab's left
        // action-bar container. The wait below lasts until the address-book sync has put the name
        // in the list.
        ViewGroup left = ((ChatActivity2) activity.getLastFragment()).getCurrentTab().actionBarHelper.leftContainer;
        find(left, View::hasOnClickListeners).performClick();
        ContactsFragment contacts = (ContactsFragment) activity.getLastFragment();
        Screens.waitFor(() -> index(contacts, name) >= 0);
        return contacts;
    }

    /** The position of the user with that name or id in the fragment's rows, or -1. */
    static int index(PresenterFragment fragment, Object nameOrId) {
        // Rows that are not UserObjects, such as headers, are skipped. A String argument matches
        // getName. An int argument is boxed and matches the boxed id through equals, so
        // index(fragment, ali) and index(fragment, "Mina Member") both work.
        for (int i = 0; i < fragment.items.size(); i++) {
            if (fragment.items.get(i) instanceof UserObject && (nameOrId.equals(((UserObject) fragment.items.get(i)).getName())
                    || nameOrId.equals(((UserObject) fragment.items.get(i)).id))) {
                return i;
            }
        }
        return -1;
    }

    /** The row at that position, scrolled into view. */
    static View row(MainActivity activity, PresenterFragment fragment, int position) {
        // A position of -1, for a user not listed, leaves no bound holder, and itemView throws
        // NullPointerException.
        fragment.recyclerView.scrollToPosition(position);
        Screens.layout(activity);
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's options menu and taps its entry at that position. */
    static void menu(MainActivity activity, PresenterFragment fragment, int user, int entry) {
        // The options popup is a window of its own, so the root registered last in
        // WindowManagerGlobal is taken as the menu. The entry is clicked by position in its
        // ListView.
        row(activity, fragment, index(fragment, user)).findViewById(R.id.imageViewOptions).performClick();
        ShadowLooper.idleMainLooper();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        ((ListView) find(windows.getRootView(names[names.length - 1]), v -> v instanceof ListView)).performItemClick(null, entry, entry);
        ShadowLooper.idleMainLooper();
    }

    /** The group or channel as its admin's app holds it. */
    static ChatUserObject administered(ContactGroupMethods.Chat chat) {
        // Fills the fields a ProfileFragment needs to open the chat as its admin: the id, both
        // titles set to the chat's title, isAdmin, and the current time in seconds. One object
        // therefore serves for a group or a channel.
        ChatUserObject object = new ChatUserObject();
        object.chat_id = chat.id;
        object.group_title = object.channel_title = chat.title;
        object.isAdmin = true;
        object.time = System.currentTimeMillis() / 1000;
        return object;
    }

    static int id(JsonObject session) {
        // The user id inside a session returned by signIn.
        return session.getAsJsonObject("user").get("id").getAsInt();
    }

    /**
     * Syncs the address book, lists only contacts the server knows, and opens a chat with one of
     * them.
     */
    @Test
    public void addressBookSyncListsContactsAndOpensAChat() throws Exception {
        MessengerServer server = Screens.messenger();
        // The friend signs in first so the server knows the number. The book stores it as "0915
        // 550 0101" with spaces and a leading 0, while the account is 989155500101; the test
        // expects the app to match the two. "Nobody Here" has no account and must not be listed.
        int friend = id(signIn(server, "989155500101"));
        AddressBook book = Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
        book.add("Sara Friend", "0915 550 0101");
        book.add("Nobody Here", "09155509999");
        MainActivity activity = launchAs(server, "989155500100");
        ContactsFragment contacts = openContacts(activity, "Sara Friend");
        assertEquals(-1, index(contacts, "Nobody Here"));
        row(activity, contacts, index(contacts, "Sara Friend")).performClick();
        // Tapping the contact opens a ChatActivity whose user_id is the friend's id.
        assertEquals(friend, ((ChatActivity) activity.getLastFragment()).chatUserObject.user_id);
    }

    /**
     * Deletes a contact with a long press; a refused delete keeps the contact and shows an error
     * toast.
     */
    @Test
    public void longPressDeletesAContactEverywhere() throws Exception {
        MessengerServer server = Screens.messenger();
        signIn(server, "989155500201");
        AddressBook book = Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
        book.add("Reza Old", "+98 915 550 0201");
        MainActivity activity = launchAs(server, "989155500200");
        ContactsFragment contacts = openContacts(activity, "Reza Old");
        // a delete the server refuses keeps the contact and tells the user
        MessengerServer.Method delete = server.methods.put("deleteContact", (caller, data) -> {
            throw new MessengerServer.Failure("INVALID_INPUT");
        });
        // put returned the normal deleteContact handler, kept in delete. The replacement throws a
        // Failure, so the first attempt shows the error toast and leaves the contact in place.
        row(activity, contacts, index(contacts, "Reza Old")).performLongClick();
        confirm();
        Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("خطا در اتصال به اینترنت"));
        // Restores the normal handler, so the second long press and confirm succeed. The contact
        // must then be gone from the list, the address book rows and the local contacts table.
        server.methods.put("deleteContact", delete);
        assertTrue(index(contacts, "Reza Old") >= 0);
        row(activity, contacts, index(contacts, "Reza Old")).performLongClick();
        confirm();
        Screens.waitFor(() -> index(contacts, "Reza Old") < 0);
        assertTrue(book.rows.isEmpty());
        assertTrue(DatabaseHelper.getInstance().getMyContacts().stream().noneMatch(u -> u.getName().equals("Reza Old")));
    }

    /**
     * Creates a group with one chosen member and opens it.
     */
    @Test
    public void createsAGroupWithChosenMembersAndOpensIt() throws Exception {
        MessengerServer server = Screens.messenger();
        int friend = id(signIn(server, "989155500401"));
        AddressBook book = Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
        book.add("Mina Member", "09155500401");
        MainActivity activity = launchAs(server, "989155500400");
        ContactsFragment contacts = openContacts(activity, "Mina Member");
        // From contacts, the new-group label opens the member picker. Mina is selected, the create
        // label is tapped, the name "Book Club" is typed on the next screen, and the same label is
        // tapped again to create the group.
        tap(contacts.fragmentView, "گروه جدید");
        PresenterFragment pick = (PresenterFragment) activity.getLastFragment();
        Screens.waitFor(() -> index(pick, "Mina Member") >= 0);
        row(activity, pick, index(pick, "Mina Member")).performClick();
        tap(pick.fragmentView, "ساختن گروه");
        PresenterFragment name = (PresenterFragment) activity.getLastFragment();
        ((EditText) name.fragmentView.findViewById(R.id.editText)).setText("Book Club");
        tap(name.fragmentView, "ساختن گروه");
        Screens.waitFor(() -> activity.getLastFragment() instanceof ChatActivity);
        ChatActivity chat = (ChatActivity) activity.getLastFragment();
        assertEquals("Book Club", chat.chatUserObject.group_title);
        // The server's member list must be exactly the creator followed by the friend, and the
        // comparison is order-sensitive. The local copy of the chat marks the user as creator.
        assertEquals(Arrays.asList(AppPreferences.getInstance().getCurrentUser().id, friend), new ArrayList<>(server.contactsAndGroups.chats.get(chat.chatUserObject.chat_id).members));
        assertTrue(DatabaseHelper.getInstance().getChat(chat.chatUserObject.chat_id).isCreator);
        // The fragment under the new chat is the chat list, so the contacts, picker and name
        // screens are no longer on the stack.
        assertTrue(activity.getPreviousFragment() instanceof ChatActivity2);
    }

    /**
     * Promotes, demotes and removes group members through each member's options menu.
     */
    @Test
    public void membersAreListedPromotedDemotedAndRemoved() throws Exception {
        MessengerServer server = Screens.messenger();
        int ali = id(signIn(server, "989155500301"));
        int bob = id(signIn(server, "989155500302"));
        MainActivity activity = launchAs(server, "989155500300");
        // addChat takes a prefix ("g_" for a group, "c_" for a channel), a title and member ids,
        // the current user first.
        ContactGroupMethods.Chat team = server.contactsAndGroups.addChat("g_", "Team", AppPreferences.getInstance().getCurrentUser().id, ali, bob);
        activity.presentFragment(new ProfileFragment(administered(team)));
        tap(activity.getLastFragment().fragmentView, "نمایش اعضا");
        PresenterFragment members = (PresenterFragment) activity.getLastFragment();
        Screens.waitFor(() -> index(members, ali) >= 0 && index(members, bob) >= 0);
        // Entry 0 of ali's menu, confirmed, toggles admin rights: the first time it promotes him,
        // the second time it demotes him. Entry 1 on bob removes him from the server's members and
        // from the list.
        menu(activity, members, ali, 0);
        confirm();
        Screens.waitFor(() -> team.admins.contains(ali));
        menu(activity, members, ali, 0);
        confirm();
        Screens.waitFor(() -> !team.admins.contains(ali));
        menu(activity, members, bob, 1);
        confirm();
        Screens.waitFor(() -> index(members, bob) < 0);
        assertFalse(team.members.contains(bob));
    }

    /**
     * Checks that a channel's admin list shows only admins and can demote one.
     */
    @Test
    public void aChannelsAdminListShowsOnlyItsAdminsAndDemotesOne() throws Exception {
        MessengerServer server = Screens.messenger();
        int ali = id(signIn(server, "989155500901"));
        int bob = id(signIn(server, "989155500902"));
        MainActivity activity = launchAs(server, "989155500900");
        ContactGroupMethods.Chat daily = server.contactsAndGroups.addChat("c_", "Daily", AppPreferences.getInstance().getCurrentUser().id, ali, bob);
        // Only ali is made an admin, so bob must not appear in the admin list. Entry 0 of ali's
        // menu demotes him.
        daily.admins.add(ali);
        activity.presentFragment(new ProfileFragment(administered(daily)));
        tap(activity.getLastFragment().fragmentView, "نمایش مدیران");
        PresenterFragment admins = (PresenterFragment) activity.getLastFragment();
        Screens.waitFor(() -> index(admins, ali) >= 0);
        assertEquals(-1, index(admins, bob));
        menu(activity, admins, ali, 0);
        confirm();
        Screens.waitFor(() -> !daily.admins.contains(ali));
    }

    /**
     * Adds a contact to a group, where he becomes a member, and to a channel, where he becomes a
     * member and an admin.
     */
    @Test
    public void addsContactsAsGroupMembersAndAsChannelAdmins() throws Exception {
        MessengerServer server = Screens.messenger();
        int nima = id(signIn(server, "989155500501"));
        AddressBook book = Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
        book.add("Nima New", "09155500501");
        MainActivity activity = launchAs(server, "989155500500");
        int me = AppPreferences.getInstance().getCurrentUser().id;
        for (ContactGroupMethods.Chat chat : new ContactGroupMethods.Chat[]{
                server.contactsAndGroups.addChat("g_", "Friends", me), server.contactsAndGroups.addChat("c_", "News", me)}) {
            // The same label opens the contact picker and then confirms it. The group uses its
            // add-member label and the channel its add-admin label.
            String title = chat.id.startsWith("g_") ? "افزودن عضو" : "افزودن مدیر";
            activity.presentFragment(new ProfileFragment(administered(chat)));
            BaseFragment profile = activity.getLastFragment();
            tap(profile.fragmentView, title);
            PresenterFragment add = (PresenterFragment) activity.getLastFragment();
            Screens.waitFor(() -> index(add, "Nima New") >= 0);
            row(activity, add, index(add, "Nima New")).performClick();
            tap(add.fragmentView, title);
            // Waits until the profile is the top fragment again. Nima must be a member in both
            // chats, and an admin only in the channel.
            Screens.waitFor(() -> activity.getLastFragment() == profile);
            assertTrue(chat.members.contains(nima));
            assertEquals(chat.id.startsWith("c_"), chat.admins.contains(nima));
        }
    }

    /**
     * Fetches a group's invite link, copies it, shares it and replaces it.
     */
    @Test
    public void inviteLinkIsFetchedCopiedSharedAndChanged() throws Exception {
        MessengerServer server = Screens.messenger();
        int ali = id(signIn(server, "989155500601"));
        MainActivity activity = launchAs(server, "989155500600");
        ContactGroupMethods.Chat readers = server.contactsAndGroups.addChat("g_", "Readers", AppPreferences.getInstance().getCurrentUser().id, ali);
        activity.presentFragment(new ProfileFragment(administered(readers)));
        tap(activity.getLastFragment().fragmentView, "لینک عضویت در گروه");
        View invite = activity.getLastFragment().fragmentView;
        // The link exists only once the server has made it on request, so the wait covers both its
        // creation and its display.
        Screens.waitFor(() -> readers.link != null && Screens.texts(invite).contains(readers.link));
        String first = readers.link;
        tap(invite, "کپی کردن لینک");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(invite, "به اشتراک گذاری لینک");
        // Sharing starts a chooser whose EXTRA_INTENT carries the link as EXTRA_TEXT.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(first, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        tap(invite, "تغییر لینک");
        confirm();
        // Confirming the change must produce a link different from first and show the new one.
        Screens.waitFor(() -> !first.equals(readers.link) && Screens.texts(invite).contains(readers.link));
    }

    /**
     * A group needs at least one member, every chat needs a name, and a channel may start empty.
     */
    @Test
    public void aGroupNeedsAMemberAndEveryChatANameWhileAChannelMayStartEmpty() throws Exception {
        MessengerServer server = Screens.messenger();
        signIn(server, "989155500701");
        Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts").add("Omid Only", "09155500701");
        MainActivity activity = launchAs(server, "989155500700");
        ContactsFragment contacts = openContacts(activity, "Omid Only");
        tap(contacts.fragmentView, "گروه جدید");
        // Creating a group with nobody selected shows a toast and stays on the picker; the back
        // press returns to contacts.
        tap(activity.getLastFragment().fragmentView, "ساختن گروه");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("برای ساخت گروه حداقل یک عضو اضافه کنید"));
        activity.onBackPressed();
        tap(contacts.fragmentView, "کانال جدید");
        // A channel passes the picker with nobody selected. On the name screen, an empty name
        // shows a toast; with "Quiet" the channel is created with one member, its creator.
        tap(activity.getLastFragment().fragmentView, "ساختن کانال");
        View name = activity.getLastFragment().fragmentView;
        tap(name, "ساختن کانال");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("لطفا نام کانال را وارد کنید"));
        ((EditText) name.findViewById(R.id.editText)).setText("Quiet");
        tap(name, "ساختن کانال");
        Screens.waitFor(() -> activity.getLastFragment() instanceof ChatActivity);
        String channel = ((ChatActivity) activity.getLastFragment()).chatUserObject.chat_id;
        assertEquals(1, server.contactsAndGroups.chats.get(channel).members.size());
    }

    /**
     * Checks that a large address book is sent to the server in batches of at most 300 entries.
     */
    @Test
    public void aLargeAddressBookIsImportedThreeHundredAtATime() throws Exception {
        MessengerServer server = Screens.messenger();
        signIn(server, "989155500801");
        AddressBook book = Robolectric.setupContentProvider(AddressBook.class, "com.android.contacts");
        // 300 strangers, numbered like "0913" plus seven digits (i = 7 gives 09130000007), and
        // then one real friend: 301 entries in all.
        for (int i = 0; i < 300; i++) {
            book.add("Stranger " + i, String.format("0913%07d", i));
        }
        book.add("Last Friend", "09155500801");
        AtomicInteger imports = new AtomicInteger();
        MessengerServer.Method importer = server.methods.get("importPhoneBook");
        // Wraps the stored handler to count calls while still answering them. Two calls for 301
        // entries means one batch of 300 and one of 1.
        server.methods.put("importPhoneBook", (account, data) -> {
            imports.incrementAndGet();
            return importer.handle(account, data);
        });
        // The finally block puts the original handler back even when the wait fails.
        try {
            openContacts(launchAs(server, "989155500800"), "Last Friend");
            Screens.waitFor(() -> imports.get() == 2);
        } finally {
            server.methods.put("importPhoneBook", importer);
        }
    }
}
