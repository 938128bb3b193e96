/*
 * Holds an audio track's summary as a list item, with its id taken from track_id.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class AODObjectAbs extends PresenterItem {
    public String track_id;
    public String title;
    public String image_url;

    /**
     * List ids come from track_id, so tracks that share it count as the same item.
     */
    @Override
    public String getId() {
        return track_id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.aod;
    }
}
