/*
 * Routes the general bindViewHolder to an overload that takes a RowHolder, so subclasses work with
 * RowHolder and still reach the base binding.
 */
package ir.velsavan.iptv.adapter;

import android.content.Context;
import android.view.ViewGroup;

import ir.velsavan.iptv.RowHolder;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * ItemPresenter whose holders are RowHolders; subclasses override the RowHolder form of
 * bindViewHolder.
 */
public abstract class AdapterBase extends ItemPresenter {

    public AdapterBase(Context context) {
        super(context);
    }

    @Override
    public abstract RowHolder createViewHolder(ViewGroup parent);

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // The cast makes the compiler pick the RowHolder overload; a holder that is not a
        // RowHolder throws ClassCastException.
        bindViewHolder((RowHolder) holder, item);
    }

    public void bindViewHolder(RowHolder holder, PresenterItem item) {
        super.bindViewHolder(holder, item);
    }
}
