/*
 * Checks InstaContactFragment's follower paging against the test messenger server. Each test seeds
 * pages and follows on the server, logs in with a token, presents a fragment for one page id, and
 * then drives the main looper through Screens.waitFor and Screens.layout. Scrolling to the end and
 * laying out triggers the next page. The checks cover page size, list order, the end of the list,
 * the empty layout and a retry after a failed load.
 */
package ir.velsavan.iptv;

import android.view.View;

import ir.velsavan.iptv.cells.LoadMorePresenter;
import ir.velsavan.iptv.fragment.InstaContactFragment;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.LoadMoreItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.MessengerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * PresenterFragment's paging on a list that ListItemLoader fetches from the stand-in server: a
 * page of followers, the next page on reaching the end, the empty state, and a retry after an
 * error.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterFragmentPagingTest {

    /**
     * Counts only profile rows, leaving out the load-more row the fragment appends.
     */
    private static long profiles(InstaContactFragment fragment) {
        return fragment.items.stream().filter(i -> i.getPresenterType() == PresenterItemType.instaProfile).count();
    }

    /**
     * Presents a follower list for the given page id, which the server may not know yet.
     */
    private InstaContactFragment open(MainActivity activity, String pageId) {
        InstaContactFragment fragment = new InstaContactFragment(InstaContactFragment.TypeEnum.Follower, new InstaProfileObject(pageId));
        activity.presentFragment(fragment);
        return fragment;
    }

    @Test
    public void followersLoadPageByPageUntilTheEnd() throws Exception {
        MessengerServer server = Screens.messenger();
        MessengerServer.Page page = server.page("paging-page", "paging");
        // 25 followers give a full first page of 20 and a second page of 5.
        for (int i = 0; i < 25; i++) {
            server.follow(server.page("fan" + i, "fan" + i), page);
        }
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, "token");
        MainActivity activity = (MainActivity) Screens.launch();
        InstaContactFragment fragment = open(activity, "paging-page");
        Screens.waitFor(() -> profiles(fragment) == 20);
        // After the first page, a load-more row sits at the end of the list.
        assertEquals(PresenterItemType.loadMore, fragment.items.get(fragment.items.size() - 1).getPresenterType());

        fragment.recyclerView.scrollToPosition(fragment.items.size() - 1);
        // Binding the last row in a layout pass is what starts the next request.
        Screens.layout(activity);
        Screens.waitFor(() -> profiles(fragment) == 25);
        // Index 24 shows that the profiles fill the list from index 0 in follow order, with no
        // header row.
        assertEquals("fan24", fragment.items.get(24).getId());

        fragment.recyclerView.scrollToPosition(fragment.items.size() - 1);
        Screens.layout(activity);
        // A third scroll to the end finds nothing more, and the load-more row is removed rather
        // than left loading.
        Screens.waitFor(() -> fragment.items.get(fragment.items.size() - 1).getPresenterType() != PresenterItemType.loadMore);
        assertEquals(25, fragment.items.size());
    }

    @Test
    public void emptyListShowsNotFoundAndAFailedLoadCanBeRetried() throws Exception {
        MessengerServer server = Screens.messenger();
        server.page("lonely-page", "lonely");
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, "token");
        MainActivity activity = (MainActivity) Screens.launch();
        InstaContactFragment empty = open(activity, "lonely-page");
        // A known page with no followers shows notFoundLayout instead of rows.
        Screens.waitFor(() -> empty.notFoundLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, profiles(empty));

        InstaContactFragment failing = open(activity, "not-yet-page");
        // Loading a page id the server does not know fails, leaving a single load-more row that is
        // not loading, which is the retry state.
        Screens.waitFor(() -> failing.items.size() == 1 && !((LoadMoreItem) failing.items.get(0)).isLoading);
        // The page and a follower are created only after the failure, so the retry has something
        // to find.
        server.follow(server.page("late-fan", "late"), server.page("not-yet-page", "notyet"));
        // A layout pass binds the load-more row, so that its view holder exists for the click.
        Screens.layout(activity);
        ((LoadMorePresenter.LoadMoreViewHolder) failing.recyclerView.findViewHolderForAdapterPosition(0)).moreText.performClick();
        // The retry replaces the load-more row with the single follower, and the empty layout
        // stays hidden.
        Screens.waitFor(() -> profiles(failing) == 1);
        assertFalse(failing.notFoundLayout.getVisibility() == View.VISIBLE);
        assertTrue(failing.items.get(0).getId().equals("late-fan"));
    }
}
