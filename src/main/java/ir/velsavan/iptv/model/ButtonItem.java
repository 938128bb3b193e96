/*
 * Presenter item for a tappable row: its title is the button text, and the stored listener is
 * handed to the view. buttonType starts as button and can be set to text for the other style.
 */
package ir.velsavan.iptv.model;

import android.view.View;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class ButtonItem extends PresenterItem {
    public enum ButtonType {
        button, text
    }

    public String buttonText;
    public View.OnClickListener onClickListener;
    public ButtonType buttonType = ButtonType.button;

    public ButtonItem(String buttonText, View.OnClickListener onClickListener) {
        this.buttonText = buttonText;
        this.onClickListener = onClickListener;
    }

    @Override
    public String getTitle() {
        return buttonText;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.Button;
    }
}
