/*
 * Configures a list row for a presenter: its item source, the factory that builds item views, the
 * hosting fragment and two click handlers. The title, more-text and load-more flags default to
 * true, and isSaveSelected defaults to false. The three-argument constructor sets only the source,
 * factory and fragment; everything else keeps its default.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import org.Rubika.ui.ActionBar.BaseFragment;

/**
 * A horizontal list row: its items come from listInput and are drawn by presenterSelector.
 */
public class RecyclerViewListObject extends PresenterItem {
    public ListInput listInput;
    public PresenterFactory presenterSelector;
    public BaseFragment baseFragment;
    public ItemEventHandler onPresenterItemClickListener;
    public ItemEventHandler onMoreTextClickListener;
    public boolean hastTitle = true;
    public boolean hasMoreText = true;
    public boolean hasLoadMore = true;
    public boolean isSaveSelected = false;
    /**
     * Stays 0 unless a caller sets it.
     */
    public int itemHeight;

    public RecyclerViewListObject() {
    }

    public RecyclerViewListObject(ListInput listInput, PresenterFactory presenterSelector, BaseFragment baseFragment) {
        this.listInput = listInput;
        this.presenterSelector = presenterSelector;
        this.baseFragment = baseFragment;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.RecyclerViewList;
    }
}
