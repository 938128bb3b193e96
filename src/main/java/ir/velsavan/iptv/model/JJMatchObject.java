/*
 * A list row for one match, showing it with the jjMatch presenter type.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class JJMatchObject extends PresenterItem {
    /**
     * The same group and week pair that JJGetGroupsTabsOutput.TabObject carries, both as strings.
     */
    public String group;
    public String week;

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.jjMatch;
    }
}
