/*
 * A section heading: getTitle returns section_title, and the presenter type is section.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class SectionObject extends PresenterItem {
    public String section_title;

    @Override
    public String getTitle() {
        return section_title;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.section;
    }
}
