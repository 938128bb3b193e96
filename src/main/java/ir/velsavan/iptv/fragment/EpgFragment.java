/*
 * Builds a broadcast schedule screen from one page request and one list request per selection. The
 * page request supplies channels and available dates, which become two picker lists, and the main
 * recycler view shows the episodes for the picked channel and date. selectedChannel and
 * selectedDate are the shared state: loadEpg picks their starting values, picker clicks change
 * them, and every change goes through loadChannelPrograms, which scrolls both pickers and fetches
 * the episodes. A failed page request shows the retry view, and hideRetry reloads the page.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.DatesPresenter;
import ir.velsavan.iptv.cells.TvChannelPresenter;
import ir.velsavan.iptv.cells.TvEpisodePresenter;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.EPGListInput;
import ir.velsavan.iptv.model.EPGListTVOutput;
import ir.velsavan.iptv.model.GetEPGPageOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.RecyclerViewListObject;
import ir.velsavan.iptv.model.TVChannelAbs;
import ir.velsavan.iptv.model.TimeObject;
import ir.velsavan.iptv.model.TvEpisodeObjectAbs;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

import retrofit2.Call;
import retrofit2.Response;

public class EpgFragment extends PresenterFragment {
    private DatesPresenter.DatesHolder dateListHolder;
    private DatesPresenter.DatesHolder channelListHolder;
    /**
     * Set by loadEpg; setupLists and loadChannelPrograms read its lists, so both need a successful
     * page response first.
     */
    GetEPGPageOutput epgPage;
    /**
     * May start as a channel given by the caller; loadEpg replaces it with the instance from the
     * response whose channel_id matches.
     */
    public TVChannelAbs selectedChannel = null;
    public TimeObject selectedDate = null;


    public EpgFragment(TVChannelAbs selectedChannel) {
        this.selectedChannel = selectedChannel;
        swipeBackEnabled = false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_epg;
    }

    @Override
    protected void findViews() {
        super.findViews();

    }


    @Override
    protected void initViews() {
        super.initViews();

        recyclerView.clearAnimation();
        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.backgroundColorGrey));
        setVerticalLayout();

        // Episode-row clicks are handed to a new LinkPresenter each time, with this screen as the
        // fragment.
        ItemEventHandler onPresenterItemClickListener = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder viewHolder) {
                LinkPresenter presenter = new LinkPresenter();
                presenter.handleClick(baseFragment, viewHolder);
            }
        };
        // Returns the single TvEpisodePresenter for tv_episode items and defers every other type
        // to the shared DefaultPresenterFactory.
        PresenterFactory episodePresenterFactory = new PresenterFactory() {
            TvEpisodePresenter episodePresenter = new TvEpisodePresenter(context);
            ir.velsavan.iptv.presenter.DefaultPresenterFactory presenterFactory =
                    ir.velsavan.iptv.presenter.DefaultPresenterFactory.getInstance(context);

            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterItemType) {
                if (presenterItemType == PresenterItemType.tv_episode) {
                    return episodePresenter;
                }

                return presenterFactory.getPresenter(presenterItemType);
            }
        };

        // The adapter wraps the inherited items list, which loadChannelPrograms clears and refills
        // before notifying it.
        adapter = new PresenterAdapter(context, items, episodePresenterFactory, onPresenterItemClickListener, null);
        recyclerView.setAdapter(adapter);

        actionBarHelper.setupGreyTitle((Activity) context, "جدول پخش");

        loadEpg();
    }

    public void loadEpg() {
        ApiClient.getInstance().getEpgPage(new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                epgPage = ((GetEPGPageOutput) response.body());
                // If either list is null or empty, nothing is built and no retry view is shown.
                if (epgPage.tv_channels == null || epgPage.avail_dates == null || epgPage.avail_dates.size() == 0 || epgPage.tv_channels.size() == 0) {
                    return;
                }

                // Matching is by channel_id, and the list's own instance replaces selectedChannel.
                // That lets indexOf in loadChannelPrograms find it and makes its selected flag the
                // one the picker shows. With no match, the caller's object is kept unflagged.
                if (selectedChannel != null) {
                    for (TVChannelAbs tvChannel : epgPage.tv_channels) {
                        if (tvChannel.channel_id.equals(selectedChannel.channel_id)) {
                            tvChannel.presenterIsSelected = true;
                            selectedChannel = tvChannel;
                        }
                    }
                }

                // Each date whose fa_date occurs inside current_time.fa_date is flagged as
                // selected and as today. If several match, all are flagged but selectedDate ends
                // on the last.
                for (TimeObject item : epgPage.avail_dates) {
                    if (epgPage.current_time.fa_date.contains(item.fa_date)) {
                        item.presenterIsSelected = true;
                        selectedDate = item;
                        selectedDate.isToday = true;
                    }
                }
                // With no date matching the current time, the first available date is selected.
                if (selectedDate == null) {
                    epgPage.avail_dates.get(0).presenterIsSelected = true;
                    selectedDate = epgPage.avail_dates.get(0);
                }

                // With no channel given, or none matched, the first channel in the response is
                // selected.
                if (selectedChannel == null) {
                    epgPage.tv_channels.get(0).presenterIsSelected = true;
                    selectedChannel = epgPage.tv_channels.get(0);
                }


                setupLists();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showRetry();
            }
        });
    }

    /**
     * Hiding the retry view doubles as the retry action, so it requests the whole page again.
     */
    @Override
    public void hideRetry() {
        super.hideRetry();

        loadEpg();
    }

    /**
     * Needs both picker holders, epgPage and both selections to be set, so it is first called at
     * the end of setupLists.
     */
    void loadChannelPrograms() {
        // Failures while scrolling a picker are swallowed so the episode request below is still
        // sent.
        try {
            channelListHolder.recyclerView.getLayoutManager().scrollToPosition(epgPage.tv_channels.indexOf(selectedChannel));
        } catch (Exception ignore) {
        }
        try {
            dateListHolder.recyclerView.getLayoutManager().scrollToPosition(epgPage.avail_dates.indexOf(selectedDate));
        } catch (Exception ignore) {
        }
        progressBarContainer.setVisibility(View.VISIBLE);
        // The request is keyed by the selected channel's channel_id and the selected date's
        // fa_date.
        ApiClient.getInstance().getEpgList(new EPGListInput(selectedChannel.channel_id, selectedDate.fa_date), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                EPGListTVOutput listTVOutput = ((EPGListTVOutput) response.body());
                // The episode list replaces the previous selection's rows rather than adding to
                // them.
                items.clear();
                items.addAll(listTVOutput.list);
                adapter.notifyDataSetChanged();

                // scroll to the episode now playing, keeping the one before it in view
                for (int i = 0; i < listTVOutput.list.size(); i++) {
                    // Stops at the first playing episode. The index passed is i - 1 only when i >
                    // 0. For example, playing at 5 passes 4, at 1 passes 0, at 0 passes 0.
                    boolean found = false;
                    if (listTVOutput.list.get(i).getStatusType() == TvEpisodeObjectAbs.StatusType.playing) {
                        if (i > 0) {
                            recyclerView.getLayoutManager().scrollToPosition(i - 1);
                        } else {
                            recyclerView.getLayoutManager().scrollToPosition(i);
                        }
                        found = true;
                    }
                    if (found) {
                        break;
                    }
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                // Clearing on failure keeps the previous selection's episodes from showing under
                // the new channel or date.
                items.clear();
                adapter.notifyDataSetChanged();
                ToastUtils.showLongToast(context, "خطا در اتصال به اینترنت");
            }
        });
    }

    /**
     * Builds the channel picker, then the date picker, adding them to linearLayout in that order,
     * and finally loads episodes for the starting selection.
     */
    private void setupLists() {

        /**
         * channel list
         */
        ListInput listInput = new ListInput(epgPage.tv_channels);
        // Channel items get the shared TvChannelPresenter; every other type falls back to the
        // DefaultPresenterFactory singleton.
        RecyclerViewListObject recyclerViewListObject = new RecyclerViewListObject(listInput, new ir.velsavan.iptv.presenter.abstracts.PresenterFactory() {
            TvChannelPresenter channelPresenter = new TvChannelPresenter(context);
            ir.velsavan.iptv.presenter.DefaultPresenterFactory presenterFactory =
                    ir.velsavan.iptv.presenter.DefaultPresenterFactory.getInstance(context);

            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterItemType) {
                if (presenterItemType == PresenterItemType.tv_channel) {
                    return channelPresenter;
                }
                return presenterFactory.getPresenter(presenterItemType);
            }
        },baseFragment);
        recyclerViewListObject.hasLoadMore = false;
        // Channel items are drawn 8dp shorter than the height ScreenUtils computes for this list.
        recyclerViewListObject.itemHeight = ScreenUtils.getItemHeight(context, listInput) - AndroidUtilities.dp(8);
        recyclerViewListObject.hastTitle = false;
        recyclerViewListObject.isSaveSelected = true;

        // A channel click changes only the channel; the selected date is kept, and the episodes
        // reload.
        recyclerViewListObject.onPresenterItemClickListener = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder viewHolder) {
                TVChannelAbs channelAbs = (TVChannelAbs) viewHolder.item;
                selectedChannel = channelAbs;
                loadChannelPrograms();
            }
        };

        channelListHolder =
                (DatesPresenter.DatesHolder) new DatesPresenter(context).createAndBind(recyclerViewListObject);
        linearLayout.addView(channelListHolder.itemView);


        /**
         * dates list
         */
        listInput = new ListInput(epgPage.avail_dates);
        // The date list uses a new DefaultPresenterFactory instead of the shared instance, with no
        // presenter override.
        recyclerViewListObject = new RecyclerViewListObject(listInput, new ir.velsavan.iptv.presenter.DefaultPresenterFactory(context),baseFragment);
        recyclerViewListObject.hasLoadMore = false;
        recyclerViewListObject.itemHeight = ScreenUtils.getItemHeight(context, listInput);
        recyclerViewListObject.hastTitle = false;
        recyclerViewListObject.isSaveSelected = true;

        // A date click changes only the date; the selected channel is kept, and the episodes
        // reload.
        recyclerViewListObject.onPresenterItemClickListener = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder viewHolder) {
                TimeObject tvChannelAbs = (TimeObject) viewHolder.item;
                selectedDate = tvChannelAbs;
                loadChannelPrograms();
            }
        };

        dateListHolder =
                (DatesPresenter.DatesHolder) new DatesPresenter(context).createAndBind(recyclerViewListObject);
        linearLayout.addView(dateListHolder.itemView);

        // Called only after both holders exist, since loadChannelPrograms scrolls both of them.
        loadChannelPrograms();
    }

}
