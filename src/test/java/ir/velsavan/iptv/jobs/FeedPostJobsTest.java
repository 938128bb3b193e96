/*
 * Drives the feed screens end to end under Robolectric. Each test calls start(), builds accounts,
 * pages, posts and follows on the in-process messenger server through the statically imported Feed
 * helpers, opens the feed as one account, then clicks real views and polls with Screens.waitFor
 * until the server or the rendered lists change. Assertions check both sides: the server records
 * (posts, comments, orders, page state) and the fragments and view holders the app shows. Server
 * calls made through call() set up state the UI is not exercised for, such as follows or another
 * account's likes. View holders are read only after Screens.layout, so the recycler has bound its
 * rows.
 */
package ir.velsavan.iptv.jobs;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.chrisbanes.photoview.PhotoView;

import ir.rubika.sina.R;
import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.Screens;
import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.cells.InstaHeaderPresenter;
import ir.velsavan.iptv.cells.InstaPostPresenter2;
import ir.velsavan.iptv.cells.NumberFormatter;
import ir.velsavan.iptv.cells.ZoomableImagePresenter;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.fragment.CommentFragment;
import ir.velsavan.iptv.fragment.CreateProfileFragment;
import ir.velsavan.iptv.fragment.InstaContactFragment;
import ir.velsavan.iptv.fragment.InstaHomeFragment;
import ir.velsavan.iptv.fragment.PhotoViewerFragment;
import ir.velsavan.iptv.fragment.PostCommentsFragment;
import ir.velsavan.iptv.fragment.ProfileFragment2;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.insta.InstaDraftManager;
import ir.velsavan.iptv.model.InstaProfileObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.FeedMethods;
import stubs.MessengerServer;

