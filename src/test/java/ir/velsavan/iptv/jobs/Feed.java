package ir.velsavan.iptv.jobs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ir.rubika.sina.R;
import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.Screens;
import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.cells.UploadingPostPresenter;
import ir.velsavan.iptv.fragment.InstaHomeFragment;
import ir.velsavan.iptv.fragment.PostDetailFragment;
import ir.velsavan.iptv.fragment.ProfileFragment2;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.InstaCommentObject;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.LoadMoreItem;
import ir.velsavan.iptv.model.UserObject;

import org.Rubika.ui.PhotoAlbumPickerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubs.FeedMethods;
import stubs.MessengerServer;

/**
 * Helpers of the feed job tests: the stand-in server shared by the tests of a run, accounts and
 * their pages, logging in to the feed, and finding and tapping what the screens show.
 */
class Feed {
    static MessengerServer server;

    /** The stand-in messenger server of the run, with the app pointed at it. */
    static MessengerServer start() throws Exception {
        server = Screens.messenger();
        return server;
    }

    static MessengerServer.Account account(String phone, String name) {
        MessengerServer.Account account = server.addOldVersionAccount(phone, "unused-" + phone);
        account.first_name = name;
        return account;
    }

    /** Calls the server's method as the account would, with the data given as name, value pairs. */
    static JsonObject call(MessengerServer.Account caller, String method, Object... pairs) throws Exception {
        JsonObject data = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            data.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        return (JsonObject) server.methods.get(method).handle(caller, data);
    }

    /**
     * The account's default page, made by its first feed call, named by the account's first name
     * and the end of its phone number (the server is shared by the tests of a run).
     */
    static MessengerServer.Page page(MessengerServer.Account account) throws Exception {
        String id = call(account, "getProfiles").getAsJsonArray("profiles").get(0).getAsJsonObject().get("id").getAsString();
        call(account, "getProfileInfoUpdate", "username", name(account));
        return server.page(id, null);
    }

    static String name(MessengerServer.Account account) {
        return account.first_name.toLowerCase() + account.phone.substring(9);
    }

    static boolean follows(MessengerServer.Account follower, MessengerServer.Page page) throws Exception {
        return call(follower, "getProfileInfo", "target_profile_id", page.id).get("in_following_list").getAsBoolean();
    }

