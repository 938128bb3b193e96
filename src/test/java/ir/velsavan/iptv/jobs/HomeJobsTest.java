/*
 * Drives the home tab of the root screen under Robolectric. Each test launches the app, switches
 * to the home tab, taps banners, row tiles and More links, then checks which fragment opens and
 * what it loads from the content and store servers. Each test seeds those servers before
 * launching, because the home fragment fetches its rows when it first shows. The helpers chain
 * together: home picks the tab and waits for it, homeRow waits for a row's inner adapter to fill,
 * tap clicks a tile and returns the top fragment, and loaded waits for a list's first real item.
 * Loading is asynchronous, so these helpers poll with Screens.waitFor instead of asserting at
 * once.
 */
package ir.velsavan.iptv.jobs;

import android.view.ViewGroup;

import com.google.gson.JsonObject;

import ir.rubika.sina.R;
import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.Screens;
import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.cells.DatesPresenter;
import ir.velsavan.iptv.cells.QuestionPresenter;
import ir.velsavan.iptv.cells.VirtualChannelHeaderPresenter;
import ir.velsavan.iptv.fragment.AppDetailFragment;
import ir.velsavan.iptv.fragment.ContentDetailFragment;
import ir.velsavan.iptv.fragment.EditBioFragment;
import ir.velsavan.iptv.fragment.EstimateRankFragment;
import ir.velsavan.iptv.fragment.GuestInviteFragment;
import ir.velsavan.iptv.fragment.KhnClubFragment;
import ir.velsavan.iptv.fragment.ListItemsFragment;
import ir.velsavan.iptv.fragment.NewsDetailFragment;
import ir.velsavan.iptv.fragment.ParticipateFragment;
import ir.velsavan.iptv.fragment.PostListFragment2;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.loginIntro.IntroActivity;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.ContentServer;
import stubs.MessengerServer;
import stubs.StoreSportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home tab of the root screen and the screens its banners and rows lead to, from the launcher
 * on and by taps, against the content and store stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Set up fresh for each test. The channel test creates a messenger account here before launch,
     * and the content server is built on top of this messenger.
     */
    private MessengerServer messenger;
    private ContentServer content;

    /** Points network.ApiClient at the fresh content and store/sport stand-ins, joined. */
    @Before
    public void pointAtContentServer() throws Exception {
        // A new messenger per test, so accounts made in one test are not seen by the next; the
        // content server is then started with it through MediaJobsTest.startContent.
        messenger = Screens.messenger();
        content = MediaJobsTest.startContent(messenger);
    }

    /**
     * Stops the content server started in setup, so each test begins against a newly started one.
     */
    @After
    public void stopContentServer() {
        content.stop();
    }

    /**
     * Reads the root fragment at index 0 of the action bar stack rather than the last fragment. It
     * clicks the home tab button, then waits until the tab holds at least one row, so callers can
     * index home.items. If the server sends no rows, the wait never succeeds.
     */
    static ChatActivity2.HomeFragment home(MainActivity activity) throws Exception {
        ChatActivity2 root = (ChatActivity2) activity.getActionBarLayout().fragmentsStack.get(0);
        root.fragmentView.findViewById(R.id.tabHome).performClick();
        ChatActivity2.HomeFragment home = (ChatActivity2.HomeFragment) root.getCurrentTab();
        Screens.waitFor(() -> !home.items.isEmpty());
        return home;
    }

    /** The home row at the position, once it shows its first items. */
    private static DatesPresenter.DatesHolder homeRow(ChatActivity2.HomeFragment home, int position, int count) throws Exception {
        // The cast assumes the row at this position is a DatesPresenter row; any other row type
        // throws ClassCastException.
        DatesPresenter.DatesHolder holder = (DatesPresenter.DatesHolder) MediaJobsTest.row(home.recyclerView, position);
        // a fixed list such as the banners arrives after a delay
        Screens.waitFor(() -> {
            // Each poll runs main-looper work up to 100 ms ahead, so delayed posts can fill the
            // adapter. count is a minimum, so a row holding more tiles also passes.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return holder.adapter.getItemCount() >= count;
        });
        return holder;
    }

    /** Taps the position of the home row and gives the screen it opened. */
    static Object tap(MainActivity activity, ChatActivity2.HomeFragment home, int position, int item, int count) throws Exception {
        // position picks the home row, item picks the tile in its horizontal list, and count is
        // how many tiles to wait for first. For example, tap(activity, home, 3, 0, 2) opens the
        // first of two films in the fourth row. The result is whatever fragment ended on top, and
        // callers cast it to the screen they expect.
        MediaJobsTest.row(homeRow(home, position, count).recyclerView, item).itemView.performClick();
        return activity.getLastFragment();
    }

    private static ListItemsFragment loaded(MainActivity activity) throws Exception {
        ListItemsFragment list = (ListItemsFragment) activity.getLastFragment();
        // A list whose first entry is the loadMore placeholder is still loading, so only a first
        // item of another type counts as loaded.
        Screens.waitFor(() -> !list.items.isEmpty() && list.items.get(0).getPresenterType() != PresenterItemType.loadMore);
        return list;
    }

    /**
     * Builds a content item whose link has type action, so tapping its tile runs the named action;
     * the first test passes news, and its tile is expected to open the news list.
     */
    private static JsonObject linkItem(String title, String action) {
        JsonObject link = new JsonObject();
        link.addProperty("type", "action");
        link.addProperty("action", action);
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("image_url", "");
        item.add("link", link);
        return item;
    }

    @Test
    public void homeTabShowsTheServersRowsWhoseItemsAndMoreOpenTheirPages() throws Exception {
        content.vod("films", "v1", "Film One", "A story", "Actors");
        content.vod("films", "v2", "Film Two", "", "");
        content.add("item_link", "links", linkItem("All the news", "news"));
        JsonObject operator = new JsonObject();
        operator.addProperty("operator_id", "o1");
        operator.addProperty("title", "Operator One");
        content.add("operator", "operators", operator);
        content.news("n1", "sport", "Goal", "Late goal", System.currentTimeMillis());
        // With auth1 stored, the launcher gives MainActivity. The channel test stores only
        // oldToken, and its launch gives IntroActivity instead.
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, "viewer-token");
        MainActivity activity = (MainActivity) Screens.launch();
        ChatActivity2.HomeFragment home = home(activity);
        // the banners, then item_link/links, operator/operators and vod_film/films
        Screens.waitFor(() -> home.items.size() == 4);
        // Waits for the operator row at index 2 to show its one tile before reading texts, so the
        // text check does not run ahead of the row's adapter.
        homeRow(home, 2, 1);
        assertTrue(Screens.texts(home.fragmentView).contains("Operator One"));

        // Fourth row, first of two tiles: v1, seeded first, is expected in that slot.
        ContentDetailFragment film = (ContentDetailFragment) tap(activity, home, 3, 0, 2);
        assertEquals("v1", film.item.getId());
        // The detail text arrives after the screen opens, so it is polled.
        Screens.waitFor(() -> Screens.texts(film.fragmentView).contains("A story"));
        activity.onBackPressed();
        // The More link of the films row opens the full list, which is expected to hold both films
        // in seeding order.
        homeRow(home, 3, 2).itemView.findViewById(R.id.textViewMore).performClick();
        ListItemsFragment films = loaded(activity);
        assertEquals(Arrays.asList("v1", "v2"), Arrays.asList(films.items.get(0).getId(), films.items.get(1).getId()));
        activity.onBackPressed();

        // The action link row at index 1 opens a list whose first item is the one seeded news
        // item, n1.
        assertTrue(tap(activity, home, 1, 0, 1) instanceof ListItemsFragment);
        assertEquals("n1", loaded(activity).items.get(0).getId());
    }

    @Test
    public void newsBannerShowsTheCategoriesAndTheMostVisitedEachOpeningItsNews() throws Exception {
        // s1 is one hour old, s2 is one second newer and e1 is one second older. e1 alone has
        // visits (3), and it is the article expected first in the list that opens.
        long start = System.currentTimeMillis() - 3600000;
        content.news("s1", "sport", "Goal", "Late goal", start);
        content.news("s2", "sport", "Transfer", "New player", start + 1000);
        content.news("e1", "economy", "Prices", "Up", start - 1000).visits = 3;
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, "viewer-token");
        MainActivity activity = (MainActivity) Screens.launch();
        ChatActivity2.HomeFragment home = home(activity);
        // First home row, first banner: opens the news screen, whose header holds one button per
        // category.
        ListItemsFragment news = (ListItemsFragment) tap(activity, home, 0, 0, 1);
        Screens.waitFor(() -> news.headerContainer.getChildCount() == 2);
        assertEquals(Arrays.asList("sport", "economy"), Screens.texts(news.headerContainer));
        loaded(activity);
        // The first row's detail must show Up, the text of e1, the oldest but most visited
        // article.
        MediaJobsTest.row(news.recyclerView, 0).itemView.performClick();
        NewsDetailFragment article = (NewsDetailFragment) activity.getLastFragment();
        Screens.waitFor(() -> article.article != null && Screens.texts(article.fragmentView).contains("Up"));
        activity.onBackPressed();

        // The second header button is economy; its list must hold only e1.
        news.headerContainer.getChildAt(1).performClick();
        ListItemsFragment economy = loaded(activity);
        assertEquals(1, economy.items.size());
        assertEquals("e1", economy.items.get(0).getId());
    }

    @Test
    public void myChannelBannerOpensOnesOwnChannelWhoseSurveyPostIsAPoll() throws Exception {
        // The account is registered with an old-version hash, and that same hash is stored as
        // oldToken below, so the launch shows IntroActivity.
        MessengerServer.Account owner = messenger.addOldVersionAccount("989120000091", "old-h9");
        ContentServer.Channel channel = content.channel("top", "vc9", "Cooking", owner);
        content.post(channel, "p1", "Soup", "Hot");
        content.question("q9", "Tea or coffee?", "number", "a", "Tea", "b", "Coffee");
        // p2 gets question q9 and is expected as the first page item with the survey presenter
        // type, even though it was posted after p1.
        content.post(channel, "p2", "Poll", "").question = content.question("q9");
        AppPreferences.getInstance().put(AppPreferences.Key.oldToken, "old-h9");
        IntroActivity intro = (IntroActivity) Screens.launch();
        intro.findViewById(R.id.buttonLogin).performClick();
        // Login finishes asynchronously, so the started intent is read only once it exists;
        // Screens.start then builds MainActivity from it.
        Screens.waitFor(() -> Shadows.shadowOf(intro).peekNextStartedActivity() != null);
        MainActivity activity = (MainActivity) Screens.start(Shadows.shadowOf(intro).getNextStartedActivity());
        ChatActivity2.HomeFragment home = home(activity);
        // no news held: the first banner is one's own channel
        tap(activity, home, 0, 0, 1);
        Screens.waitFor(() -> activity.getLastFragment() instanceof PostListFragment2);
        PostListFragment2 page = (PostListFragment2) activity.getLastFragment();
        Screens.waitFor(() -> page.channel != null && page.items.size() >= 2);
        assertEquals(PresenterItemType.vChannelItemSurvay, page.items.get(0).getPresenterType());
        QuestionPresenter.QuestionViewHolder poll = (QuestionPresenter.QuestionViewHolder) MediaJobsTest.row(page.recyclerView, 0);
        assertTrue(Screens.texts(poll.itemView).contains("Tea or coffee?"));
        ((ViewGroup) poll.itemView.findViewById(R.id.selectionContainer)).getChildAt(1).performClick();
        Screens.waitFor(() -> content.question("q9").count("b") == 1);

        ((VirtualChannelHeaderPresenter.VirtualChannelHeaderHolder) page.headerContainer.getChildAt(0).getTag()).descriptionView.performClick();
        assertTrue(activity.getLastFragment() instanceof EditBioFragment);
    }

    @Test
    public void storeHomeOpensTheAppsTheShowsScreensAndThePayList() throws Exception {
        // One app and a two-amount pay list keyed topup, so home shows exactly two rows: the
        // banners and the apps.
        content.store.app("h1", "Notes", "example.notes", 10);
        content.store.payLists.put("topup", Arrays.asList("10000", "20000"));
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, "viewer-token");
        MainActivity activity = (MainActivity) Screens.launch();
        ChatActivity2.HomeFragment home = home(activity);
        Screens.waitFor(() -> home.items.size() == 2);
        AppDetailFragment app = (AppDetailFragment) tap(activity, home, 1, 0, 1);
        Screens.waitFor(() -> Screens.texts(app.fragmentView).contains("Notes"));
        activity.onBackPressed();

        // The banner row has five tiles. The first four must open these screens in this order, and
        // each one is closed with back before the next tap.
        Class<?>[] screens = {KhnClubFragment.class, EstimateRankFragment.class, ParticipateFragment.class, GuestInviteFragment.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], tap(activity, home, 0, i, 5).getClass());
            activity.onBackPressed();
        }
        // The fifth banner tile opens the pay list.
        tap(activity, home, 0, 4, 5);
        ListItemsFragment payList = loaded(activity);
        // A layout pass on each poll binds the recycler rows, so the amounts become visible texts.
        Screens.waitFor(() -> {
            Screens.layout(activity);
            return Screens.texts(payList.recyclerView).containsAll(Arrays.asList("10000", "20000"));
        });
        // the list came whole: the end of the list asks no more
        for (int i = 0; i < 30; i++) {
            // Thirty layout passes 10 ms apart let any end-of-list handling run; the item count
            // staying at 2 shows nothing more was loaded.
            Thread.sleep(10);
            Screens.layout(activity);
        }
        assertEquals(2, payList.items.size());
    }

    @Test
    public void oneHomePageOfBothStandInsOpensAContentItemTheNewsTheClubAndAnAppWithItsComments() throws Exception {
        content.vod("films", "v1", "Film One", "A story", "Actors");
        content.news("n1", "sport", "Goal", "Late goal", System.currentTimeMillis());
        StoreSportServer.App notes = content.store.app("h2", "Notes", "example.notes", 10);
        content.store.comment(notes, "Sara", 5, "Handy");
        // auth1 holds a token the store server issued for this phone, and home is then expected to
        // show three rows.
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, content.store.signIn("989120000002"));
        MainActivity activity = (MainActivity) Screens.launch();
        ChatActivity2.HomeFragment home = home(activity);
        // the banners (news, club, rank estimate, sign-up, guest), vod_film/films, then the apps
        Screens.waitFor(() -> home.items.size() == 3);
        ContentDetailFragment film = (ContentDetailFragment) tap(activity, home, 1, 0, 1);
        Screens.waitFor(() -> Screens.texts(film.fragmentView).contains("A story"));
        activity.onBackPressed();
        // Banner 0 of the five is news, whose list must start with n1.
        assertTrue(tap(activity, home, 0, 0, 5) instanceof ListItemsFragment);
        assertEquals("n1", loaded(activity).items.get(0).getId());
        activity.onBackPressed();
        KhnClubFragment club = (KhnClubFragment) tap(activity, home, 0, 1, 5);
        // The club screen's text is polled for a line ending the label with the value 1 on the
        // next line.
        Screens.waitFor(() -> Screens.texts(club.fragmentView).contains("رتبه\n1"));
        activity.onBackPressed();

        // The third row holds the apps. The comments load after the detail screen, so a layout
        // pass runs on each poll until the commenter's name and text appear.
        AppDetailFragment app = (AppDetailFragment) tap(activity, home, 2, 0, 1);
        Screens.waitFor(() -> {
            Screens.layout(activity);
            return Screens.texts(app.fragmentView).containsAll(Arrays.asList("Notes", "Sara", "Handy"));
        });
    }
}
