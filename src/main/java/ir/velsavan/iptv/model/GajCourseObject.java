/*
 * Presenter item holding faName, enName, a percentage and a validity flag; its title is faName.
 * percentage starts at 0 and isValid at false until set.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class GajCourseObject extends PresenterItem {
    public String faName;
    public String enName;
    public float percentage;
    public boolean isValid;

    public GajCourseObject(String faName, String enName) {
        this.faName = faName;
        this.enName = enName;
    }

    public float getPercentage() {
        return percentage;
    }

    @Override
    public String getTitle() {
        return faName;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.GajCourseObject;
    }
}
