/*
 * One choice of a question: getId returns id and getTitle returns text. It also holds a raw count,
 * a float value and a preformatted countText. The presenter type is selection.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class SelectionObject extends PresenterItem {
    public String id;
    public String text;
    public int count;
    public float value;
    public String countText;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return text;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.selection;
    }
}
