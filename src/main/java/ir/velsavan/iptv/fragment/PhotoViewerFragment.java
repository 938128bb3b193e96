/*
 * Wraps a caller-supplied view in a black FrameLayout, stretches it to full size and returns the
 * frame as the fragment's view.
 */
package ir.velsavan.iptv.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.Rubika.ui.ActionBar.BaseFragment;

/**
 * Shows one view, such as a zoomable photo, full screen on black. Back closes it.
 */
public class PhotoViewerFragment extends BaseFragment {
    /**
     * Added to the frame as is, so it must not already have a parent; Android's addView rejects a
     * child that has one.
     */
    private final View contentView;

    public PhotoViewerFragment(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public View createView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.BLACK);
        // MATCH_PARENT on both axes gives the content the whole frame; black shows wherever the
        // content itself draws nothing.
        frameLayout.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fragmentView = frameLayout;
        return fragmentView;
    }
}
