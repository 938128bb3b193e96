/*
 * A "load more" row at the end of a list, shown as an icon or text. Its click listener starts the
 * next load, and isLoading marks a load in progress.
 */
package ir.velsavan.iptv.model;

import android.view.View;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class LoadMoreItem extends PresenterItem {
    public View.OnClickListener onClickListener;
    public LoadMoreType loadMoreType;
    /**
     * Starts false; it marks that a load begun from this row is still running.
     */
    public boolean isLoading;
    /**
     * Width and height start at 0 and stay 0 unless set after construction.
     */
    public int width;
    public int height;

    public enum LoadMoreType {
        moreIcon, moreText
    }

    public LoadMoreItem(View.OnClickListener onClickListener, LoadMoreType loadMoreType) {
        this.onClickListener = onClickListener;
        this.loadMoreType = loadMoreType;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.loadMore;
    }
}
