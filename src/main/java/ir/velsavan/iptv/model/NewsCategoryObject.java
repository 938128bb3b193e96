/*
 * A news category row with an id, title and thumbnail URL, shown with the newsCategory type.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class NewsCategoryObject extends PresenterItem {
    public String id;
    public String title;
    public String thumb_Url;

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.newsCategory;
    }
}
