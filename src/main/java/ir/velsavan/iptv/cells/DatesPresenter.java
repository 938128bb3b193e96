/*
 * Binds a titled horizontal list row and fills it page by page. bindList resets the holder's item
 * list and loading flag, puts a PresenterAdapter over that same list, and calls loadItems for the
 * first page. The adapter's LoadMoreListener calls loadItems again as the user scrolls, and each
 * page is appended to the shared list and announced with notifyItemRangeInserted. Each bind makes
 * a new ArrayList, so callbacks from an earlier bind of a recycled holder see a different list and
 * are dropped. Taps go to the list's own handler, or otherwise to LinkPresenter.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.RecyclerViewListObject;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

/**
 * A horizontal list row for a RecyclerViewListObject: optional title and "more" text over a
 * RecyclerView whose items ListItemLoader loads from the list's ListInput, page by page while
 * hasLoadMore is set. With isSaveSelected a tapped item stays marked as selected.
 */
public class DatesPresenter extends ItemPresenter {

    public DatesPresenter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_recycler_list, parent, false);
        return new DatesHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindList((DatesHolder) holder, (RecyclerViewListObject) item);
    }

    public void bindList(final DatesHolder holder, final RecyclerViewListObject listObject) {
        // Runs first because loadItems reads holder.item.listInput, and nothing else in bindList
        // sets holder.item.
        super.bindViewHolder(holder, listObject);

        holder.titleText.setVisibility(listObject.hastTitle ? View.VISIBLE : View.GONE);
        holder.titleText.setText(listObject.listInput.title);
        // The more text shows only when both the flag is set and a listener exists, so a visible
        // label is never dead.
        holder.moreText.setVisibility(listObject.hasMoreText && listObject.onMoreTextClickListener != null ? View.VISIBLE : View.GONE);
        holder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listObject.onMoreTextClickListener != null)
                    listObject.onMoreTextClickListener.onItemEvent(holder);
            }
        });
        // An itemHeight of 0 keeps the height from the row layout; any other value overrides the
        // RecyclerView's height in pixels.
        if (listObject.itemHeight != 0)
            holder.recyclerView.getLayoutParams().height = listObject.itemHeight;

        // A new list per bind, not a cleared one, is what lets loadItems tell stale callbacks
        // apart by reference.
        holder.items = new ArrayList<>();
        // Cleared so a request still running for the previous bind cannot block the first page of
        // this one.
        holder.loading = false;
        // With no handler of its own, a tapped item opens as the list's fragment would open it.
        ItemEventHandler onItemClick = listObject.onPresenterItemClickListener != null ? listObject.onPresenterItemClickListener : new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemViewHolder itemHolder) {
                new LinkPresenter().handleClick(listObject.baseFragment, itemHolder, holder.items);
            }
        };
        holder.adapter = new PresenterAdapter(context, holder.items, listObject.presenterSelector, onItemClick, new LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                loadItems(holder);
            }
        });
        holder.adapter.selectionMode = listObject.isSaveSelected;
        // Starts from hasLoadMore; loadItems turns it off once a page comes back empty.
        holder.adapter.hasMore = listObject.hasLoadMore;
        holder.recyclerView.setAdapter(holder.adapter);
        loadItems(holder);
    }

    /**
     * Asks for the page after the items already shown; an empty page ends the paging.
     */
    void loadItems(final DatesHolder holder) {
        // Only one request at a time; a load-more fired while a page is in flight is ignored, not
        // queued.
        if (holder.loading)
            return;
        holder.loading = true;
        final ArrayList<PresenterItem> items = holder.items;
        ListInput listInput = holder.item.listInput;
        // Indexes are 1-based and follow the items already shown: with 20 items and limit 10,
        // first_index is 21 and last_index 31. The shared listInput object is changed in place.
        listInput.first_index = items.size() + 1;
        listInput.last_index = listInput.limit + listInput.first_index;
        new ListItemLoader().loadItems(context, listInput, new ListItemLoader.ListLoadCallback() {
            @Override
            public void onLoaded(ArrayList<? extends PresenterItem> result, GetListOutput output) {
                // The holder was rebound while this page loaded, so the result belongs to an old
                // list and is discarded without touching loading.
                if (holder.items != items)
                    return;
                holder.loading = false;
                // An empty or null page ends paging; loading is already false, but hasMore off
                // stops further load-more calls.
                if (result == null || result.size() == 0) {
                    holder.adapter.hasMore = false;
                    return;
                }
                // Taken before addAll so the inserted range starts at the old end, e.g. 20 items
                // plus 10 gives range 20..29.
                int start = items.size();
                items.addAll(result);
                holder.adapter.notifyItemRangeInserted(start, result.size());
            }

            @Override
            public void onError(Throwable t) {
                // Clearing loading lets the next load-more retry the same page; hasMore is left as
                // it was.
                if (holder.items == items)
                    holder.loading = false;
            }
        });
    }

    public static class DatesHolder extends ItemViewHolder<RecyclerViewListObject> {
        public RecyclerView recyclerView;
        public PresenterAdapter adapter;
        TextView titleText;
        TextView moreText;
        ArrayList<PresenterItem> items = new ArrayList<>();
        boolean loading;

        public DatesHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            titleText = itemView.findViewById(R.id.textViewTitle);
            moreText = itemView.findViewById(R.id.textViewMore);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
