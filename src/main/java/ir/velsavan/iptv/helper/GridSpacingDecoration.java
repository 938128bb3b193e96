/*
 * Adds spacing around staggered-grid cells, but only for image messages, video messages and
 * channel items; every other view type keeps zero offsets. The adapter's view type decides whether
 * a cell is affected, and the span index decides how the horizontal gap is split.
 */
package ir.velsavan.iptv.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private PresenterAdapter adapter;
    private int spanCount;

    public GridSpacingDecoration(int spacing, PresenterAdapter adapter, int spanCount) {
        this.spacing = spacing;
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);
        // The cast assumes a StaggeredGridLayoutManager; any other LayoutParams type throws
        // ClassCastException here.
        int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        int type = adapter.getItemViewType(itemPosition);
        AppLogger.log("ContentValues", "getItemOffsets: " + type);
        if (type == PresenterItemType.ChatMessageImage.ordinal() || type == PresenterItemType.ChatMessageVideo.ordinal() || type == PresenterItemType.VChannelItemAbs.ordinal()) {
            AppLogger.log("ContentValues", "getItemOffsets: " + spacing);

            // Edge columns get the larger share of the spacing on their outer side
            if (spanIndex == 0) {
                // With spacing 20, span 0 gets 15 left and 5 right, the last span gets 5 and 15,
                // and middle spans get 10 on each side; the int casts drop fractions, so spacing
                // 10 gives 7 and 2.
                outRect.left = (int) (spacing * 3f / 4f);
                outRect.right = (int) (spacing * 1f / 4f);
            } else if (spanIndex == spanCount - 1) {
                outRect.left = (int) (spacing * 1f / 4f);
                outRect.right = (int) (spacing * 3f / 4f);
            } else {
                outRect.left = (int) ((float) spacing / 2);
                outRect.right = (int) ((float) spacing / 2);
            }
            // Vertical space is split evenly, and odd spacing loses a pixel, e.g. 7 gives 3 on top
            // and 3 below.
            outRect.bottom = spacing / 2;
            outRect.top = spacing / 2;
        }

    }
}
