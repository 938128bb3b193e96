/*
 * Binds a list of PresenterItem rows to a RecyclerView, choosing a presenter for each row by its
 * type. It keeps two lists: allItems, the full list given to the constructor, and items, what is
 * shown. They are the same list until the filter replaces items with a new list of matches. Clicks
 * reach holders through the view tag, update single-select or multi-select state on the items,
 * then call the click handler. Binding the last row asks the listener for another page.
 */
package ir.velsavan.iptv.presenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter to connect presenters to listviews
 */
public class PresenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Multi-select state keyed by getIdentitySrting; when multiSelect is on, binding rebuilds each
     * row's selected flag from this map.
     */
    public HashMap<String, PresenterItem> selectedItems = new HashMap<>();
    /**
     * Index into allItems of the single-select row; -1 means not yet known.
     */
    public int selectedPosition = -1;
    public boolean selectionMode = false;
    public boolean multiSelect = false;
    public boolean hasHeader = false;
    /**
     * Subtracted from the position passed to onLoadMore.
     */
    public int headerCount = 0;
    public ItemEventHandler longClickHandler;
    public boolean loadMoreEnabled = true;
    public boolean hasMore = true;
    LoadMoreListener loadMoreListener;
    ItemEventHandler clickHandler;
    Context context;
    /**
     * Every holder made by onCreateViewHolder shares this listener.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final ItemPresenter.ItemViewHolder itemViewHolder = (ItemPresenter.ItemViewHolder) view.getTag();
            //selection handler
            if (selectionMode) {
                // On the first click, look for an item already flagged as selected, for example
                // one restored from saved data.
                if (selectedPosition < 0) {
                    for (int position = 0; position < allItems.size(); position++) {
                        if (allItems.get(position).presenterIsSelected) {
                            selectedPosition = position;
                            break;
                        }
                    }
                }
                // If none is found, fall back to row 0; the single-select step below then clears
                // row 0's flag even though it was not set.
                if (selectedPosition < 0) {
                    selectedPosition = 0;
                }
                // Single-select clears the previous row before marking the clicked one. The size
                // check keeps the index inside the full list.
                if (allItems.size() > selectedPosition && !multiSelect) {
                    PresenterItem previousItem = allItems.get(selectedPosition);
                    previousItem.presenterIsSelected = false;
                    // The previous row may be hidden by the filter, in which case indexOf gives -1
                    // and no row is refreshed.
                    int previousShown = items.indexOf(previousItem);
                    if (previousShown >= 0) {
                        notifyItemChanged(previousShown);
                    }
                }
                if (!multiSelect) {
                    itemViewHolder.item.presenterIsSelected = true;
                } else {
                    // A second click on the same identity string removes it, so each click toggles
                    // the row.
                    if (!selectedItems.containsKey(itemViewHolder.item.getIdentitySrting())) {
                        selectedItems.put(itemViewHolder.item.getIdentitySrting(), itemViewHolder.item);
                        itemViewHolder.item.presenterIsSelected = true;
                    } else {
                        selectedItems.remove(itemViewHolder.item.getIdentitySrting());
                        itemViewHolder.item.presenterIsSelected = false;
                    }
                }
                // Stored as an index into the full list so it stays valid while a filter is
                // active.
                selectedPosition = allItems.indexOf(itemViewHolder.item);
                notifyItemChanged(items.indexOf(itemViewHolder.item));
            }
            // Runs after the selection update, and also when selection mode is off.
            if (clickHandler != null) {
                clickHandler.onItemEvent(itemViewHolder);
            }
        }
    };
    View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            final ItemPresenter.ItemViewHolder itemViewHolder = (ItemPresenter.ItemViewHolder) view.getTag();
            if (longClickHandler != null) {
                longClickHandler.onItemEvent(itemViewHolder);
            }
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        }
    };
    /**
     * Shown rows; the filter replaces this list.
     */
    private ArrayList<? extends PresenterItem> items;
    /**
     * Full list, left unchanged by filtering and used as the filter source.
     */
    private ArrayList<? extends PresenterItem> allItems;
    PresenterFactory presenterFactory;

    /**
     * The given list is used directly, not copied, so the caller's later changes must be followed
     * by notify calls.
     */
    public PresenterAdapter(Context context, ArrayList<? extends PresenterItem> items, PresenterFactory presenterFactory, ItemEventHandler clickHandler, LoadMoreListener loadMoreListener) {
        this.presenterFactory = presenterFactory;
        this.items = items;
        this.allItems = items;
        this.context = context;
        this.clickHandler = clickHandler;
        this.loadMoreListener = loadMoreListener;
    }

    public void setLongClickHandler(ItemEventHandler longClickHandler) {
        this.longClickHandler = longClickHandler;
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when rows move.
        return (long) position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the ordinal from getItemViewType and is turned back into the constant here.
        ItemPresenter presenter = presenterFactory.getPresenter(PresenterItemType.values()[viewType]);
        RecyclerView.ViewHolder viewHolder = presenter.createViewHolder(parent);
        // Listeners are attached once when the holder is created, not on each bind.
        viewHolder.itemView.setOnClickListener(itemClickListener);
        viewHolder.itemView.setOnLongClickListener(itemLongClickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Records the row's position in the shown list, which may differ from its index in
        // allItems.
        items.get(position).presenterPosition = position;
        if (multiSelect) {
            if (selectedItems.containsKey(items.get(position).getIdentitySrting())) {
                items.get(position).presenterIsSelected = true;
            } else {
                items.get(position).presenterIsSelected = false;
            }
        }
        // Must be the same presenter that created the holder, since both lookups come from the
        // same item type.
        ItemPresenter itemPresenter = presenterFactory.getPresenter(items.get(position).getPresenterType());
        itemPresenter.bindViewHolder((ItemPresenter.ItemViewHolder) holder, items.get(position));
        // request the next page once the last item is bound
        if (loadMoreEnabled) {
            if (hasMore) {
                if (loadMoreListener != null) {
                    if (position == getItemCount()-1) {
                        AppLogger.log("position","position"+position);
                        // With 25 rows and headerCount 5, binding position 24 asks for position
                        // 20. This fires every time the last row is bound until hasMore or
                        // loadMoreEnabled is cleared.
                        loadMoreListener.onLoadMore(position + 1 - headerCount);
                    }
                }
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal serves as the view type; onCreateViewHolder converts it back.
        return items.get(position).getPresenterType().ordinal();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<PresenterItem> itemArrayList = new ArrayList<>();

                // A null constraint leaves the result empty, so every row is hidden; an empty
                // string matches every item.
                if (constraint != null) {
                    for (PresenterItem mItem : allItems) {
                        // Only the item's name is lowercased; the constraint is compared as given,
                        // so an uppercase letter in it never matches.
                        if (mItem.getSearchAbleName().toLowerCase().contains(constraint.toString())) {
                            itemArrayList.add(mItem);
                        }
                    }
                }
                filterResults.values = itemArrayList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after filtering; the new list replaces items, while
                // allItems and selectedPosition still refer to the full list.
                items = (ArrayList<PresenterItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }


}
