/*
 * Base screen for lists of presenter rows with paged loading. createView inflates the layout,
 * findViews looks up the list, progress, not-found and retry views by id, and initViews resets
 * state and sets up the toolbar and a load-more row; a subclass then picks a layout manager and
 * sets adapter and listInput. loadItems asks ListItemLoader for the next page based on totalCount,
 * maxId and minId, and each result goes through addItems, which appends rows, moves the cursors
 * and updates the trailing load-more row. While the loading flag is set, loadItems makes no
 * request.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.velsavan.iptv.cells.LoadMorePresenter;
import ir.velsavan.iptv.cells.PlayerManager;
import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.helper.RtlGridLayoutManager;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.LoadMoreItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.velsavan.iptv.toolbar.ToolbarManager;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.ui.ActionBar.BaseFragment;

public class PresenterFragment extends BaseFragment {

    /**
     * Trailing row shown while more pages can be fetched; addLoadMoreItem replaces it and
     * updateLoadMoreItem changes the current one.
     */
    public LoadMoreItem loadMoreItem;
    public LinearLayout linearLayout;
    public LinearLayoutManager layoutManager;
    public Context context;
    public View toolbar;
    public LinearLayout headerContainer;
    public FrameLayout frameLayout;
    public BaseFragment parentFragment;
    public BaseFragment baseFragment = this;
    public ToolbarManager actionBarHelper;

    public PresenterAdapter adapter;

    /**
     * Rows this fragment keeps; each change here is followed by a notify call on adapter, whose
     * positions must match these indexes.
     */
    public ArrayList<PresenterItem> items = new ArrayList<>();

    public RecyclerView recyclerView;
    public View progressBarContainer;
    public View notFoundLayout;
    public View retryLayout;


    //list loader
    public ListInput listInput;
    /**
     * Optional observer told of each loaded page before the rows change, and of each error.
     */
    public ListItemLoader.ListLoadCallback dataListener;
    public boolean hasMore = false;
    /**
     * Number of items received over all pages; loadItems derives first_index from it.
     */
    public int totalCount = 0;
    public int pageSize = 3;
    /**
     * Id of the last item of the latest non-empty page; addItems sets both maxId and minId to it
     * and loadItems sends them as cursors.
     */
    public String maxId = "";
    public String minId = "";

    /**
     * Set while a request is pending; loadItems makes no request while it is true.
     */
    protected boolean loading = false;

    /**
     * Read whenever a LoadMoreItem is built, so set it before initViews or addLoadMoreItem to
     * change the row style.
     */
    public LoadMoreItem.LoadMoreType loadMoreType = LoadMoreItem.LoadMoreType.moreIcon;

    @Override
    public Context getContext() {
        Context context = super.getContext();
        if (context == null && parentFragment != null) {
            context = parentFragment.getContext();
        }
        if (context == null) {
            context = this.context;
        }
        return context;
    }


    public int getLayoutResId() {
        return R.layout.presenter_fragment;
    }

    @Override
    public View createView(Context context) {

        this.context = context;
        fragmentView = LayoutInflater.from(context).inflate(getLayoutResId(), null, false);
        // Returning true consumes every touch on the root, so touches that reach it do not pass to
        // views behind the fragment.
        fragmentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // findViews must run before initViews, which reads toolbar, retryLayout and
        // notFoundLayout.
        findViews();

        initViews();

        return fragmentView;
    }

    /**
     * Unchecked cast: the caller's target type decides T, so a mismatch shows up as a
     * ClassCastException at the call site.
     */
    public <T extends View> T findView(int id) {
        return (T) fragmentView.findViewById(id);
    }

    protected void findViews() {
        recyclerView = findView(R.id.recyclerView);
        progressBarContainer = findView(R.id.progressBarContainer);
        // When the layout has progressBarContainer, a loader is added into it only if an
        // application activity exists; otherwise the progressBar id is used instead.
        if (progressBarContainer != null) {
            if (ApplicationLoader.applicationActivity != null)
                LoaderUtils.addLoader(ApplicationLoader.applicationActivity, (FrameLayout) progressBarContainer, 32);
        } else {
            progressBarContainer = findView(R.id.progressBar);
        }
        notFoundLayout = findView(R.id.notFoundLayout);
        headerContainer = findView(R.id.headerContainer);
        linearLayout = findView(R.id.linearLayout);
        toolbar = findView(R.id.toolbar);
        frameLayout = findView(R.id.frameLayout);
        retryLayout = findView(R.id.retryLayout);
        AppLogger.log("PresenterFragm", "findView init: " + toolbar);
    }

    protected void showNotFound() {
        if (items != null) {
            items.clear();
        }
        if (notFoundLayout != null)
            notFoundLayout.setVisibility(View.VISIBLE);
    }

    protected void onLoadError() {
    }

    protected void showRetry() {
        loading = false;
        if (progressBarContainer != null)
            progressBarContainer.setVisibility(View.INVISIBLE);
        if (retryLayout != null) {
            retryLayout.setVisibility(View.VISIBLE);
            View button = retryLayout.findViewById(R.id.button);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryLayout.setVisibility(View.INVISIBLE);
                        hideRetry();

                    }
                });
            }
        }

    }

    public void hideRetry() {
        retryLayout.setVisibility(View.INVISIBLE);
    }

    protected void initViews() {

        if (retryLayout != null) {
            retryLayout.setVisibility(View.INVISIBLE);
        }
        if (notFoundLayout != null) {
            notFoundLayout.setVisibility(View.INVISIBLE);
        }
        items = new ArrayList<>();
        AppLogger.log("PresenterFragment", "init: " + toolbar);

        // Casts context to Activity, so createView must receive an Activity.
        actionBarHelper = new ToolbarManager((Activity) context, toolbar);
        actionBarHelper.setupGreyTitle((Activity) context, "");

        // A fresh list needs loading cleared so the first loadItems call can start a request.
        loading = false;
        loadMoreItem = new LoadMoreItem(loadMoreClickListener, loadMoreType);

    }


    protected void setStaggeredLayout(int spanCount) {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
    }

    protected void setVerticalLayout() {

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }

    protected void setHorizontalLayout() {

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }

    protected void setRtlGridLayout(int itemWidthDp, int paddingDp) {
        // Both the span count and space are computed from the padding plus itemWidthDp; the right
        // padding then becomes half of space plus one padding.
        int spanCount = ScreenUtils.getSpanCount(context, AndroidUtilities.dp(paddingDp) + itemWidthDp);
        int space = ScreenUtils.toPixels(context, AndroidUtilities.dp(paddingDp) + itemWidthDp) - AndroidUtilities.dp(paddingDp);
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(context, spanCount);
        recyclerView.setPadding(0, 0, space / 2 + AndroidUtilities.dp(paddingDp), 0);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Expects the clicked view's tag to be the LoadMoreViewHolder whose item is a
            // LoadMoreItem; the row is switched to its loading look first.
            LoadMorePresenter.LoadMoreViewHolder holder = (LoadMorePresenter.LoadMoreViewHolder) v.getTag();
            LoadMoreItem loadMoreItem = (LoadMoreItem) holder.item;
            loadMoreItem.isLoading = true;
            LoadMorePresenter.updateState(holder);
            // Clears loading so loadItems starts a request even after an error left the flag set.
            loading = false;
            loadItems();
        }
    };


    /**
     * Does nothing while a request is running. The page position comes from the items already
     * received. For example, totalCount 20, headerCount 0 and limit 10 give first_index 21 and
     * last_index 31.
     */
    protected void loadItems() {

        // Without listInput nothing is requested; the progress view is only hidden.
        if (listInput != null) {
            if (!loading) {
                loading = true;
                // Cursors come from the last item of the previous page, stored by addItems.
                listInput.max_id = maxId;
                listInput.min_id = minId;

                if (adapter != null)
                    listInput.first_index = totalCount + 1 - adapter.headerCount;

                listInput.last_index = listInput.limit + listInput.first_index;

                // Without load-more paging, a trailing load-more row, if any, is marked as
                // loading.
                if (!adapter.loadMoreEnabled)
                    updateLoadMoreItem(true);

                new ListItemLoader().loadItems(context, listInput, new ListItemLoader.ListLoadCallback() {
                    @Override
                    public void onLoaded(ArrayList<? extends PresenterItem> items, GetListOutput listOutput) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                        if (retryLayout != null)
                            retryLayout.setVisibility(View.INVISIBLE);
                        // The observer sees the raw page before the trailing row is removed and
                        // the new items are added.
                        if (dataListener != null)
                            dataListener.onLoaded(items, listOutput);
                        removeLoadMoreItem();
                        addItems(items);
                        // Only a non-empty page clears loading; after an empty page loading stays
                        // true and later loadItems calls do nothing.
                        if (items.size() > 0) {
                            loading = false;
                        } else {
                            // Removes the load-more row that addItems appended, since an empty
                            // page means nothing is left to fetch.
                            removeLoadMoreItem();
                        }

                        if (PresenterFragment.this.items.size() <= 0) {
                            showNotFound();
                        }

                    }


                    @Override
                    public void onError(Throwable throwable) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                        if (retryLayout != null)
                            retryLayout.setVisibility(View.INVISIBLE);
                        // onLoadError is called only when no rows are shown yet; a failed later
                        // page just sets the load-more row back to idle.
                        if (PresenterFragment.this.items.size() <= 0) {
                            onLoadError();
                        }
                        updateLoadMoreItem(false);

                        // Left true, so loadItems ignores further calls until the load-more click
                        // clears it.
                        loading = true;
                        if (dataListener != null)
                            dataListener.onError(throwable);
                    }

                });
            } else {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            progressBarContainer.setVisibility(View.INVISIBLE);

        }
    }

    public void removeLoadMoreItem() {
        // Removes the last row only when it is a load-more row. For example, with 5 rows whose
        // last is load-more, index 4 is removed and notifyItemRemoved(4) is sent, since the new
        // size equals the old index.
        if (items.size() > 0) {
            PresenterItem presenterObject = items.get(items.size() - 1);
            if (presenterObject.getPresenterType() == PresenterItemType.loadMore) {
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
            }
        }
    }

    public void addLoadMoreItem(boolean isLoading) {
        // A new LoadMoreItem replaces the field, so updateLoadMoreItem later acts on this trailing
        // row.
        loadMoreItem = new LoadMoreItem(loadMoreClickListener, loadMoreType);
        loadMoreItem.isLoading = isLoading;
        AppLogger.log("PresenterFragment", "addLoadMoreItem: " + loadMoreItem.width + " " + loadMoreItem.height);
        items.add(loadMoreItem);
        adapter.notifyItemChanged(items.size() - 1);
    }

    public void updateLoadMoreItem(boolean isLoading) {

        if (items.size() > 0) {
            PresenterItem presenterObject = items.get(items.size() - 1);
            if (presenterObject.getPresenterType() == PresenterItemType.loadMore) {
                // Changes the loadMoreItem field, not the row object read above; both are the same
                // when the row was added by addLoadMoreItem.
                loadMoreItem.isLoading = isLoading;
                adapter.notifyItemChanged(items.size() - 1);
            }
        }
    }

    public void scheduleLayoutAnimation() {
        recyclerView.scheduleLayoutAnimation();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwards the change to the shared player; any exception, including one when no player
        // exists, is logged and ignored.
        try {
            PlayerManager.instance.player.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            AppLogger.log("PresenterFragment", "onConfigurationChanged: " + e.getMessage());

        }
        AppLogger.log("PresenterFragment", "onConfigurationChanged: ");
    }
    
    public void addItems(ArrayList<? extends PresenterItem> items) {
        // Stops any fling so the list is not scrolling while its contents and positions change.
        recyclerView.stopScroll();
        // Without load-more paging the new page replaces all rows, though totalCount still grows.
        if (!adapter.loadMoreEnabled) {
            this.items.clear();
            adapter.notifyDataSetChanged();
        }
        totalCount += items.size();
        // A page whose last item is null leaves both cursors unchanged.
        if (items.size() > 0 && items.get(items.size() - 1) != null) {
            maxId = items.get(items.size() - 1).getPresenterId();
            minId = items.get(items.size() - 1).getPresenterId();
        }

        this.items.addAll(items);


        // length counts the rows appended here. For example, 20 rows before and 10 new items with
        // load-more enabled give 31 rows and length 11, so notifyItemRangeInserted(20, 11) covers
        // the items and the load-more row.
        int length = items.size();
        if (adapter.loadMoreEnabled) {
            if (adapter.loadMoreEnabled) {
                addLoadMoreItem(true);
            } else {
                addLoadMoreItem(false);
            }
            length++;

        }
        adapter.notifyItemRangeInserted(this.items.size() - length, length);
    }



    @Override
    public boolean presentFragment(BaseFragment fragment) {

        // Tries this fragment's own presentFragment first and falls back to parentFragment;
        // exceptions from either are caught, and result stays false when neither succeeds.
        boolean result = false;
        try {
            result = super.presentFragment(fragment);
            if (!result){
                result = parentFragment.presentFragment(fragment);
            }
        }catch (Exception e){
            if (AppLogger.isDebug)e.printStackTrace();
            try {
                result = parentFragment.presentFragment(fragment);
            }catch (Exception e1){}
        }
        return result;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }


    @Override
    public boolean onBackPressed() {

        // When the shared player handles back itself, false is returned and the base handler is
        // not called.
        if (PlayerManager.instance != null) {
            if (PlayerManager.instance.player != null) {
                if (PlayerManager.instance.player != null && PlayerManager.instance.player.handleBackPressed()) {
                    return false;
                }
            }
        }

        return super.onBackPressed();
    }

}
