package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/** An audio track's details: description and characteristics as a channel's, and its artist. */
public class AODObjectDet extends TVObjectDet {
    public String artist;

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.AodDet;
    }
}
