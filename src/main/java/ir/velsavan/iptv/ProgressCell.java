/*
 * Builds a standalone row made of a text view and a container into which LoaderUtils adds a
 * loader. The views are kept in public fields for the caller to update.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.rubika.sina.R;

import org.Rubika.messenger.ApplicationLoader;

public class ProgressCell {
    public View rootView;
    public TextView textView;
    public View progressContainer;


    public ProgressCell() {
    }

    public View createView(Activity activity) {
        // Inflated with a null parent, so the layout root's own layout attributes are not applied
        // until the caller adds it to a container.
        rootView = activity.getLayoutInflater().inflate(R.layout.row_text_view_and_progressbar, null);

        textView = rootView.findViewById(R.id.textView);
        progressContainer = rootView.findViewById(R.id.progressBarContainer);

        // The loader is attached with the app-wide activity from ApplicationLoader, not the
        // activity passed in. progressContainer must be a FrameLayout or the cast fails.
        LoaderUtils.addLoader(ApplicationLoader.applicationActivity, (FrameLayout) progressContainer, 24);

        return rootView;
    }
}
