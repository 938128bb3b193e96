/*
 * Shows the match dates fetched from the server above a list of matches for the selected date.
 * initViews calls loadDates. Its response marks today's entry, picks a default selectedDate,
 * builds the date list in linearLayout through setupDateList, and then calls
 * loadSelectedDateMatches. Tapping a date changes selectedDate and goes through the same path into
 * loadMatches, which fills the shared items list shown by the PresenterAdapter. pendingCall is the
 * state shared between requests: a newer date choice cancels the older match request, and that
 * request's late response is ignored.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.DatesPresenter;
import ir.velsavan.iptv.cells.MatchCompactPresenter;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.GetMatchDatesOutput;
import ir.velsavan.iptv.model.GetMatchListInput;
import ir.velsavan.iptv.model.GetMatchListOutput;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.RecyclerViewListObject;
import ir.velsavan.iptv.model.TimeObject;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.Rubika.messenger.AndroidUtilities;

import retrofit2.Call;
import retrofit2.Response;

public class MatchDatesFragment extends PresenterFragment {
    private DatesPresenter.DatesHolder dateHolder;
    /**
     * Set in three ways: by markToday to today's entry, to the first returned date when no today
     * entry exists, or by a tap in the date list. loadSelectedDateMatches reads it to build the
     * request date.
     */
    public TimeObject selectedDate = null;

    /**
     * The match-list request still in flight, if any. loadMatches cancels it before starting a new
     * one, and the callbacks reset it to null once an uncanceled call finishes.
     */
    Call pendingCall;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupActionBar();
        swipeBackEnabled = false;
        setVerticalLayout();

        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.grey_300));

        loadDates();

        // Taps on match rows are accepted but do nothing in this screen.
        ItemEventHandler loadMoredListener = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder imageItemHolder) {

            }
        };

        // Paging only logs, because adapter.hasMore is set to false below and all matches for a
        // date arrive in one response.
        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                AppLogger.log("ContactFragment", "loadMore: ");
            }
        };


        // Match rows (gameObject) get a MatchCompactPresenter, and every other item type is
        // delegated to the shared DefaultPresenterFactory instance.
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

    }

    /**
     * Builds the date list once dates arrive. It is skipped when the layout has no linearLayout.
     * Each row is 40dp high, has no title or paging, and keeps its selected state, so the
     * presenterIsSelected flags set by loadDates and markToday show as the initial highlight.
     */
    private void setupDateList(ArrayList<TimeObject> times) {
        if (linearLayout != null) {
            listInput = new ListInput(times);
            RecyclerViewListObject listObject = new RecyclerViewListObject(listInput, new DefaultPresenterFactory(context), baseFragment);
            listObject.hasLoadMore = false;
            listObject.itemHeight = AndroidUtilities.dp(40);
            listObject.hastTitle = false;
            listObject.isSaveSelected = true;
            listObject.onPresenterItemClickListener = new ItemEventHandler() {
                @Override
                public void onItemEvent(ItemPresenter.ItemViewHolder holder) {
                    // The row item is a TimeObject because the list was built from the times
                    // passed in.
                    TimeObject timeObject = (TimeObject) holder.item;
                    selectedDate = timeObject;
                    loadSelectedDateMatches();
                }
            };

            DatesPresenter datesPresenter = new DatesPresenter(context);
            dateHolder = (DatesPresenter.DatesHolder) datesPresenter.createAndBind(listObject);
            linearLayout.addView(dateHolder.itemView);
        }
    }

    /**
     * Turns selectedDate into the request date and hands it to loadMatches.
     */
    private void loadSelectedDateMatches() {
        // fallback date when no returned date is selected
        String date = "2018-05-12";
        // en_date uses slashes, in the yyyy/MM/dd form markToday compares against, and is sent in
        // dashed form, so yyyy/MM/dd becomes yyyy-MM-dd.
        if (selectedDate != null)
            date = selectedDate.en_date.replace("/", "-");
        loadMatches(date);
    }


    /**
     * Requests the matches for one date and replaces the list with them, showing the progress view
     * while waiting.
     */
    private void loadMatches(String date) {
        // Only one match request is live at a time. Canceling here marks the old call as canceled,
        // so its callbacks below skip their work.
        if (pendingCall != null)
            pendingCall.cancel();
        progressBarContainer.setVisibility(View.VISIBLE);
        notFoundLayout.setVisibility(View.INVISIBLE);
        // The list is emptied before the request so matches from the previous date are not shown
        // while the new date loads.
        items.clear();
        adapter.notifyDataSetChanged();
        GetMatchListInput input = new GetMatchListInput(date);
        pendingCall = ApiClient.getInstance().getMatchList(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A canceled call belongs to an older date choice, and its result must not
                // overwrite the current list.
                if (call.isCanceled() == false) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    notFoundLayout.setVisibility(View.INVISIBLE);
                    pendingCall = null;
                    items.clear();
                    if (response.body() != null) {
                        // The body is a wrapper whose object field holds the actual match list.
                        GetMatchListOutput getMatchListOutput = (GetMatchListOutput) ((GetObjectOutput) response.body()).object;
                        if (getMatchListOutput != null && getMatchListOutput.data != null && getMatchListOutput.data.size() > 0) {
                            items.addAll(getMatchListOutput.data);
                        } else {
                            // items was cleared just above, so this is always true here: an empty
                            // or missing data list always shows the not-found view.
                            if (items.size() <= 0)
                                notFoundLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        notFoundLayout.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Canceling a call also reports a failure, which is dropped here so no error toast
                // appears for a request that was replaced on purpose.
                if (call.isCanceled())
                    return;
                pendingCall = null;
                progressBarContainer.setVisibility(View.INVISIBLE);
                notFoundLayout.setVisibility(View.INVISIBLE);
                ToastUtils.showShortToast(context, "خطا در اتصال به اینترنت");
                adapter.notifyDataSetChanged();
            }
        });
    }


    private void setupActionBar() {
        actionBarHelper.clearMainViews();
        actionBarHelper.setupGreyTitle((Activity) context, "بازگشت");
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The retry action reloads the dates, which then reloads the matches for the selected date.
     */
    @Override
    public void hideRetry() {
        loadDates();
    }

    @Override
    protected void loadItems() {

    }

    /**
     * Fetches the available dates. On failure it shows the retry view. On success it sets up the
     * date list and starts the first match request.
     */
    public void loadDates() {
        progressBarContainer.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getMatchDates(new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                GetMatchDatesOutput getMatchDatesOutput = (GetMatchDatesOutput) response.body();
                if (getMatchDatesOutput != null) {
                    // markToday runs before the null check so today's entry wins. The first date
                    // is only a fallback when no entry matches today and no date was chosen
                    // earlier.
                    markToday(getMatchDatesOutput.result);
                    if (selectedDate == null && getMatchDatesOutput.result.size() > 0) {
                        selectedDate = getMatchDatesOutput.result.get(0);
                        selectedDate.presenterIsSelected = true;
                    }
                    setupDateList(getMatchDatesOutput.result);
                    // Called even when the result is empty, so a request is still made, with the
                    // fallback date.
                    loadSelectedDateMatches();
                }
            }


            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                showRetry();
            }
        });
    }

    /**
     * Flags the entry whose en_date equals today's date as selected and as today, and points
     * selectedDate at it.
     */
    private void markToday(ArrayList<TimeObject> result) {
        Date c = Calendar.getInstance().getTime();
        // Locale.US keeps the digits in Western form, so the string can equal en_date whatever the
        // device locale.
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(c);

        // If several entries match today, the last one ends up as selectedDate, though each keeps
        // its flags.
        for (TimeObject timeObject : result) {
            if (timeObject.en_date.equals(today)) {
                timeObject.presenterIsSelected = true;
                selectedDate = timeObject;
                timeObject.isToday = true;
            }

        }
    }
}
