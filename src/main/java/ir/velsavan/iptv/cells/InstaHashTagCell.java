/*
 * Shows one hashtag result as a single text row: createViewHolder inflates the row and keeps its
 * TextView in a HashTagHolder, and bindViewHolder puts the item's content into it.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.model.InstaHashTagObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

/**
 * A hashtag search result.
 */
public class InstaHashTagCell extends ItemPresenter {

    public InstaHashTagCell(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.insta_hashtag_row, parent, false);
        return new HashTagHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // The casts below assume the holder came from this presenter's createViewHolder and the
        // item is an InstaHashTagObject; anything else throws ClassCastException.
        super.bindViewHolder(holder, item);
        ((HashTagHolder) holder).textView.setText(((InstaHashTagObject) item).content);
    }

    public static class HashTagHolder extends ItemViewHolder<InstaHashTagObject> {
        TextView textView;

        public HashTagHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
