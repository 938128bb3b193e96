/*
 * A plain text item: getTitle returns text, and the presenter type is simpleTextView. The no-arg
 * constructor leaves text null.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class TextViewItem extends PresenterItem {
    public String text;

    public TextViewItem() {
    }

    public TextViewItem(String text) {
        this.text = text;
    }

    @Override
    public String getTitle() {
        return text;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.simpleTextView;
    }
}