import static ir.velsavan.iptv.jobs.Feed.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Post actions, comments, creating, switching and removing pages, editing a page with its photo,
 * new posts and their upload drafts, buying a post and the full-screen photo, against the stand-in
 * messenger server, from the launcher on, logged in; then what the feed refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPostJobsTest {

    /**
     * The viewer acts on the second account's post, which already has one like from the third
     * account, so the liker count starts at 1 and each toggle moves it between 1 and 2.
     */
    @Test
    public void postActionsLikeBookmarkShareReportEditAndDelete() throws Exception {
        start();
        MessengerServer.Account me = account("989121200061", "Mina");
        MessengerServer.Account sara = account("989121200062", "Sara");
        MessengerServer.Account omid = account("989121200063", "Omid");
        MessengerServer.Page myPage = page(me), saraPage = page(sara);
        page(omid);
        // Following the second page is what puts its post into the viewer's feed next to the
        // viewer's own, so the feed waits for two captions.
        call(me, "requestFollow", "followee_id", saraPage.id, "f_type", "Follow");
        FeedMethods.Post myPost = server.feed.addPost(myPage, "mine");
        FeedMethods.Post saraPost = server.feed.addPost(saraPage, "sara's");
        call(omid, "likeAction", "post_id", saraPost.id, "post_profile_id", saraPage.id, "action_type", "Like");
        MainActivity activity = openFeed(me);
        InstaHomeFragment home = (InstaHomeFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();
        Screens.waitFor(() -> captions(home.recentPostsFragment).size() == 2);
        Screens.layout(activity);
        // The second page's post was added last and is read from adapter position 0.
        InstaPostPresenter2.PostViewHolder saras = (InstaPostPresenter2.PostViewHolder) home.recentPostsFragment.recyclerView.findViewHolderForAdapterPosition(0);

        // The first tap likes (1 to 2) and the second unlikes (back to 1).
        saras.likeButton.performClick();
        Screens.waitFor(() -> likers(saraPost).size() == 2);
        saras.likeButton.performClick();
        Screens.waitFor(() -> likers(saraPost).size() == 1);
        View media = saras.viewPager.getChildAt(0);
        // Two down-up pairs on the first media page form a double tap, which must like the post
        // again rather than toggle it, bringing the count back to 2 and setting isLiked.
        for (int i = 0; i < 2; i++) {
            media.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            media.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        Screens.waitFor(() -> likers(saraPost).size() == 2);
        assertTrue(saras.item.isLiked);
        // Tapping the like count opens the likers list; only InstaProfileObject entries are
        // counted because the list can hold other item kinds.
        saras.likeCount.performClick();
        InstaContactFragment likers = (InstaContactFragment) activity.getLastFragment();
        Screens.waitFor(() -> likers.items.stream().filter(i -> i instanceof InstaProfileObject).count() == 2);
        activity.onBackPressed();

        saras.bookmarkButton.performClick();
        // The bookmark is confirmed through the server's bookmarked-posts list for the viewer, not
        // through the view.
        Screens.waitFor(() -> call(me, "getMyBookmarkedPosts").getAsJsonArray("posts").size() == 1);
        saras.shareButton.performClick();
        // Sharing first fetches share_url; the started activity must carry the share intent in
        // Intent.EXTRA_INTENT, as a chooser intent does, with the URL as its text.
        Screens.waitFor(() -> saras.item.share_url != null);
        Intent shared = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(saras.item.share_url, shared.getStringExtra(Intent.EXTRA_TEXT));

        // This menu entry reports the post after the confirm dialog; the reported post leaves the
        // feed and its id becomes the server's last report.
        chooseMenu(saras.menuButton, "گزارش");
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        Screens.waitFor(() -> captions(home.recentPostsFragment).equals(Arrays.asList("mine")));
        assertEquals(saraPost.id, lastReport());
        Screens.layout(activity);
        // With the reported post gone, position 0 now holds the viewer's own post, so layout runs
        // again before the holder is read.
        InstaPostPresenter2.PostViewHolder mine = (InstaPostPresenter2.PostViewHolder) home.recentPostsFragment.recyclerView.findViewHolderForAdapterPosition(0);

        // The edit entry opens a form whose EditText holds the caption; the first left action-bar
        // button saves, and both the server post and the bound item must carry the new caption.
        chooseMenu(mine.menuButton, "ویرایش");
        PresenterFragment edit = (PresenterFragment) activity.getLastFragment();
        ((EditText) find(edit.linearLayout, EditText.class)).setText("mine, edited");
        edit.actionBarHelper.leftContainer.getChildAt(0).performClick();
        Screens.waitFor(() -> activity.getLastFragment() != edit);
        assertEquals("mine, edited", myPost.caption);
        assertEquals("mine, edited", mine.item.caption);
        // The delete entry, after confirmation, empties the feed and removes the post from the
        // server's list.
        chooseMenu(mine.menuButton, "حذف");
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        Screens.waitFor(() -> captions(home.recentPostsFragment).isEmpty());
        assertFalse(server.feed.posts.contains(myPost));
    }

    /**
     * The third account comments and the page owner replies to it, so the comment screen opens
     * with the parent followed by its reply.
     */
    @Test
    public void commentsAreAddedRepliedLikedDeletedReportedAndThreadsOpen() throws Exception {
        start();
        MessengerServer.Account me = account("989121200071", "Mina");
        MessengerServer.Account sara = account("989121200072", "Sara");
        MessengerServer.Account omid = account("989121200073", "Omid");
        page(me);
        MessengerServer.Page saraPage = page(sara);
        page(omid);
        call(me, "requestFollow", "followee_id", saraPage.id, "f_type", "Follow");
        FeedMethods.Post post = server.feed.addPost(saraPage, "lunch");
        // The first comment's id is kept to match the later like and report checks.
        String first = call(omid, "addComment", "post_id", post.id, "content", "first!").getAsJsonObject("comment").get("id").getAsString();
        call(sara, "replyComment", "post_id", post.id, "content", "thanks omid", "comment_id", first);
        MainActivity activity = openFeed(me);
        InstaHomeFragment home = (InstaHomeFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();
        Screens.waitFor(() -> captions(home.recentPostsFragment).size() == 1);
        Screens.layout(activity);
        ((InstaPostPresenter2.PostViewHolder) home.recentPostsFragment.recyclerView.findViewHolderForAdapterPosition(0)).commentButton.performClick();
        CommentFragment comments = (CommentFragment) activity.getLastFragment();
        Screens.waitFor(() -> comments(comments).equals(Arrays.asList("first!", "thanks omid")));

        // A new comment from the viewer is listed first, ahead of the older ones.
        comments.commentInput.setText("nice");
        comments.sendButton.performClick();
        Screens.waitFor(() -> comments(comments).equals(Arrays.asList("nice", "first!", "thanks omid")));
        // Row 1 is the third account's comment; replying to it inserts the new reply directly
        // under it, before the owner's earlier reply, as the expected list shows.
        row(activity, comments, 1).findViewById(R.id.buttonReply).performClick();
        comments.commentInput.setText("me too");
        comments.sendButton.performClick();
        Screens.waitFor(() -> comments(comments).equals(Arrays.asList("nice", "first!", "me too", "thanks omid")));
        // The like on row 1 is checked through getComments, whose liked_comments must contain the
        // first comment's id.
        row(activity, comments, 1).findViewById(R.id.imageViewLike).performClick();
        Screens.waitFor(() -> call(me, "getComments", "post_id", post.id).getAsJsonArray("liked_comments").toString().contains(first));
        // A long press on another account's comment reports it, while the long press on row 0, the
        // viewer's own comment, deletes it, leaving one top-level comment on the server.
        row(activity, comments, 1).findViewById(R.id.textView).performLongClick();
        Screens.waitFor(() -> lastReport().equals(first));
        row(activity, comments, 0).findViewById(R.id.textView).performLongClick();
        Screens.waitFor(() -> comments(comments).equals(Arrays.asList("first!", "me too", "thanks omid")));
        assertEquals(1, call(me, "getComments", "post_id", post.id).getAsJsonArray("comments").size());

        // After the deletion row 2 is the viewer's reply; its reply button opens the thread, where
        // replies appear in the order they were posted, the owner's before the viewer's.
        row(activity, comments, 2).findViewById(R.id.buttonReply).performClick();
        PostCommentsFragment thread = (PostCommentsFragment) activity.getLastFragment();
        Screens.waitFor(() -> comments(thread).equals(Arrays.asList("first!", "thanks omid", "me too")));
    }

    /**
     * A second page is created for the same account, made current through the profile switcher,
     * then deleted so the first page is shown again.
     */
    @Test
    public void pagesAreCreatedWithAUsernameSwitchedAndRemoved() throws Exception {
        start();
        MessengerServer.Account me = account("989121200081", "Mina");
        page(me);
        MainActivity activity = openFeed(me);
        InstaHomeFragment home = (InstaHomeFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();
        click(home.fragmentView, "mina081");
        ProfileFragment2 own = (ProfileFragment2) activity.getLastFragment();
        // Tapping the viewer's username opens the own-profile screen, whose first left action-bar
        // button opens a dialog with the add-page entry.
        assertTrue(own.isOwnProfile);
        own.actionBarHelper.leftContainer.getChildAt(0).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "افزودن صفحه");
        CreateProfileFragment create = (CreateProfileFragment) activity.getLastFragment();
        // This entry on the create form opens a username editor.
        click(create.fragmentView, "شناسه کاربری");
        PresenterFragment setUsername = (PresenterFragment) activity.getLastFragment();
        ((EditText) find(setUsername.linearLayout, EditText.class)).setText("mina_shop");
        // Advancing the main looper by one second lets delayed work posted there run before
        // waiting for the availability message.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.waitFor(() -> Screens.texts(setUsername.fragmentView).contains("این نام کاربری قابل استفاده است."));
        // Submitting the username returns to the create form rather than creating the page; the
        // page is made by the create form's left action-bar button, after which the server lists
        // two profiles.
        click(setUsername.fragmentView, "ثبت");
        assertEquals(create, activity.getLastFragment());
        create.actionBarHelper.leftContainer.getChildAt(0).performClick();
        Screens.waitFor(() -> activity.getLastFragment() instanceof ProfileFragment2);
        assertEquals(2, call(me, "getMyProfiles").getAsJsonArray("profiles").size());
        String shopId = ((ProfileFragment2) activity.getLastFragment()).profile.id;

        // Back presses pop every fragment above the container that hosts the home tab.
        while (activity.getLastFragment() != home.parentFragment) {
            activity.onBackPressed();
        }
        click(home.fragmentView, "mina081");
        ProfileFragment2 switcher = (ProfileFragment2) activity.getLastFragment();
        // The switcher reads the profile list cached in InstaAppPreferences, so the test waits for
        // both pages to be there before opening it.
        Screens.waitFor(() -> InstaAppPreferences.getInstance().getProfilesOutput().profiles.size() == 2);
        switcher.toggleProfilesDialog();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "mina_shop");
        Screens.waitFor(() -> "mina_shop".equals(switcher.profile.username));
        // Choosing the new page must also change the current profile stored in preferences to its
        // id.
        assertEquals(shopId, InstaAppPreferences.getInstance().getCurrentProfile().id);

        // Back on home, the header should now show the new page's username.
        activity.onBackPressed();
        Screens.waitFor(() -> Screens.texts(home.fragmentView).contains("mina_shop"));
        click(home.fragmentView, "mina_shop");
        ProfileFragment2 shop = (ProfileFragment2) activity.getLastFragment();
        // Deleting the current page from its menu returns to the home container; the current tab
        // is read again and must show the original username, with one profile left on the server.
        menu(shop, "حذف صفحه");
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        Screens.waitFor(() -> activity.getLastFragment() == home.parentFragment);
        InstaHomeFragment newHome = (InstaHomeFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();
        Screens.waitFor(() -> Screens.texts(newHome.fragmentView).contains("mina081"));
        assertEquals(1, call(me, "getMyProfiles").getAsJsonArray("profiles").size());
    }

    /**
     * The own profile's edit form uploads a new photo and saves bio and email.
     */
    @Test
    public void accountPageIsEditedWithANewPhoto() throws Exception {
        start();
        MessengerServer.Account me = account("989121200091", "Mina");
        MessengerServer.Page myPage = page(me);
        File file = photo("avatar.png");
        MainActivity activity = openFeed(me);
        InstaHomeFragment home = (InstaHomeFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();
        click(home.fragmentView, "mina091");
        ProfileFragment2 own = (ProfileFragment2) activity.getLastFragment();
        Screens.waitFor(() -> Screens.texts(own.headerContainer).contains("ویرایش مشخصات"));
        click(own.headerContainer, "ویرایش مشخصات");
        PresenterFragment edit = (PresenterFragment) activity.getLastFragment();

        // Before a photo is picked, the editor header must not offer a retry.
        assertFalse(Screens.texts(edit.headerContainer).contains("تلاش دوباره"));
        // Tapping the header image and picking a file uploads it; the bytes served back from both
        // the page photo URL and the account's img URL must match the file exactly.
        find(edit.headerContainer, ImageView.class).performClick();
        pickPhoto(activity);
        Screens.waitFor(() -> !server.feed.state(myPage).photo.isEmpty());
        try (InputStream served = new URL(server.feed.state(myPage).photo).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), served.readAllBytes());
        }
        Screens.waitFor(() -> !me.img.isEmpty());
        try (InputStream served = new URL(me.img).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), served.readAllBytes());
        }

        // Fields are found by their label; saving returns to the own profile and the server page
        // state keeps both values.
        field(edit.linearLayout, "بیوگرافی").setText("hello feed");
        field(edit.linearLayout, "آدرس ایمیل").setText("mina@example.com");
        edit.actionBarHelper.leftContainer.getChildAt(0).performClick();
        Screens.waitFor(() -> activity.getLastFragment() == own);
        assertEquals("hello feed", server.feed.state(myPage).bio);
        assertEquals("mina@example.com", server.feed.state(myPage).email);
    }

    /**
     * One draft fails and is retried, and a second is cancelled before it finishes uploading.
     */
    @Test
    public void newPostsUploadAsDraftsThatRetryAfterAFailureOrAreCancelled() throws Exception {
        start();
        MessengerServer.Account me = account("989121200101", "Mina");
        MessengerServer.Page myPage = page(me);
        File file = photo("trip.png");
        byte[] bytes = Files.readAllBytes(file.toPath());
        MainActivity activity = openFeed(me);
        InstaHomeFragment home = (InstaHomeFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();

        compose(activity, home, name(me), "my trip #travel");
        // Deleting the picked file before sending makes the upload fail, so the header shows the
        // draft's error status; the file is written back before retry so the second attempt
        // succeeds.
        file.delete();
        send(activity);
        Screens.waitFor(() -> Screens.texts(home.headerContainer).contains("خطا در ارسال"));
        Files.write(file.toPath(), bytes);
        draft(home).retryButton.performClick();
        Screens.waitFor(() -> captions(home.recentPostsFragment).equals(Arrays.asList("my trip #travel")));
        // After success no drafts remain and the cancel icon is gone; the server's newest post
        // belongs to the viewer's page and serves the original bytes.
        assertTrue(InstaDraftManager.getInstance().drafts.isEmpty());
        assertNull(home.headerContainer.findViewById(R.id.imageViewCancel));
        FeedMethods.Post trip = server.feed.posts.get(server.feed.posts.size() - 1);
        assertEquals(myPage, trip.page);
        try (InputStream served = new URL(trip.fileUrl).openStream()) {
            assertArrayEquals(bytes, served.readAllBytes());
        }

        compose(activity, home, name(me), "never mind");
        send(activity);
        // The status is read right after send, while the second draft is still uploading;
        // cancelling then removes it, and the server's newest post is still the trip post.
        assertEquals("در حال ارسال", draft(home).statusText.getText().toString());
        draft(home).cancelButton.performClick();
        Screens.layout(activity);
        assertTrue(InstaDraftManager.getInstance().drafts.isEmpty());
        assertEquals(trip, server.feed.posts.get(server.feed.posts.size() - 1));
    }

    /**
     * The buyer picks a product type and a count from list dialogs, sees the total, confirms, and
     * the payment gateway reports the order as unpaid.
     */
    @Test
    public void buyingAPostOrdersTypeAndCountThenTheGatewayAnswersUnpaid() throws Exception {
        start();
        MessengerServer.Account me = account("989121200111", "Mina");
        MessengerServer.Account sara = account("989121200112", "Sara");
        page(me);
        MessengerServer.Page saraPage = page(sara);
        call(me, "requestFollow", "followee_id", saraPage.id, "f_type", "Follow");
        FeedMethods.Post shirt = forSale(saraPage, "shirt");
        // With a price of 25000 and types red and blue, picking position 1 selects blue.
        shirt.price = 25000;
        shirt.productTypes = new String[]{"red", "blue"};
        MainActivity activity = openFeed(me);
        InstaHomeFragment home = (InstaHomeFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();
        Screens.waitFor(() -> captions(home.recentPostsFragment).size() == 1);
        Screens.layout(activity);
        ((InstaPostPresenter2.PostViewHolder) home.recentPostsFragment.recyclerView.findViewHolderForAdapterPosition(0)).payButton.performClick();

        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).thirdButton.performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        // The main looper is idled so the confirm dialog opened by the count choice exists before
        // it is read.
        ShadowLooper.idleMainLooper();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // Count position 1 gives a count of 2, so the total is 2 × 25000 = 50000, formatted by
        // NumberFormatter and shown in Persian digits.
        assertTrue(confirm.messageView.getText().toString().contains(PersianDigits.toPersianDigits(NumberFormatter.format("50000"))));
        confirm.confirmButton.performClick();
        // The failure toast comes after the order is finalized; it stays unpaid and the viewer's
        // purchase list stays empty.
        Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).trim().equals("خطا در پرداخت"));
        FeedMethods.Order order = server.feed.orders.get(server.feed.orders.size() - 1);
        assertEquals("blue", order.productType);
        assertEquals(2, order.count);
        assertTrue(order.finalized && !order.paid);
        assertEquals(0, call(me, "getPurchaseList").getAsJsonArray("records").size());
    }

    @Test
    public void pagePhotoOpensFullScreen() throws Exception {
        start();
        MessengerServer.Account me = account("989121200121", "Mina");
        MessengerServer.Account sara = account("989121200122", "Sara");
        page(me);
        MessengerServer.Page saraPage = page(sara);
        // The second page's photo is set to a file URL on the server, so the header has a
        // full-size URL to open.
        server.feed.state(saraPage).photo = server.url() + "feed/file/sara.png";
        MainActivity activity = openFeed(me);
        // The profile is opened directly by page id instead of through the feed.
        ProfileFragment2 profile = new ProfileFragment2(new InstaProfileObject(saraPage.id));
        activity.presentFragment(profile);
        // The header holder is read from the tag on the header container's first child.
        InstaHeaderPresenter.HeaderHolder header = (InstaHeaderPresenter.HeaderHolder) profile.headerContainer.getChildAt(0).getTag();
        // Waiting for full_photo_url to match ensures the profile has loaded before the avatar is
        // tapped.
        Screens.waitFor(() -> server.feed.state(saraPage).photo.equals(header.item.full_photo_url));

        // The avatar opens the viewer, whose first child is bound to the same URL and contains a
        // PhotoView for zooming; back returns to the profile.
        header.avatar.performClick();
        PhotoViewerFragment viewer = (PhotoViewerFragment) activity.getLastFragment();
        View photo = ((ViewGroup) viewer.fragmentView).getChildAt(0);
        assertEquals(server.feed.state(saraPage).photo, ((ZoomableImagePresenter.ZoomableImageHolder) photo.getTag()).item.image_url);
        assertTrue(find(photo, PhotoView.class) != null);
        activity.onBackPressed();
        assertEquals(profile, activity.getLastFragment());
    }

    /**
     * Each refusal leaves state unchanged: no order, no navigation, no draft.
     */
    @Test
    public void businessPagesCannotBuyPrivatePagesHideTheirListsAndPostsNeedAPhoto() throws Exception {
        start();
        MessengerServer.Account me = account("989121200131", "Mina");
        MessengerServer.Account sara = account("989121200132", "Sara");
        MessengerServer.Account omid = account("989121200133", "Omid");
        MessengerServer.Page myPage = page(me), saraPage = page(sara), omidPage = page(omid);
        // isPage marks the viewer's own page as a business page and isPrivate locks the third
        // page; an extra page follows it so its follower count is 1.
        server.feed.state(myPage).isPage = true;
        server.feed.state(omidPage).isPrivate = true;
        server.follow(server.page("fan" + omidPage.id, "fan" + omidPage.id), omidPage);
        call(me, "requestFollow", "followee_id", saraPage.id, "f_type", "Follow");
        forSale(saraPage, "shoes");
        // The order count is saved first to show that the refused purchase adds no order.
        int orders = server.feed.orders.size();
        MainActivity activity = openFeed(me);
        InstaHomeFragment home = (InstaHomeFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();
        Screens.waitFor(() -> captions(home.recentPostsFragment).size() == 1);
        Screens.layout(activity);
        ((InstaPostPresenter2.PostViewHolder) home.recentPostsFragment.recyclerView.findViewHolderForAdapterPosition(0)).payButton.performClick();
        assertEquals("امکان خرید صرفا از طریق صفحه شخصی وجود دارد.", ((ConfirmDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString());
        assertEquals(orders, server.feed.orders.size());

        // On the private page, waiting for a follower count of 1 means the header is bound;
        // tapping the count only shows a toast and keeps the same fragment.
        ProfileFragment2 locked = new ProfileFragment2(new InstaProfileObject(omidPage.id));
        activity.presentFragment(locked);
        InstaHeaderPresenter.HeaderHolder header = (InstaHeaderPresenter.HeaderHolder) locked.headerContainer.getChildAt(0).getTag();
        Screens.waitFor(() -> header.followerCountText.getText().toString().equals("۱"));
        header.followerCountText.performClick();
        assertEquals("این صفحه خصوصی است برای مشاهده اطلاعات باید آن را دنبال کنید", ShadowToast.getTextOfLatestToast().trim());
        assertEquals(locked, activity.getLastFragment());
        activity.onBackPressed();

        click(home.fragmentView, "mina131");
        ProfileFragment2 own = (ProfileFragment2) activity.getLastFragment();
        // The last child of the own profile's coordinator opens the composer; sending without a
        // photo shows a toast, stays on the composer and creates no draft.
        own.mainCoordinator.getChildAt(own.mainCoordinator.getChildCount() - 1).performClick();
        PresenterFragment composer = (PresenterFragment) activity.getLastFragment();
        composer.actionBarHelper.leftContainer.getChildAt(0).performClick();
        assertEquals("ابتدا یک عکس انتخاب کنید", ShadowToast.getTextOfLatestToast().trim());
        assertEquals(composer, activity.getLastFragment());
        assertTrue(InstaDraftManager.getInstance().drafts.isEmpty());
    }
}
