/*
 * Film detail text: a description, the cast as one string and a characteristics map. The presenter
 * type is VodDet.
 */
package ir.velsavan.iptv.model;

import java.util.Map;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class VodObjectDet extends PresenterItem {
    public String description;
    public String cast;
    public Map<String, String> characteristics;

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.VodDet;
    }
}
