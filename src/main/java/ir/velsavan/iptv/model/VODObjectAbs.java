/*
 * A film list entry: getId returns vod_id and getTitle returns fa_name. genres is a single string,
 * and the presenter type is vod.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class VODObjectAbs extends PresenterItem {
    public String vod_id;
    public String fa_name;
    public String genres;
    public String image_url;

    @Override
    public String getId() {
        return vod_id;
    }

    @Override
    public String getTitle() {
        return fa_name;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.vod;
    }
}
