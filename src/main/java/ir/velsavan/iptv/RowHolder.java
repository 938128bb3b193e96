/*
 * A plain ItemViewHolder subclass that gives AdapterBase presenters their own holder type, adding
 * no state or behaviour.
 */
package ir.velsavan.iptv;

import android.view.View;

import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * View holder of the AdapterBase presenters.
 */
public class RowHolder<T extends PresenterItem> extends ItemPresenter.ItemViewHolder<T> {

    public RowHolder(View itemView) {
        super(itemView);
    }
}
