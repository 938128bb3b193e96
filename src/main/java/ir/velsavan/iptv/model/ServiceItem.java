/*
 * A list item with only an image_url. It overrides neither id nor title, and its presenter type is
 * serviceItem.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class ServiceItem extends PresenterItem {
    public String image_url;

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.serviceItem;
    }
}
