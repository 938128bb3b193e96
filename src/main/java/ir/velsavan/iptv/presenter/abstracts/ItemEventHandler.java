/*
 * Callback invoked with the view holder of an item that received an event.
 */
package ir.velsavan.iptv.presenter.abstracts;

public abstract class ItemEventHandler {
    public abstract void onItemEvent(ItemPresenter.ItemViewHolder itemViewHolder);
}
