package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import org.Rubika.ui.ActionBar.BaseFragment;

/**
 * The pages of a view pager: one page per item of list, drawn by presenterSelector.
 */
public class ViewPagerListItem extends PresenterItem {
    public ArrayList<? extends PresenterItem> list;
    public PresenterFactory presenterSelector;
    public BaseFragment baseFragment;

    public ViewPagerListItem(ArrayList<? extends PresenterItem> list, PresenterFactory presenterSelector, BaseFragment baseFragment) {
        this.list = list;
        this.presenterSelector = presenterSelector;
        this.baseFragment = baseFragment;
    }
}
