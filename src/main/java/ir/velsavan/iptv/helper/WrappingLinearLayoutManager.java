/*
 * Lets a RecyclerView size itself to its items: with auto-measure off, onMeasure measures every
 * adapter item through measureChild and sums their sizes along the orientation axis. The
 * cross-axis size comes from the first item only, and an EXACTLY spec replaces the computed size.
 * Both methods share childSize as scratch output.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Linear layout manager that measures all its children to wrap its content.
 */
public class WrappingLinearLayoutManager extends LinearLayoutManager {

    /**
     * Holds the width in [0] and the height in [1] of the child measured last, margins included.
     */
    private int[] childSize = new int[2];

    public WrappingLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView call the onMeasure override below.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Every item is bound and measured, not only the visible ones; with no items both sizes
        // stay 0.
        for (int i = 0; i < getItemCount(); i++) {
            // 0 is the horizontal orientation
            if (getOrientation() == 0) {

                // An unspecified width lets each child report its natural width, so items 40, 50
                // and 60 wide give a total of 150.
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        heightSpec, childSize);
                width += childSize[0];
                // Only item 0 sets the cross size; a taller later item is not counted.
                if (i == 0) {
                    height = childSize[1];
                }
            } else {

                measureChild(recycler, i, widthSpec,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), childSize);
                height += childSize[1];
                if (i == 0) {
                    width = childSize[0];
                }

            }
        }
        // The fall-through into the empty cases does nothing, so AT_MOST keeps the summed size
        // even past its limit, e.g. 150 under an AT_MOST of 120.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);

    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {

        final View view = recycler.getViewForPosition(position);

        if (view.getVisibility() == View.GONE) {
            measuredDimension[0] = 0;
            measuredDimension[1] = 0;
            return;
        } else {
            super.measureChildWithMargins(view, 0, 0);
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view), p.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom() + getDecoratedTop(view) + getDecoratedBottom(view),
                p.height);
        // This second measure, with specs derived from onMeasure's specs, sets the size that is
        // reported.
        view.measure(childWidthSpec, childHeightSpec);

        // Get decorated measurements
        measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;

        // Returns the view to the recycler so a later layout pass can reuse it.
        recycler.recycleView(view);
    }

}
