/*
 * Hosts a paged list in a full-screen dialog. onCreate finds the views and wires the retry button.
 * Subclasses pick a layout manager with setLinearLayout or setGridLayout and must set listInput
 * and adapter before loadItems runs. Each load asks ListItemLoader for the window that starts at
 * maxId, appends the result, and adds a load-more row while pages keep arriving; tapping that row
 * loads the next window. The loading flag blocks a second request while one is pending, and
 * hasLoaded decides whether the full-screen spinner shows.
 */
package ir.velsavan.iptv.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.LoadMoreItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import java.util.ArrayList;

/**
 * Full-screen dialog with its own action bar over a list that pages through listInput with
 * ListItemLoader. maxId counts the items loaded, and is the first index of the next page.
 * contentView is the not-found view.
 */
public abstract class BaseDialog extends Dialog {
    public ActionBar actionBar;
    public RecyclerView recyclerView;
    public View contentView;
    public View loadingView;
    public View retryLayout;
    public ViewGroup searchContainer;

    protected ListInput listInput;
    protected ListItemLoader.ListLoadCallback loadCallback;
    protected PresenterAdapter adapter;
    protected ArrayList<PresenterItem> items = new ArrayList<>();
    /**
     * Only result sizes are added here, so this also equals the number of real rows in items, not
     * counting a load-more row.
     */
    protected int maxId = 0;
    /**
     * Stays false until the first successful load. An error leaves it false, so a retry shows the
     * full spinner again.
     */
    protected boolean hasLoaded = false;
    /**
     * True while a request is pending. It stops a retry tap and a load-more tap from starting two
     * requests at once.
     */
    private boolean loading = false;

    public BaseDialog(Context context) {
        // This theme has no window title, so the dialog's own action bar stands in for one.
        super(context, android.R.style.Theme_Light_NoTitleBar);
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout from getLayoutId must contain the ids looked up below. A missing toolbar,
        // progressBarContainer or retryLayout gives null and a NullPointerException here or later.
        setContentView(getLayoutId());
        actionBar = new ActionBar((ViewGroup) findViewById(R.id.toolbar));
        recyclerView = findViewById(R.id.recyclerView);
        contentView = findViewById(R.id.notFoundLayout);
        loadingView = findViewById(R.id.progressBarContainer);
        ((ViewGroup) loadingView).addView(new ProgressBar(getContext()));
        retryLayout = findViewById(R.id.retryLayout);
        searchContainer = findViewById(R.id.linearLayout);
        // Hides the retry view before loading again. If that load fails while the list is still
        // empty, onError shows it again.
        retryLayout.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLayout.setVisibility(View.INVISIBLE);
                loadItems();
            }
        });
    }

    protected void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    protected void setGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    /**
     * The spinner shows until the first page arrives; later pages show in the load-more row.
     */
    protected void loadItems() {
        // Does nothing until listInput is set, and while a request is in flight.
        if (listInput == null || loading) {
            return;
        }
        loading = true;
        // Only the first load shows the full spinner. Later pages rely on the load-more row
        // instead.
        if (!hasLoaded) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // With limit 20 and 40 items already loaded, this requests first_index 40 and last_index
        // 60.
        listInput.first_index = maxId;
        listInput.last_index = maxId + listInput.limit;
        new ListItemLoader().loadItems(getContext(), listInput, new ListItemLoader.ListLoadCallback() {
            @Override
            public void onLoaded(ArrayList<? extends PresenterItem> result, GetListOutput output) {
                loading = false;
                hasLoaded = true;
                loadingView.setVisibility(View.INVISIBLE);
                // Removes the old load-more row before appending, so new items follow the real
                // rows and not the footer.
                removeLoadMoreItem();
                items.addAll(result);
                maxId += result.size();
                // A full refresh is issued here, so the adapter sees the appended rows before the
                // footer is added back below.
                adapter.notifyDataSetChanged();
                if (adapter.loadMoreEnabled) {
                    // Any non-empty page counts as having more, so paging stops only after a
                    // request returns nothing.
                    adapter.hasMore = result.size() > 0;
                    if (adapter.hasMore) {
                        addLoadMoreItem(true);
                    }
                }
                // The not-found view appears only when no rows exist at all. An empty later page
                // leaves the list as it is.
                if (items.isEmpty()) {
                    showNotFound();
                }
                // The subclass callback runs after the dialog's own list handling for both success
                // and error.
                if (loadCallback != null) {
                    loadCallback.onLoaded(result, output);
                }
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                loadingView.setVisibility(View.INVISIBLE);
                // After an error the footer is removed and paging is marked finished. With rows
                // present, neither a footer nor the retry view is left, so a further page needs a
                // new loadItems call.
                adapter.hasMore = false;
                removeLoadMoreItem();
                if (items.isEmpty()) {
                    showRetry();
                }
                if (loadCallback != null) {
                    loadCallback.onError(t);
                }
            }
        });
    }

    public void addLoadMoreItem(boolean isLoading) {
        // Tapping the footer runs loadItems, which the loading guard ignores while a request is
        // pending.
        LoadMoreItem loadMoreItem = new LoadMoreItem(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadItems();
            }
        }, LoadMoreItem.LoadMoreType.moreIcon);
        loadMoreItem.isLoading = isLoading;
        // The footer is always appended last, which removeLoadMoreItem relies on.
        items.add(loadMoreItem);
        adapter.notifyItemInserted(items.size() - 1);
    }

    private void removeLoadMoreItem() {
        // Only the last row is checked, so this depends on the load-more row being kept at the end
        // of items.
        if (items.size() > 0 && items.get(items.size() - 1).getPresenterType() == PresenterItemType.loadMore) {
            items.remove(items.size() - 1);
            // After the removal, items.size() equals the removed row's former index.
            adapter.notifyItemRemoved(items.size());
        }
    }

    protected void showNotFound() {
        contentView.setVisibility(View.VISIBLE);
    }

    protected void showRetry() {
        retryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A bar of views: those added with addStart line up from the start edge, those added with
     * addEnd from the end edge.
     */
    public static class ActionBar {
        public ViewGroup root;
        public LinearLayout content;
        private int startCount;

        /**
         * Replaces anything already in root with one horizontal LinearLayout that fills it.
         */
        ActionBar(ViewGroup root) {
            this.root = root;
            content = new LinearLayout(root.getContext());
            content.setGravity(android.view.Gravity.CENTER_VERTICAL);
            root.removeAllViews();
            root.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            clear();
        }

        public void clear() {
            content.removeAllViews();
            // A zero-size spacer with weight 1 sits between the start views and the end views. It
            // takes the free width and pushes the end views to the far edge.
            content.addView(new View(content.getContext()), new LinearLayout.LayoutParams(0, 0, 1));
            // With the bar emptied, the spacer is at index 0 again.
            startCount = 0;
        }

        public void addStart(View view) {
            // Inserts before the spacer in call order. startCount is always the spacer's current
            // index.
            content.addView(view, startCount++);
        }

        public void addEnd(View view) {
            // Goes right after the spacer, so each new end view lands before earlier ones:
            // addEnd(A) then addEnd(B) gives spacer, B, A.
            content.addView(view, startCount + 1);
        }
    }
}
