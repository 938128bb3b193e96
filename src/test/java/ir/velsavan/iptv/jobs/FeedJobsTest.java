/*
 * Drives the feed screens under Robolectric from a real launch, checking both what the screens
 * show and what the server then answers. Each test first calls start(), which sets the static
 * server that every Feed helper reads, then makes accounts and pages, seeds follows, posts and
 * sales either on the server directly or through call() as another account, and only then logs in
 * with openFeed or launchAs. Loads are asynchronous, so every check that depends on the server
 * goes through Screens.waitFor, and rows are looked up only after Screens.layout has bound them.
 */
package ir.velsavan.iptv.jobs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import ir.rubika.sina.R;
import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.Screens;
import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.cells.InstaHeaderPresenter;
import ir.velsavan.iptv.cells.InstaPostPresenter2;
import ir.velsavan.iptv.cells.SaleNotificationPresenter;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.fragment.HashTagFragment;
import ir.velsavan.iptv.fragment.InstaContactFragment;
import ir.velsavan.iptv.fragment.InstaGridFragment;
import ir.velsavan.iptv.fragment.InstaHomeFragment;
import ir.velsavan.iptv.fragment.InstaNotifListFragment;
import ir.velsavan.iptv.fragment.ProfileFragment2;
import ir.velsavan.iptv.fragment.RelatedPostsFragment;
import ir.velsavan.iptv.fragment.SearchFragment;
import ir.velsavan.iptv.model.InstaNewEventObject;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.InstaSaleNotificationObject;
import ir.velsavan.iptv.model.TabListObject;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import stubs.FeedMethods;
import stubs.MessengerServer;

