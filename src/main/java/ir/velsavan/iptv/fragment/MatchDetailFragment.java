/*
 * Shows one match: a fixed header built from the compact match passed in, and below it a set of
 * tabs built from the full match record. initViews sets up the header and then calls loadMatch.
 * Its response stores the record in match and calls loadTabs, which reads match and must run only
 * after it is set. Each tab is a MatchNewsListFragment that is created and has its view built
 * here, then handed to MatchTabPresenter together with the tab names.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.MatchCompactPresenter;
import ir.velsavan.iptv.cells.MatchTabPresenter;
import ir.velsavan.iptv.model.GetMatchInput;
import ir.velsavan.iptv.model.GetMatchOutput;
import ir.velsavan.iptv.model.Match2Player;
import ir.velsavan.iptv.model.MatchCompactObject;
import ir.velsavan.iptv.model.MatchEventObject;
import ir.velsavan.iptv.model.MatchObject;
import ir.velsavan.iptv.model.MatchPlayerObject;
import ir.velsavan.iptv.model.TabListObject;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.Rubika.ui.ActionBar.BaseFragment;

import retrofit2.Call;
import retrofit2.Response;

public class MatchDetailFragment extends PresenterFragment {

    /**
     * The full match record, null until loadMatch succeeds. loadTabs reads it without a null
     * check.
     */
    private MatchObject match;
    /**
     * The summary given by the caller. It supplies the header content and the id used for the
     * detail and news requests.
     */
    private MatchCompactObject compactMatch;

    /**
     * Takes the summary row that was tapped. Everything in this screen is keyed by its id.
     */
    public MatchDetailFragment(MatchCompactObject compactMatch) {
        this.compactMatch = compactMatch;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_recycler_with_header_fix_linear;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupActionBar();
        swipeBackEnabled = false;
        setVerticalLayout();
        // This screen starts with the progress view hidden. loadMatch shows it when the request
        // starts.
        progressBarContainer.setVisibility(View.INVISIBLE);

        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.grey_300));

        ItemEventHandler loadMoredListener = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder imageItemHolder) {
            }
        };

        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
            }
        };


        // Match rows get a MatchCompactPresenter, and every other type goes to the shared
        // DefaultPresenterFactory.
        PresenterFactory presenterFactory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterItemType) {

                ItemPresenter itemPresenter = null;
                if (presenterItemType == PresenterItemType.gameObject) {
                    itemPresenter = new MatchCompactPresenter(context);

                } else {
                    DefaultPresenterFactory defaultPresenterFactory = DefaultPresenterFactory.getInstance(context);
                    itemPresenter = defaultPresenterFactory.getPresenter(presenterItemType);
                    return itemPresenter;
                }
                return itemPresenter;
            }
        };


        adapter = new PresenterAdapter(context, items, presenterFactory, loadMoredListener, loadMoreListener);
        adapter.hasMore = false;
        recyclerView.setAdapter(adapter);

        setupHeader();
        loadMatch();

    }

    /**
     * Binds the compact match into a header-mode MatchCompactPresenter and sizes the header
     * container to the height that presenter computes. Without this sizing the container would not
     * match the bound view.
     */
    private void setupHeader() {
        if (headerContainer != null) {


            MatchCompactPresenter match2Presenter = new MatchCompactPresenter(context);
            match2Presenter.isHeader = true;
            MatchCompactPresenter.MatchCompactViewHolder holder = (MatchCompactPresenter.MatchCompactViewHolder) match2Presenter.createAndBind(compactMatch);
            headerContainer.addView(holder.itemView);
            headerContainer.getLayoutParams().height = match2Presenter.computeImageHeight();
        }
    }

    /**
     * Builds the tabs in a fixed order: news, live report, statistics, players. Only the news tab
     * is always present. Each of the others appears only when match has data for it. The last tab
     * added is selected initially, so a match with lineups opens on the players tab and one with
     * only news opens on news.
     */
    public void loadTabs() {
        if (linearLayout != null) {
            ArrayList<String> tabNames = new ArrayList<>();
            ArrayList<BaseFragment> fragments = new ArrayList<>();
            BaseFragment fragment = null;
            tabNames.add("اخبار");
            fragment = new MatchNewsListFragment(compactMatch, "news");
            fragment.createView(context);
            fragments.add(fragment);


            // Keeps the events whose type passes the filter below. For example, types 0, 4, 6, 7
            // and 9 are kept, and types 5 and 8 are skipped.
            if (match.events != null) {
                ArrayList<MatchEventObject> goalEvents = new ArrayList<>();
                for (MatchEventObject matchEventObject : match.events) {
                    // only event types below 5 and types 6, 7 and 9 are shown in the live report
                    if (matchEventObject.type >= 5 && matchEventObject.type != 9 && matchEventObject.type != 6 && matchEventObject.type != 7) {
                        continue;
                    }
                    goalEvents.add(matchEventObject);
                }
                if (goalEvents.size() > 0) {
                    tabNames.add("گزارش زنده");
                    // Sorted newest first by EventTimeComparator. The host and guest team ids are
                    // passed on so the event rows can tell the two sides apart.
                    Collections.sort(goalEvents, new EventTimeComparator());
                    fragment = new MatchNewsListFragment(goalEvents);
                    ((MatchNewsListFragment) fragment).hostTeamId = match.host_team.id;
                    ((MatchNewsListFragment) fragment).guestTeamId = match.guest_team.id;
                    fragment.createView(context);
                    fragments.add(fragment);
                }
            }
            boolean isHaveStaticsTab = false;
            // Full-time statistics are preferred. First-half statistics are used only when there
            // are no full-time statistics, and the tab is left out when neither exists.
            if (match.statistics != null && match.statistics.full_time != null) {
                fragment = new MatchNewsListFragment(match.statistics.full_time);
                isHaveStaticsTab = true;
            } else if (match.statistics != null && match.statistics.first_half != null) {
                fragment = new MatchNewsListFragment(match.statistics.first_half);
                isHaveStaticsTab = true;
            }
            if (isHaveStaticsTab) {
                tabNames.add("آمار");
                fragment.createView(context);
                fragments.add(fragment);
            }

            // Collects only the lineup entries with status 1, in list order, for the host and then
            // for the guest.
            ArrayList<MatchPlayerObject> hostPlayerArrayList = new ArrayList<>();
            if (match.host_lineup != null) {
                for (int i = 0; i < match.host_lineup.size(); i++) {
                    if (match.host_lineup.get(i).status == 1)
                        hostPlayerArrayList.add(match.host_lineup.get(i).player);
                }
            }
            ArrayList<MatchPlayerObject> guestPlayerArrayList = new ArrayList<>();
            if (match.guest_lineup != null) {
                for (int i = 0; i < match.guest_lineup.size(); i++) {
                    if (match.guest_lineup.get(i).status == 1)
                        guestPlayerArrayList.add(match.guest_lineup.get(i).player);
                }
            }

            // pairs host and guest starters row by row
            ArrayList<Match2Player> match2Players = new ArrayList<>();
            // A row is added only while both sides have a player at that index, so the row count
            // is the smaller of the two counts. For example, 11 host starters and 10 guest
            // starters give 10 rows, and the eleventh host starter is dropped.
            for (int i = 0; i < hostPlayerArrayList.size(); i++) {
                Match2Player match2Player = new Match2Player();
                if (i < guestPlayerArrayList.size()) {
                    match2Player.hostPlayer = hostPlayerArrayList.get(i);
                    match2Player.guestPlayer = guestPlayerArrayList.get(i);
                    match2Players.add(match2Player);
                }
            }
            if (match2Players.size() > 0) {
                tabNames.add("بازیکن ها");
                fragment = new MatchNewsListFragment(match2Players);
                fragment.createView(context);
                fragments.add(fragment);
            }

            TabListObject tabListObject = new TabListObject();
            tabListObject.tabNames = tabNames;
            // tabNames always holds at least the news tab, so this index is never negative.
            tabListObject.selectedName = tabNames.get(tabNames.size() - 1);
            tabListObject.fragments = fragments;
            MatchTabPresenter presenter = new MatchTabPresenter(context);
            MatchTabPresenter.MatchTabHolder holder = (MatchTabPresenter.MatchTabHolder) presenter.createAndBind(tabListObject);
            linearLayout.addView(holder.itemView);
        }
    }

    private void setupActionBar() {
        actionBarHelper.clearMainViews();
        actionBarHelper.setupGreyTitle((Activity) context, "بازگشت");
    }

    /**
     * Fetches the full match by the compact match id. A missing body, result or data shows the
     * retry view instead of tabs.
     */
    public void loadMatch() {
        retryLayout.setVisibility(View.INVISIBLE);
        progressBarContainer.setVisibility(View.VISIBLE);

        GetMatchInput input = new GetMatchInput(compactMatch.id);
        ApiClient.getInstance().getMatch(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                GetMatchOutput getMatchOutput = (GetMatchOutput) response.body();
                if (getMatchOutput == null || getMatchOutput.result == null || getMatchOutput.result.data == null) {
                    showRetry();
                    return;
                }
                match = getMatchOutput.result.data;
                loadTabs();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                showRetry();

            }
        });
    }

    /**
     * Orders match events by their time field, latest first. compare casts both arguments to
     * MatchEventObject, so it only suits lists of events.
     */
    public class EventTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((MatchEventObject) (o1), (MatchEventObject) (o2));
        }

        // latest events first
        public int compareByTime(MatchEventObject matchEventObject1, MatchEventObject matchEventObject2) {
            // Returns 1 when the first time is earlier, which places later events first. For
            // example, times 10, 45 and 30 sort to 45, 30, 10, and equal times keep a 0 result.
            return matchEventObject1.time < matchEventObject2.time ? 1 : matchEventObject1.time == matchEventObject2.time ? 0 : -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void hideRetry() {
        loadMatch();
    }

    @Override
    protected void loadItems() {

    }
}
