/*
 * A single list screen used for every tab of a match and for the match news list. The constructor
 * used decides what fills the list. A single item is used for statistics, and a list of ready-made
 * items is used for events or player pairs. A compact match with a tab type triggers a news
 * request. With none of these, the not-found view is shown. initViews builds the adapter with a
 * factory that maps each item type to its presenter, and then fills items from whichever source
 * was set. A tap on a news row opens MatchNewsDetailFragment for that news item.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.Match2PlayerPresenter;
import ir.velsavan.iptv.cells.MatchCompactPresenter;
import ir.velsavan.iptv.cells.MatchEventPresenter;
import ir.velsavan.iptv.cells.MatchNewsPresenter2;
import ir.velsavan.iptv.cells.StatisticsPresenter;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.model.GetMatchNewsListInput;
import ir.velsavan.iptv.model.GetMatchNewsListOutput;
import ir.velsavan.iptv.model.MatchCompactObject;
import ir.velsavan.iptv.model.MatchNewsCompactObject;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MatchNewsListFragment extends PresenterFragment {

    public MatchCompactObject compactMatch;
    public String tabType;
    /**
     * Set by the creator after construction and before createView. The factory below copies these
     * ids into each event presenter, so they must be assigned before the list binds.
     */
    public String hostTeamId;
    public String guestTeamId;

    /**
     * singleItem takes precedence over eventItems, and eventItems over compactMatch.
     */
    PresenterItem singleItem;
    ArrayList<? extends PresenterItem> eventItems;

    /**
     * Used for a tab that shows one item, such as a statistics block.
     */
    public MatchNewsListFragment(PresenterItem item) {
        singleItem = item;
    }

    /**
     * Used for the news tab. The list is fetched only when tabType equals "news".
     */
    public MatchNewsListFragment(MatchCompactObject compactMatch, String tabType) {
        this.compactMatch = compactMatch;
        this.tabType = tabType;
    }

    /**
     * Used for tabs whose items are already built, such as match events or paired players.
     */
    public MatchNewsListFragment(ArrayList<? extends PresenterItem> matchEventObjects) {
        eventItems = matchEventObjects;
    }


    public MatchNewsListFragment() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_just_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();

        swipeBackEnabled = false;
        progressBarContainer.setVisibility(View.INVISIBLE);
        setVerticalLayout();
        // Sets the list width explicitly to the full screen width instead of leaving it to the
        // layout.
        recyclerView.getLayoutParams().width = ScreenUtils.getScreenWidth((Activity) context);
        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.grey_300));


        ItemEventHandler loadMoredListener = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder imageItemHolder) {
                // Only news rows open a detail screen, and only when a compact match is available
                // to name the teams. Taps on other row types do nothing.
                if (imageItemHolder.item.getPresenterType() == PresenterItemType.matchNews && compactMatch != null) {
                    MatchNewsDetailFragment matchNewsDetailFragment = new MatchNewsDetailFragment(compactMatch, (MatchNewsCompactObject) imageItemHolder.item);
                    ((MainActivity) context).presentFragment(matchNewsDetailFragment);
                }

            }
        };

        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
            }
        };


        // Maps each item type to the presenter for one tab: match, statistics, event, player pair
        // or news. Any other type goes to the shared DefaultPresenterFactory.
        PresenterFactory presenterFactory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterItemType) {

                ItemPresenter itemPresenter = null;
                if (presenterItemType == PresenterItemType.gameObject) {
                    itemPresenter = new MatchCompactPresenter(context);

                }
                else if (presenterItemType == PresenterItemType.matchStatistics) {
                    itemPresenter = new StatisticsPresenter(context);

                }
                else if (presenterItemType == PresenterItemType.matchEvent) {
                    MatchEventPresenter matchEventPresenter= new MatchEventPresenter(context);
                    // The host id goes in as teamId and the guest id as secondaryLabel, presumably
                    // so each event can be drawn on its team's side.
                    matchEventPresenter.teamId = hostTeamId;
                    matchEventPresenter.secondaryLabel = guestTeamId;
                    itemPresenter = matchEventPresenter;

                }
                else if (presenterItemType == PresenterItemType.matchTwoPlayer) {
                    itemPresenter = new Match2PlayerPresenter(context);

                }
                else if (presenterItemType == PresenterItemType.matchNews) {
                    itemPresenter = new MatchNewsPresenter2(context);

                }
                else {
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

        // An empty eventItems list falls through to the next branch. When compactMatch is set but
        // tabType is not "news", nothing is loaded.
        if (singleItem != null) {
            items.add(singleItem);
            adapter.notifyDataSetChanged();
        } else if (eventItems != null && eventItems.size() > 0) {
            items.addAll(eventItems);
            adapter.notifyDataSetChanged();
        } else if (compactMatch != null) {
            if (tabType != null && tabType.equals("news"))
                loadMatchNews();
        } else {
            notFoundLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Fetches the news summaries for compactMatch and appends them to items. Both an empty
     * response and a failed call show the not-found view rather than a retry view.
     */
    private void loadMatchNews() {
        notFoundLayout.setVisibility(View.INVISIBLE);
        progressBarContainer.setVisibility(View.VISIBLE);
        // Cleared so a repeated call does not append to the previous results.
        items.clear();
        GetMatchNewsListInput input = new GetMatchNewsListInput(compactMatch.id);
        ApiClient.getInstance().getMatchNewsList(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                GetMatchNewsListOutput matchNewsListOutput = (GetMatchNewsListOutput) response.body();
                if (matchNewsListOutput != null && matchNewsListOutput.result != null && matchNewsListOutput.result.data != null && matchNewsListOutput.result.data.size() > 0) {
                    items.addAll(matchNewsListOutput.result.data);
                } else {
                    notFoundLayout.setVisibility(View.VISIBLE);
                }
                // Notified in both branches, so the list redraws even when nothing was added.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void hideRetry() {
        // The retry action delegates to loadItems, which has an empty body in this class.
        loadItems();
    }

    @Override
    protected void loadItems() {

    }
}
