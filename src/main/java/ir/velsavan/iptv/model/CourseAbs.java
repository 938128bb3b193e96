/*
 * Presenter item summarizing a course in a list; its id is course_id and its title is title, while
 * group and image_url are plain data.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class CourseAbs extends PresenterItem {
    public String course_id;
    public String title;
    public String group;
    public String image_url;

    @Override
    public String getId() {
        return course_id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.course;
    }
}
