/*
 * Presenter item for one table row holding four text columns; the no-argument constructor leaves
 * them null. isHeader is transient, so serializers that honor the modifier skip it, and it starts
 * false.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class GajTableRowObject extends PresenterItem {
    public String rank;
    public String rankWithSahmiye;
    public String sahmiye;
    public String uni;
    public transient boolean isHeader;

    public GajTableRowObject() {
    }

    public GajTableRowObject(String rank, String rankWithSahmiye, String sahmiye, String uni) {
        this.rank = rank;
        this.rankWithSahmiye = rankWithSahmiye;
        this.sahmiye = sahmiye;
        this.uni = uni;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.GajTableRowObject;
    }
}
