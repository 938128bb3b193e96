/*
 * Callback run when an item's view holder is bound.
 */
package ir.velsavan.iptv.presenter.abstracts;

public abstract class ViewHolderBinder {
    public abstract void onBind(ItemPresenter.ItemViewHolder itemViewHolder);

}
