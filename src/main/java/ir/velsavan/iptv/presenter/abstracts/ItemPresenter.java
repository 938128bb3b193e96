/*
 * Base for presenters that create and bind one kind of list row. Subclasses build a holder in
 * createViewHolder; bindViewHolder stores the item on the holder and sets its span. The holder
 * registers itself as its view's tag, so click listeners on that view can get back to the holder
 * and its item.
 */
package ir.velsavan.iptv.presenter.abstracts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import ir.velsavan.iptv.log.AppLogger;

public abstract class ItemPresenter<Titem extends PresenterItem, TviewHolder extends ItemPresenter.ItemViewHolder<Titem>> {
    protected Context context;

    /**
     * When true, a row in a staggered grid spans every column; other layout managers ignore it.
     */
    public boolean fullSpan = true;

    public ItemPresenter(Context context) {
        this.context = context;

    }

    /**
     * Subclasses that override this should call it so that holder.item is set before their own
     * binding reads it.
     */
    public void bindViewHolder(TviewHolder holder, Titem item) {
        holder.item = item;
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            AppLogger.log("staggeredGrid", "onBindViewHolder: ");
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(fullSpan);
            // Setting the same params object again makes the view request a new layout, so the
            // changed span is applied.
            holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
        }
    }

    public abstract TviewHolder createViewHolder(ViewGroup parent);

    public TviewHolder createAndBind(Titem item) {
        // No parent is passed, so createViewHolder implementations used here must accept null;
        // this builds a standalone row outside any RecyclerView.
        TviewHolder viewHolder = createViewHolder(null);
        bindViewHolder(viewHolder, item);
        return viewHolder;
    }



    public static class ItemViewHolder<Titem extends PresenterItem> extends RecyclerView.ViewHolder {
        public Titem item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // PresenterAdapter's click listeners read this tag to find the holder and its item.
            itemView.setTag(this);
        }
    }


}
