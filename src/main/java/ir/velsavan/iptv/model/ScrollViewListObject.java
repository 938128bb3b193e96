/*
 * Pairs a ready-made list of presenter items with the factory that draws them. The presenter type
 * is ScrollViewList.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A list shown all at once, scrolled to lastPosition.
 */
public class ScrollViewListObject extends PresenterItem {
    /**
     * The wildcard type lets a list of any PresenterItem subclass be passed without copying it;
     * through this field items can be read but not added.
     */
    public ArrayList<? extends PresenterItem> list;
    public PresenterFactory presenterSelector;
    /**
     * Stays 0 until a caller sets it; neither constructor touches it.
     */
    public int lastPosition;

    public ScrollViewListObject() {
    }

    public ScrollViewListObject(ArrayList<? extends PresenterItem> list, PresenterFactory presenterSelector) {
        this.list = list;
        this.presenterSelector = presenterSelector;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.ScrollViewList;
    }
}
