/*
 * Inflates the toolbar progress layout and keeps its root and progress bar in public fields,
 * overwriting them on each call.
 */
package ir.velsavan.iptv.toolbar;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import ir.rubika.sina.R;

public class ToolbarProgress {
    public View rootView;
    public ProgressBar progressBar;


    public View createView(Activity activity) {
        rootView = activity.getLayoutInflater().inflate(R.layout.toolbar_progress, null);
        progressBar = rootView.findViewById(R.id.progressBar);
        return rootView;
    }

}
