/*
 * Presenter item that holds one content string and always reports the instaHashTag presenter type.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class InstaHashTagObject extends PresenterItem {
    public String content;

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.instaHashTag;
    }
}
