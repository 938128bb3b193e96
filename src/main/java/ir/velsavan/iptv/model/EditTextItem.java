/*
 * Presenter item for a text field row with initial text and a hint. It is editable by default;
 * isRequestFocus starts false and the click listener null until the caller sets them for the view
 * that binds it.
 */
package ir.velsavan.iptv.model;

import android.view.View;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class EditTextItem extends PresenterItem {
    public String text;
    public String hint;
    public boolean isRequestFocus;
    public boolean isEditable = true;
    public View.OnClickListener onClickListener;

    public EditTextItem(String text, String hint) {
        this.text = text;
        this.hint = hint;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.simpleEditText;
    }
}
