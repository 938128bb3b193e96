/*
 * Presenter item pairing a banner image URL with a link object, shown with the banner presenter
 * type.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class BannerObjectAbs extends PresenterItem {
    public String image_url;
    public Link link;

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.Banner;
    }
}