    static MainActivity launchAs(MessengerServer.Account account) throws Exception {
        JsonObject session = call(null, "sendCode", "phone_number", account.phone);
        session = call(null, "signIn", "phone_number", account.phone, "phone_code_hash", session.get("phone_code_hash").getAsString(),
                "phone_code", server.lastCode(account.phone));
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, session.get("auth").getAsString());
        AppPreferences.getInstance().saveUser(new Gson().fromJson(session.get("user"), UserObject.class));
        return (MainActivity) Screens.launch();
    }

    /** Opens the feed tab of the root screen. */
    static InstaHomeFragment feed(MainActivity activity) {
        ChatActivity2 root = (ChatActivity2) activity.getActionBarLayout().fragmentsStack.get(0);
        root.fragmentView.findViewById(R.id.tabFeed).performClick();
        return (InstaHomeFragment) root.getCurrentTab();
    }

    /** Logs the account in and opens the feed, once it has loaded its pages. */
    static MainActivity openFeed(MessengerServer.Account account) throws Exception {
        MainActivity activity = launchAs(account);
        InstaHomeFragment home = feed(activity);
        Screens.waitFor(() -> home.recentPostsFragment != null);
        return activity;
    }

    /** The device's photo gallery: the paths of the photos in it, newest first. */
    public static class Gallery extends ContentProvider {
        final ArrayList<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            paths.forEach(path -> cursor.addRow(new Object[]{path}));
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A photo file in the gallery. */
    static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write(new byte[100 * 1024]);
        }
        Robolectric.setupContentProvider(Gallery.class, "media").paths.add(file.getPath());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return file;
    }

    /** Picks the gallery's first photo in the picker on top. */
    static void pickPhoto(MainActivity activity) throws Exception {
        PhotoAlbumPickerActivity picker = (PhotoAlbumPickerActivity) activity.getLastFragment();
        RecyclerView photos = (RecyclerView) find(picker.fragmentView, RecyclerView.class);
        Screens.waitFor(() -> photos.getAdapter().getItemCount() == 1);
        Screens.layout(activity);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** The text field of the form row with the title. */
    static EditText field(View form, String title) {
        View row = find(form, title);
        while (find(row, EditText.class) == null) {
            row = (View) row.getParent();
        }
        return (EditText) find(row, EditText.class);
    }

    /** Opens the new-post screen from the own page, named on the home, and picks the gallery's photo. */
    static void compose(MainActivity activity, InstaHomeFragment home, String page, String caption) throws Exception {
        click(home.fragmentView, page);
        ProfileFragment2 own = (ProfileFragment2) activity.getLastFragment();
        own.mainCoordinator.getChildAt(own.mainCoordinator.getChildCount() - 1).performClick();
        PresenterFragment composer = (PresenterFragment) activity.getLastFragment();
        find(composer.linearLayout, ImageView.class).performClick();
        pickPhoto(activity);
        ((EditText) find(composer.linearLayout, EditText.class)).setText(caption);
    }

    /** Sends the post on the new-post screen and goes back to the home, without letting the upload answer. */
    static void send(MainActivity activity) {
        PresenterFragment composer = (PresenterFragment) activity.getLastFragment();
        composer.actionBarHelper.leftContainer.getChildAt(0).performClick();
        activity.onBackPressed();
    }

    static UploadingPostPresenter.UploadingPostHolder draft(InstaHomeFragment home) {
        return (UploadingPostPresenter.UploadingPostHolder) home.headerContainer.findViewById(R.id.imageViewCancel).getTag();
    }

    static List<String> comments(PresenterFragment list) {
        return list.items.stream().filter(i -> i instanceof InstaCommentObject).map(i -> ((InstaCommentObject) i).content).collect(Collectors.toList());
    }

    static View row(MainActivity activity, PresenterFragment list, int position) {
        Screens.layout(activity);
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String lastReport() {
        return server.feed.reports.isEmpty() ? "" : server.feed.reports.get(server.feed.reports.size() - 1).get("record_id").getAsString();
    }

    static List<String> likers(FeedMethods.Post post) throws Exception {
        List<String> ids = new ArrayList<>();
        call(null, "getPostLikeProfiles", "post_id", post.id).getAsJsonArray("profiles").forEach(p -> ids.add(p.getAsJsonObject().get("id").getAsString()));
        return ids;
    }

    /** Taps the link that covers the text in the view's text. */
    static void tapLink(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        int start = spanned.toString().indexOf(text);
        for (ClickableSpan span : spanned.getSpans(start, start + text.length(), ClickableSpan.class)) {
            span.onClick(view);
        }
    }

    static FeedMethods.Post forSale(MessengerServer.Page page, String caption) {
        server.feed.state(page).isPage = true;
        server.feed.state(page).salePermission = true;
        FeedMethods.Post post = server.feed.addPost(page, caption);
        post.forSale = true;
        post.price = 1000;
        return post;
    }

    /** An order the buyer paid: the gateway's answer set by this test. */
    static void buy(MessengerServer.Account buyer, FeedMethods.Post post) throws Exception {
        String order = call(buyer, "setOrderPayment", "post_id", post.id, "post_profile_id", post.page.id, "product_count", 1).get("order_id").getAsString();
        call(buyer, "setFinalPayment", "order_id", order, "paid", true);
    }

    /** Taps the text of the first row of the list on top, which opens a post. */
    static PostDetailFragment openFirstRow(MainActivity activity) throws Exception {
        PresenterFragment list = (PresenterFragment) activity.getLastFragment();
        Screens.waitFor(() -> list.items.size() > 0 && !(list.items.get(0) instanceof LoadMoreItem));
        Screens.layout(activity);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView).performClick();
        PostDetailFragment detail = (PostDetailFragment) activity.getLastFragment();
        Screens.waitFor(() -> detail.postViewHolder != null);
        return detail;
    }

    /** The captions of the posts a list shows. */
    static List<String> captions(PresenterFragment list) {
        return list.items.stream().filter(i -> i instanceof InstaPostObject).map(i -> ((InstaPostObject) i).caption).collect(Collectors.toList());
    }

    /** Taps the view that shows the text, through its nearest clickable ancestor. */
    static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the screen's more menu (the last toolbar button) and chooses the item. */
    static void menu(PresenterFragment fragment, String title) {
        LinearLayout buttons = fragment.actionBarHelper.leftContainer;
        chooseMenu(buttons.getChildAt(buttons.getChildCount() - 1), title);
    }

    /** Opens the popup menu of the button and chooses the item. */
    static void chooseMenu(View button, String title) {
        button.performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(title);
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
