/*
 * GridLayoutManager whose constructors only pass their arguments to the parent, with the layout
 * direction forced to right to left whatever the locale or view direction.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class RtlGridLayoutManager extends GridLayoutManager {


    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Always lays out right to left
    @Override
    protected boolean isLayoutRTL() {
        // Span 0 is therefore placed at the right edge.
        return true;
    }
}
