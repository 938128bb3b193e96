/*
 * Builds a horizontal scroll row that creates and binds one child view per list item on every
 * bind, with no recycling, then scrolls to a saved position. bindList empties the container, asks
 * the list's presenterSelector for a presenter per item type, and appends each bound item view.
 * The scroll is posted so that it runs after the new children are laid out.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ir.velsavan.iptv.model.ScrollViewListObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

/**
 * A horizontal scroll row holding a view for every item of the list at once, each made by the
 * list's presenterSelector, scrolled to the item at lastPosition.
 */
public class ImageListPresenter extends ItemPresenter {

    public ImageListPresenter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_scroll_list, parent, false);
        return new ImageListHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindList((ImageListHolder) holder, (ScrollViewListObject) item);
    }

    public void bindList(final ImageListHolder holder, final ScrollViewListObject listObject) {
        super.bindViewHolder(holder, listObject);
        // Without this, rebinding a recycled holder would add a second set of item views after the
        // first.
        holder.container.removeAllViews();
        for (PresenterItem item : listObject.list) {
            ItemPresenter presenter = listObject.presenterSelector.getPresenter(item.getPresenterType());
            // Made in the container, so that the item's views get the layout params they size.
            ItemViewHolder itemHolder = presenter.createViewHolder(holder.container);
            presenter.bindViewHolder(itemHolder, item);
            holder.container.addView(itemHolder.itemView);
        }
        // Posted because child.getLeft() is only meaningful after layout; run at once, it would
        // scroll using positions not yet measured.
        holder.scrollView.post(new Runnable() {
            @Override
            public void run() {
                View child = holder.container.getChildAt(listObject.lastPosition);
                // A lastPosition beyond the children, or negative, gives null from getChildAt, and
                // the row stays where it is.
                if (child != null)
                    holder.scrollView.scrollTo(child.getLeft(), 0);
            }
        });
    }

    public static class ImageListHolder extends ItemViewHolder<ScrollViewListObject> {
        HorizontalScrollView scrollView;
        LinearLayout container;

        public ImageListHolder(View itemView) {
            super(itemView);
            scrollView = itemView.findViewById(R.id.scrollView);
            container = itemView.findViewById(R.id.linearLayout);
        }
    }
}