import static ir.velsavan.iptv.jobs.Feed.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The feed home, a page's profile, lists of pages, events, purchases and sales, search and links,
 * and explore, against the stand-in messenger server, from the launcher on, logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    @Test
    public void homeShowsOwnPageCardsSuggestionsAndRecentPosts() throws Exception {
        // Must come first: account, page, call and every other helper read the server that start()
        // assigns.
        start();
        // The phone ends in 001, so Feed.name makes this page's username mina001, which the home
        // shows as its first text below.
        MessengerServer.Account me = account("989121200001", "Mina");
        MessengerServer.Account sara = account("989121200002", "Sara");
        MessengerServer.Account omid = account("989121200003", "Omid");
        MessengerServer.Page myPage = page(me), saraPage = page(sara), omidPage = page(omid);
        // Omid's page is private before any follows, so the five fans below are added with
        // server.follow rather than by request.
        server.feed.state(omidPage).isPrivate = true;
        for (int i = 0; i < 5; i++) {
            // Each fan page's id and name join the index with Omid's page id, keeping them
            // distinct from other tests' pages on the same server.
            server.follow(server.page("fan" + i + omidPage.id, "fan" + i + omidPage.id), omidPage);
        }
        // Sara's page is still public here, so this follow takes effect at once and her posts
        // reach the home's recent posts.
        call(me, "requestFollow", "followee_id", saraPage.id, "f_type", "Follow");
        server.feed.addPost(saraPage, "first #morning");
        server.feed.addPost(saraPage, "second");
        // Nobody follows Omid's page, so this post must not appear among the recent posts checked
        // below.
        server.feed.addPost(omidPage, "not followed");
        // Omid follows before the page turns private, so his follow is direct, while Sara's on the
        // next lines becomes a pending request.
        call(omid, "requestFollow", "followee_id", myPage.id, "f_type", "Follow");
        server.feed.state(myPage).isPrivate = true;
        call(sara, "requestFollow", "followee_id", myPage.id, "f_type", "Follow");

        MainActivity activity = launchAs(me);
        InstaHomeFragment home = feed(activity);
        // Waits for the suggestions heading and for both of Sara's posts, since they arrive from
        // separate loads.
        Screens.waitFor(() -> Screens.texts(home.fragmentView).contains("پیشنهادها") && captions(home.recentPostsFragment).size() == 2);
        ArrayList<String> texts = Screens.texts(home.fragmentView);
        assertEquals("mina001", texts.get(0));
        // The count is shown in Persian digits: one pending request, Sara's.
        assertEquals("۱", home.requestCard.numberView.getText().toString());
        assertEquals("۱", home.eventCard.numberView.getText().toString());
        // No purchases exist for this account, so the purchase card is hidden.
        assertEquals(View.GONE, home.purchaseCard.rootView.getVisibility());
        // Newest post first: "second" was added after "first #morning".
        assertEquals(Arrays.asList("second", "first #morning"), captions(home.recentPostsFragment));

        // click finds the text omid003 and walks up to the nearest ancestor with a click listener,
        // which opens that page's profile.
        click(home.fragmentView, "omid003");
        Screens.waitFor(() -> activity.getLastFragment() instanceof ProfileFragment2);
        assertEquals(omidPage.id, ((ProfileFragment2) activity.getLastFragment()).profile.id);
    }

    @Test
    public void pageProfileFollowsPrivatePagesByRequestAndShowsTheirPostsOnceAccepted() throws Exception {
        start();
        MessengerServer.Account me = account("989121200011", "Mina");
        MessengerServer.Account omid = account("989121200012", "Omid");
        page(me);
        MessengerServer.Page omidPage = page(omid);
        server.feed.state(omidPage).isPrivate = true;
        server.feed.addPost(omidPage, "locked post");
        MainActivity activity = openFeed(me);

        // Opened by page id only, so the screen has to learn from the server that the page is
        // private and locked.
        ProfileFragment2 profile = new ProfileFragment2(new InstaProfileObject(omidPage.id));
        activity.presentFragment(profile);
        // While locked, the profile shows its not-found layout in place of posts.
        Screens.waitFor(() -> profile.isPrivateLocked);
        assertEquals(View.VISIBLE, profile.notFoundLayout.getVisibility());
        InstaHeaderPresenter.HeaderHolder header = (InstaHeaderPresenter.HeaderHolder) profile.headerContainer.getChildAt(0).getTag();
        // Taps the follow label in the header; a confirm dialog asks first, and its confirm button
        // sends the request.
        click(header.itemView, "دنبال کردن");
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // A private page turns the button into the request-sent label, not into following.
        Screens.waitFor(() -> header.leftButtonText.getText().toString().equals("درخواست ارسال شد"));

        // The owner accepts the first pending request on the server directly, so the open screen
        // does not know until it reloads.
        String request = call(omid, "getFollowRequests").getAsJsonArray("requests").get(0).getAsJsonObject().get("request_id").getAsString();
        call(omid, "actionOnRequest", "request_id", request, "action", "Accept");
        // Without reload the screen would stay locked and the grid fragment would never be made.
        profile.reload();
        Screens.waitFor(() -> profile.postGridFragment != null && captions(profile.postGridFragment).size() == 1);
        // Tab 0 is the list view; selecting it creates postListFragment, which is null until then.
        header.tabLayout.getTabAt(0).select();
        Screens.waitFor(() -> profile.postListFragment != null && captions(profile.postListFragment).size() == 1);
        assertEquals("locked post", captions(profile.postListFragment).get(0));
        assertEquals("دنبال می کنید", header.leftButtonText.getText().toString());

        // menu opens the popup of the last toolbar button and taps the item with this title,
        // failing with an AssertionError if none matches.
        menu(profile, "گزارش");
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // lastReport is empty while no report exists, so the wait keeps polling instead of failing
        // on an empty list.
        Screens.waitFor(() -> lastReport().equals(omidPage.id));
        menu(profile, "مسدود کردن");
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // Blocking closes the profile, so any other fragment on top shows it finished.
        Screens.waitFor(() -> activity.getLastFragment() != profile);
        JsonObject info = call(me, "getProfileInfo", "target_profile_id", omidPage.id);
        assertTrue(info.get("in_blocked_list").getAsBoolean());
        // Blocking also drops the follow accepted earlier.
        assertFalse(info.get("in_following_list").getAsBoolean());
    }

    @Test
    public void followRequestsAreAcceptedOrDeclinedAndSuggestedPagesFollowed() throws Exception {
        start();
        MessengerServer.Account me = account("989121200021", "Mina");
        MessengerServer.Account sara = account("989121200022", "Sara");
        MessengerServer.Account omid = account("989121200023", "Omid");
        MessengerServer.Account nima = account("989121200024", "Nima");
        MessengerServer.Page myPage = page(me), saraPage = page(sara), omidPage = page(omid), nimaPage = page(nima);
        // Ten follower pages are added to Nima's page; the test later expects it among the
        // suggested pages.
        for (int i = 0; i < 10; i++) {
            server.follow(server.page("fan" + i + nimaPage.id, "fan" + i + nimaPage.id), nimaPage);
        }
        // Made private before the two follows, so both arrive as pending requests.
        server.feed.state(myPage).isPrivate = true;
        call(sara, "requestFollow", "followee_id", myPage.id, "f_type", "Follow");
        call(omid, "requestFollow", "followee_id", myPage.id, "f_type", "Follow");
        MainActivity activity = openFeed(me);
        // After openFeed the root screen is on top and its current tab is the home opened by
        // Feed.feed.
        InstaHomeFragment home = (InstaHomeFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();

        home.requestCard.rootView.performClick();
        InstaContactFragment requests = (InstaContactFragment) activity.getLastFragment();
        Screens.waitFor(() -> requests.items.stream().filter(i -> i instanceof InstaProfileObject).count() == 2);
        Screens.layout(activity);
        // Both rows are held before any tap, since accepting or declining can change the list's
        // positions.
        View omidRow = requests.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        View saraRow = requests.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        // Omid's request, the later one, is listed first.
        assertEquals(omidPage.id, ((InstaProfileObject) requests.items.get(0)).id);
        click(saraRow, "تایید");
        Screens.waitFor(() -> follows(sara, myPage));
        // The remove button declines; the row leaves the list and Omid gets no follow.
        omidRow.findViewById(R.id.imageViewRemove).performClick();
        Screens.waitFor(() -> requests.items.stream().noneMatch(i -> omidPage.id.equals(i.getId())));
        assertFalse(follows(omid, myPage));
        // Neither request is pending after one accept and one decline.
        assertEquals(0, call(me, "getFollowRequests").getAsJsonArray("requests").size());
        activity.onBackPressed();

        // The second toolbar button of the home opens the suggested pages list.
        find(home.actionBarHelper.leftContainer.getChildAt(1), ImageView.class).performClick();
        InstaContactFragment suggested = (InstaContactFragment) activity.getLastFragment();
        Screens.waitFor(() -> suggested.items.stream().anyMatch(i -> nimaPage.id.equals(i.getId())));
        Screens.layout(activity);
        // Nima's position in the suggestions is not fixed, so it is looked up by page id before
        // its row is tapped.
        int nimaRow = suggested.items.indexOf(suggested.items.stream().filter(i -> nimaPage.id.equals(i.getId())).findFirst().get());
        click(suggested.recyclerView.findViewHolderForAdapterPosition(nimaRow).itemView, "دنبال کردن");
        Screens.waitFor(() -> follows(me, nimaPage));
        activity.onBackPressed();

        click(home.fragmentView, "mina021");
        ProfileFragment2 own = (ProfileFragment2) activity.getLastFragment();
        InstaHeaderPresenter.HeaderHolder header = (InstaHeaderPresenter.HeaderHolder) own.headerContainer.getChildAt(0).getTag();
        // Only the follow of Nima counts: the accepted request made Sara follow this page, not the
        // other way round.
        Screens.waitFor(() -> header.followingCountText.getText().toString().equals("۱"));
        // The own profile starts on the post grid tab.
        assertEquals(TabListObject.TabIcon.TabNameEnum.postGrid, header.tabList.tabIcons.get(header.tabLayout.getSelectedTabPosition()).tabNameEnum);
        header.followingCountText.performClick();
        InstaContactFragment following = (InstaContactFragment) activity.getLastFragment();
        // The following list must hold exactly Nima's page and nothing else.
        Screens.waitFor(() -> following.items.stream().filter(i -> i instanceof InstaProfileObject).map(PresenterItem::getId).collect(Collectors.toList()).equals(Arrays.asList(nimaPage.id)));
    }

    @Test
    public void eventsPurchasesAndSalesListOpenTheirPostsAndSalesAreMarkedRead() throws Exception {
        start();
        MessengerServer.Account me = account("989121200031", "Mina");
        MessengerServer.Account sara = account("989121200032", "Sara");
        MessengerServer.Page myPage = page(me), saraPage = page(sara);
        // forSale marks each page as a sale page with sale permission and adds one post priced
        // 1000.
        FeedMethods.Post shoes = forSale(myPage, "shoes"), bag = forSale(saraPage, "bag");
        // Each account buys the other's post, giving this account one sale (shoes) and one
        // purchase (bag).
        buy(sara, shoes);
        buy(me, bag);
        // Sara's like comes after her purchase, so it is the newer event.
        call(sara, "likeAction", "post_id", shoes.id, "post_profile_id", myPage.id, "action_type", "Like");
        MainActivity activity = openFeed(me);
        InstaHomeFragment home = (InstaHomeFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();

        // The purchase card becomes visible only once the purchase list has loaded.
        Screens.waitFor(() -> home.purchaseCard.rootView.getVisibility() == View.VISIBLE);
        home.purchaseCard.rootView.performClick();
        // openFirstRow waits until the first row is a real item and not the load-more row, then
        // taps its text to open the post.
        assertEquals(bag.id, openFirstRow(activity).post.id);
        // Two backs: one closes the post, one closes the purchase list, returning to the home.
        activity.onBackPressed();
        activity.onBackPressed();

        home.eventCard.rootView.performClick();
        InstaNotifListFragment events = (InstaNotifListFragment) activity.getLastFragment();
        Screens.waitFor(() -> events.items.stream().filter(i -> i instanceof InstaNewEventObject).count() == 2);
        // Newest event first: the like, then the sale of the same shoes post.
        assertEquals(InstaNewEventObject.ModelEnum.LikePost, ((InstaNewEventObject) events.items.get(0)).model);
        assertEquals(InstaNewEventObject.ModelEnum.Sale, ((InstaNewEventObject) events.items.get(1)).model);
        assertEquals(shoes.id, openFirstRow(activity).post.id);
        activity.onBackPressed();
        activity.onBackPressed();

        click(home.fragmentView, "mina031");
        ProfileFragment2 own = (ProfileFragment2) activity.getLastFragment();
        InstaHeaderPresenter.HeaderHolder header = (InstaHeaderPresenter.HeaderHolder) own.headerContainer.getChildAt(0).getTag();
        // A sale page's header gets a fourth tab once its tabs load.
        Screens.waitFor(() -> header.tabList.tabIcons.size() == 4);
        // Tab 1 is the sales tab, which creates saleFragment.
        header.tabLayout.getTabAt(1).select();
        Screens.waitFor(() -> own.saleFragment != null && own.saleFragment.items.get(0) instanceof InstaSaleNotificationObject);
        Screens.layout(activity);
        // Before the long press the header's profile counts the one unread sale.
        assertEquals(1, ((InstaProfileObject) header.item).count_sale_unread);
        ((SaleNotificationPresenter.SaleNotificationHolder) own.saleFragment.recyclerView.findViewHolderForAdapterPosition(0)).textView.performLongClick();
        // The long press marks the sale read on the server; the wait polls the sale list until
        // is_read is true.
        Screens.waitFor(() -> call(me, "getSaleList").getAsJsonArray("records").get(0).getAsJsonObject().get("is_read").getAsBoolean());
        // The header's unread count also drops locally, to zero.
        assertEquals(0, ((InstaProfileObject) header.item).count_sale_unread);
    }

    @Test
    public void ownSalePageOpenedByIdStaysOnTheGridTabWhenTheSaleTabArrives() throws Exception {
        start();
        MessengerServer.Account me = account("989121200141", "Mina");
        MessengerServer.Page myPage = page(me);
        forSale(myPage, "shoes");
        MainActivity activity = openFeed(me);
        // Opened by id, the page's tabs are known only after loading, so the sale tab is added
        // after the screen is already shown.
        ProfileFragment2 own = new ProfileFragment2(new InstaProfileObject(myPage.id));
        activity.presentFragment(own);
        InstaHeaderPresenter.HeaderHolder header = (InstaHeaderPresenter.HeaderHolder) own.headerContainer.getChildAt(0).getTag();
        Screens.waitFor(() -> header.tabList.tabIcons.size() == 4);
        // The tab selected first is still the post grid after the fourth tab arrives.
        assertEquals(TabListObject.TabIcon.TabNameEnum.postGrid, header.tabList.tabIcons.get(header.tabLayout.getSelectedTabPosition()).tabNameEnum);
    }

    @Test
    public void searchAndLinksInCaptionsOpenPagesAndHashtagPosts() throws Exception {
        start();
        MessengerServer.Account me = account("989121200041", "Mina");
        MessengerServer.Account sara = account("989121200042", "Sara");
        MessengerServer.Account omid = account("989121200043", "Omid");
        page(me);
        MessengerServer.Page saraPage = page(sara), omidPage = page(omid);
        call(me, "requestFollow", "followee_id", saraPage.id, "f_type", "Follow");
        // Omid's video post is not followed, so it stays off the home but is still found by the
        // hashtag search below.
        server.feed.addPost(omidPage, "#sunrise run").type = "Video";
        server.feed.addPost(saraPage, "dinner #sunset with @omid043");
        MainActivity activity = openFeed(me);
        InstaHomeFragment home = (InstaHomeFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();
        // Only Sara's followed post is on the home, so row 0 holds its caption.
        Screens.waitFor(() -> captions(home.recentPostsFragment).size() == 1);
        Screens.layout(activity);
        TextView caption = ((InstaPostPresenter2.PostViewHolder) home.recentPostsFragment.recyclerView.findViewHolderForAdapterPosition(0)).captionText;

        // tapLink finds the text in the caption and calls every clickable span over that range,
        // here the hashtag link.
        tapLink(caption, "#sunset");
        HashTagFragment sunset = (HashTagFragment) activity.getLastFragment();
        // The hashtag screen lists only the post whose caption has #sunset.
        Screens.waitFor(() -> captions(sunset.postsFragment).equals(Arrays.asList("dinner #sunset with @omid043")));
        activity.onBackPressed();
        // The mention link opens the profile of the page whose username follows the @ sign.
        tapLink(caption, "@omid043");
        Screens.waitFor(() -> activity.getLastFragment() instanceof ProfileFragment2);
        assertEquals(omidPage.id, ((ProfileFragment2) activity.getLastFragment()).profile.id);
        activity.onBackPressed();

        // The first toolbar button of the home opens search, which shows the explore grid while
        // nothing is typed.
        find(home.actionBarHelper.leftContainer.getChildAt(0), ImageView.class).performClick();
        SearchFragment search = (SearchFragment) activity.getLastFragment();
        assertEquals(View.VISIBLE, search.gridFragment.getFragmentView().getVisibility());
        search.searchEditText.setText("sunr");
        click(search.fragmentView, "هشتگ ها");
        // Runs main-looper work posted up to one second ahead, so the search typed before the tab
        // switch is sent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.waitFor(() -> search.hashTagsFragment.items.size() == 1);
        // Once results show, the explore grid is hidden.
        assertEquals(View.GONE, search.gridFragment.getFragmentView().getVisibility());
        Screens.layout(activity);
        click(search.hashTagsFragment.recyclerView, "sunrise");
        HashTagFragment sunrise = (HashTagFragment) activity.getLastFragment();
        Screens.waitFor(() -> captions(sunrise.postsFragment).equals(Arrays.asList("#sunrise run")));
        // the explore grid's video, loaded while hidden, does not hold the page
        activity.onBackPressed();
        // Back from the hashtag screen returns to search, not past it.
        assertEquals(search, activity.getLastFragment());

        // The search tab is changed to pages, and the query with its @ sign still finds the one
        // page.
        search.searchEditText.setText("@omid043");
        click(search.fragmentView, "صفحه ها");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.waitFor(() -> search.pagesFragment.items.size() == 1);
        Screens.layout(activity);
        click(search.pagesFragment.recyclerView, "omid043");
        assertEquals(omidPage.id, ((ProfileFragment2) activity.getLastFragment()).profile.id);
    }

    @Test
    public void hashtagsWrittenTogetherInACaptionEachOpen() throws Exception {
        start();
        MessengerServer.Account me = account("989121200161", "Mina");
        MessengerServer.Account sara = account("989121200162", "Sara");
        page(me);
        MessengerServer.Page saraPage = page(sara);
        call(me, "requestFollow", "followee_id", saraPage.id, "f_type", "Follow");
        server.feed.addPost(saraPage, "beach #sunset#sea");
        MainActivity activity = openFeed(me);
        InstaHomeFragment home = (InstaHomeFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();
        Screens.waitFor(() -> captions(home.recentPostsFragment).size() == 1);
        Screens.layout(activity);

        // indexOf gives 13 for "#sea" in "beach #sunset#sea", so only spans over 13 to 17 are
        // tapped.
        tapLink(((InstaPostPresenter2.PostViewHolder) home.recentPostsFragment.recyclerView.findViewHolderForAdapterPosition(0)).captionText, "#sea");
        // The hashtag opened is the second one, kept without its # sign.
        assertEquals("sea", ((HashTagFragment) activity.getLastFragment()).hashTag);
    }

    @Test
    public void exploreGridOpensRelatedPostsAndReportsOnLongPress() throws Exception {
        start();
        MessengerServer.Account me = account("989121200051", "Mina");
        MessengerServer.Account omid = account("989121200052", "Omid");
        page(me);
        MessengerServer.Page omidPage = page(omid);
        FeedMethods.Post video = server.feed.addPost(omidPage, "video");
        video.type = "Video";
        server.feed.addPost(omidPage, "two");
        server.feed.addPost(omidPage, "three");
        MainActivity activity = openFeed(me);
        InstaHomeFragment home = (InstaHomeFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();

        find(home.actionBarHelper.leftContainer.getChildAt(0), ImageView.class).performClick();
        InstaGridFragment explore = ((SearchFragment) activity.getLastFragment()).gridFragment;
        // Waits until the grid has at least three cells, one for each of Omid's posts.
        Screens.waitFor(() -> explore.frameLayout.getChildCount() >= 3);
        // Newest first, so the video, added first, is third.
        assertEquals(Arrays.asList("three", "two", "video"), explore.gridItems.stream().limit(3).map(p -> p.caption).collect(Collectors.toList()));
        assertEquals(2, explore.gridItems.get(2).size);
        // A long press on the third cell, the video, sends a report for that post.
        explore.frameLayout.getChildAt(2).performLongClick();
        Screens.waitFor(() -> lastReport().equals(video.id));

        // Tapping the second cell opens the related posts list, which starts with the tapped post
        // and then lists the others.
        explore.frameLayout.getChildAt(1).performClick();
        RelatedPostsFragment related = (RelatedPostsFragment) activity.getLastFragment();
        Screens.waitFor(() -> captions(related.listFragment).size() >= 3);
        assertEquals(Arrays.asList("two", "three", "video"), captions(related.listFragment).subList(0, 3));
    }
}
