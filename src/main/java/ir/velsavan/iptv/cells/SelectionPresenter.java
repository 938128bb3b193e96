/*
 * Builds and binds a poll option row from a SelectionObject. The row shows the option text and the
 * count text, sets a progress bar from value, and marks the selected state, which also switches
 * the text colour.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.velsavan.iptv.model.SelectionObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

/**
 * One option of a poll: its text, its result text and a bar filled to its share of the votes; the
 * chosen option is shown selected.
 */
public class SelectionPresenter extends ItemPresenter {

    public SelectionPresenter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_selection, parent, false);
        return new SelectionViewHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // The casts throw ClassCastException for any other holder or item type.
        bindSelection((SelectionViewHolder) holder, (SelectionObject) item);
    }

    public void bindSelection(SelectionViewHolder holder, SelectionObject selection) {
        super.bindViewHolder(holder, selection);
        holder.textView.setText(selection.text);
        holder.countText.setText(selection.countText);
        // Treats value as a fraction of 1: 0.35 gives progress 35. The cast truncates, so 0.999
        // gives 99. With a bar whose max is 100, this is the option's share in percent.
        holder.progressBar.setProgress((int) (selection.value * 100));
        // Sets the row's selected state for any state-list drawables it uses. The text colour on
        // the next line is switched separately.
        holder.itemView.setSelected(selection.presenterIsSelected);
        // Both branches set a colour on every bind, so a recycled row never keeps the previous
        // option's highlight.
        holder.textView.setTextColor(context.getResources().getColor(selection.presenterIsSelected ? R.color.colorPrimary : R.color.grey_800));
    }

    public static class SelectionViewHolder extends ItemViewHolder<SelectionObject> {
        /**
         * Not assigned anywhere in this class.
         */
        public QuestionPresenter.QuestionViewHolder questionHolder;
        TextView textView;
        TextView countText;
        ProgressBar progressBar;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            countText = itemView.findViewById(R.id.textViewCount);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
