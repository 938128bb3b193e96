/*
 * Binds a ButtonItem to a single Button, choosing between a filled primary style and a transparent
 * text style by the item's button type. createButtonViewHolder inflates the item_button layout.
 * bindButton sets the listener, style and text, and tags the button with its holder.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class ButtonPresenter extends ItemPresenter {

    Context mContext;

    public ButtonPresenter(Context context) {
        super(context);
        mContext = context;
    }

    public void bindButton(ButtonViewHolder holder, ButtonItem buttonItem) {
        super.bindViewHolder(holder, buttonItem);

        // A null listener leaves in place whatever listener the button already had.
        if (buttonItem.onClickListener != null)
            holder.button.setOnClickListener(buttonItem.onClickListener);

        // Only ButtonType.button gets the filled background with white text. Any other type falls
        // through to the transparent background with text in the primary color.
        if (buttonItem.buttonType == ButtonItem.ButtonType.button) {
            holder.button.setBackgroundResource(R.drawable.button_primary_background);
            holder.button.setTextColor(Color.WHITE);
        }
        else {
            holder.button.setBackgroundResource(R.drawable.transparent);
            holder.button.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

        // A null buttonText becomes an empty string, so the view never shows text left over from a
        // previous bind.
        holder.button.setText(buttonItem.buttonText != null ? buttonItem.buttonText : "");
        // Tagging the button with its holder lets a click listener reach the holder from the
        // clicked view.
        holder.button.setTag(holder);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindButton((ButtonViewHolder) holder, (ButtonItem) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createButtonViewHolder(parent);
    }
    public ButtonViewHolder createButtonViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_button, parent, false);
        return new ButtonViewHolder(view);
    }

    public class ButtonViewHolder extends ItemViewHolder<ButtonItem> {
        public Button button;

        public ButtonViewHolder(View view) {
            super(view);
            button = view.findViewById(R.id.button);
        }
    }
}
