package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class AODObjectDet extends PresenterItem {

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.AodDet;
    }
}
