/*
 * Inflates a toolbar text-button layout with the given label and optional color, exposing the root
 * and text views through fields that are replaced on each call.
 */
package ir.velsavan.iptv.toolbar;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import ir.rubika.sina.R;

public class ToolbarTextButton {
    public View rootView;
    public TextView textView;

    public View createView(Activity activity, String text) {
        // Passing 0 means the text keeps whatever color the layout defines.
        return this.createColoredView(activity, text, 0);
    }


    public View createColoredView(Activity activity, String text, int colorResourceId) {
        rootView = activity.getLayoutInflater().inflate(R.layout.toolbar_button, null);
        textView = rootView.findViewById(R.id.textView);
        if (textView != null) {
            textView.setText(text);
            // Android resource ids are never 0, so 0 serves as "no color": createColoredView(a,
            // "Save", 0) leaves the layout color unchanged.
            if (colorResourceId != 0) {
                textView.setTextColor(activity.getResources().getColor(colorResourceId));
            }
        }
        return rootView;
    }
}
