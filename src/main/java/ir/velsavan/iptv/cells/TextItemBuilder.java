package ir.velsavan.iptv.cells;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

/**
 * One line of text: the item's title (a TextViewItem's text, a TimeObject's date), in the primary
 * colour while the item is selected.
 */
public class TextItemBuilder extends ItemPresenter {

    public TextItemBuilder(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_text_item, parent, false);
        // In a horizontal strip (the guide's dates) a cell is as wide as its text, not the strip.
        if (parent instanceof RecyclerView && ((RecyclerView) parent).getLayoutManager().canScrollHorizontally()) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new TextItemHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindText((TextItemHolder) holder, item);
    }

    public void bindText(TextItemHolder holder, PresenterItem item) {
        super.bindViewHolder(holder, item);
        holder.textView.setText(item.getTitle());
        holder.textView.setTextColor(context.getResources().getColor(item.presenterIsSelected ? R.color.colorPrimary : R.color.grey_800));
    }

    public static class TextItemHolder extends ItemViewHolder<PresenterItem> {
        public TextView textView;

        public TextItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
