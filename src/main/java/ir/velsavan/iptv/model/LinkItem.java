/*
 * A titled list entry with an image URL whose target is the wrapped Link. It is shown with the
 * itemLink presenter type.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class LinkItem extends PresenterItem {
    public String title;
    public String image_url;
    public Link link;

    @Override
    public String getTitle() {
        // Overrides the base title so the presenter reads this entry's own title field.
        return title;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.itemLink;
    }
}
