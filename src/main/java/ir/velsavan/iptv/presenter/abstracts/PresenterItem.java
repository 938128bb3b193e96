/*
 * Base row model whose transient fields carry adapter state (selection, position, id) rather than
 * data.
 */
package ir.velsavan.iptv.presenter.abstracts;

public class PresenterItem {
    /**
     * Starts as nothing; subclasses choose their type by overriding getPresenterType, which the
     * adapter uses to pick a presenter and view type.
     */
    private transient PresenterItemType presenterType = PresenterItemType.nothing;
    public transient String presenterId;
    public transient boolean presenterIsSelected = false;
    public transient int presenterPosition = 0;


    public String getTitle() {
        return "";
    }

    public String getId() {
        return "";
    }

    public String getSearchAbleName() {
        return "";
    }

    /**
     * Key for multi-select; items that return the same string share one entry in the adapter's
     * selected map.
     */
    public String getIdentitySrting() {
        return "";
    }

    public PresenterItemType getPresenterType() {
        return presenterType;
    }

    public String getPresenterId() {
        return this.presenterId;
    }


}
