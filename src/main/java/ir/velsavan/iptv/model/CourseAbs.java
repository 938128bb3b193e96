package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class CourseAbs extends PresenterItem {
    public String title;
    public String group;
    public String image_url;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.course;
    }
}
