/*
 * Renders a simple bot button as a text cell in a list. The generic createViewHolder and
 * bindViewHolder overrides cast to this presenter's own holder and item types and forward to
 * createHolder and bindHolder. The adapter must therefore hand it only BotButtonSimpleObject items
 * and holders this presenter created. The cell's border shows whether the item is marked selected.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.model.BotButtonObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

public class BotTextPresenter extends ItemPresenter {
    public BotTextPresenter(Context context) {
        super(context);
    }

    public BotTextHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_bot_text, parent, false);
        BotTextHolder botTextHolder = new BotTextHolder(view);

        return botTextHolder;
    }


    /**
     * Runs the base bind first, then sets the text and picks one of two bordered backgrounds by
     * presenterIsSelected. One of the two is set on every bind, so a recycled holder does not keep
     * the previous item's background.
     */
    public void bindHolder(BotTextHolder holder, BotButtonObject.BotButtonSimpleObject botObject) {
        super.bindViewHolder(holder, botObject);
        holder.textView.setText(botObject.text);
        if (botObject.presenterIsSelected) {
            holder.textView.setBackgroundResource(R.drawable.shape_white_with_blue_border);
        } else {
            holder.textView.setBackgroundResource(R.drawable.shape_white_border);
        }

        // Padding is set after the background because setBackgroundResource can replace the view's
        // padding with the drawable's own. AndroidUtilities.dp converts 8 dp to pixels for the
        // screen density.
        holder.textView.setPadding(0, AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8));
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem presenterItem) {
        // A ClassCastException on either cast means an item or holder of another type was routed
        // to this presenter.
        BotTextHolder buttonItemHolder = (BotTextHolder) holder;
        BotButtonObject.BotButtonSimpleObject button = (BotButtonObject.BotButtonSimpleObject) presenterItem;
        bindHolder(buttonItemHolder, button);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public static class BotTextHolder extends ItemViewHolder<BotButtonObject.BotButtonSimpleObject> {
        TextView textView;

        public BotTextHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.textView);
        }
    }

}
