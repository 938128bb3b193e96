/*
 * Describes something to play, given either directly as a url or as a stream_id with its
 * stream_type, plus an image_url. Each constructor fills one of these shapes and leaves the other
 * fields null. getPresenterType tags it as PlayerPresenterItem.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class PlayerPresenterItem extends PresenterItem {
    public String url;
    public String stream_id;
    public String stream_type;
    public String image_url;

    public PlayerPresenterItem() {
    }

    public PlayerPresenterItem(String url) {
        this.url = url;
    }

    public PlayerPresenterItem(String stream_id, String stream_type) {
        this.stream_id = stream_id;
        this.stream_type = stream_type;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.PlayerPresenterItem;
    }
}
