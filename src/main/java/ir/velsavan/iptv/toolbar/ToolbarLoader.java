/*
 * Builds a toolbar loading indicator by inflating a frame layout and stacking two centered
 * children inside it. The first is a themed loader background and the second is a radial progress
 * spinner.
 */
package ir.velsavan.iptv.toolbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.ui.ActionBar.Theme;
import org.Rubika.ui.Components.LayoutHelper;
import org.Rubika.ui.Components.RadialProgressView;

public class ToolbarLoader
{
    public View rootView;
    public FrameLayout frameLayout;

    private View spinnerView;
    private RadialProgressView progressView;

    public View createView(Activity activity)
    {
        rootView = activity.getLayoutInflater().inflate(R.layout.toolbar_framelayout, null);
        frameLayout = rootView.findViewById(R.id.frameLayout);

        // The loader background goes in first so that the smaller radial progress added afterwards
        // is drawn on top of it, with both centered in the same frame.
        spinnerView = new View(activity);
        spinnerView.setBackgroundResource(R.drawable.system_loader);
        // The drawable is tinted with the shared theme color filter so the loader matches the
        // current theme rather than its raw drawable colors.
        spinnerView.getBackground().setColorFilter(Theme.colorFilter);
        frameLayout.addView(spinnerView, LayoutHelper.createFrame(28, 28, Gravity.CENTER));

        progressView = new RadialProgressView(activity);
        progressView.setSize(AndroidUtilities.dp(20));
        // The spinner color is looked up by theme key at creation time, so later theme changes do
        // not recolor an already built loader.
        progressView.setProgressColor(Theme.getColor("chat_serviceText"));
        frameLayout.addView(progressView, LayoutHelper.createFrame(24, 24, Gravity.CENTER));

        return rootView;
    }

}
