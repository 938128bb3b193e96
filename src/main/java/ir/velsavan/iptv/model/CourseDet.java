/*
 * Presenter item for a course's detail view, holding its list of sections.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class CourseDet extends PresenterItem {
    public ArrayList<SectionObject> sections;

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.courseDet;
    }
}
