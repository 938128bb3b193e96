/*
 * Maps an item type to the presenter that draws it.
 */
package ir.velsavan.iptv.presenter.abstracts;

public abstract class PresenterFactory {
    public abstract ItemPresenter getPresenter(PresenterItemType presenterItemType);

    public boolean selectionEnabled = false;

}
