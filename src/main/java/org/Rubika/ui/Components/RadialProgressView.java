/*
 * An indeterminate ProgressBar that can be tinted and pinned to a fixed square size; setSize
 * triggers a new layout pass, and onMeasure applies the stored size during it.
 */
package org.Rubika.ui.Components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * A spinner that shows work in progress, size pixels across.
 */
public class RadialProgressView extends ProgressBar {
    private int size;

    public RadialProgressView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public void setSize(int value) {
        size = value;
        requestLayout();
    }

    public void setProgressColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive size replaces both parent specs with one EXACTLY spec, so setSize(40)
        // measures 40x40 px; zero or less keeps the parent's specs.
        if (size > 0) {
            int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(spec, spec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
