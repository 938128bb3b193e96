/*
 * Inflates the toolbar text layout with the given text and optional color, exposing the root and
 * text views through public fields that each call replaces.
 */
package ir.velsavan.iptv.toolbar;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import ir.rubika.sina.R;

public class ToolbarTextView {
    public View rootView;
    public TextView textView;

    public View createView(Activity activity, String text) {
        // A color id of 0 skips recoloring, leaving the layout's default color in place.
        return this.createColoredView(activity, text, 0);
    }


    public View createColoredView(Activity activity, String text, int colorResourceId) {
        rootView = activity.getLayoutInflater().inflate(R.layout.toolbar_text_view, null);
        textView = rootView.findViewById(R.id.textView);
        if (textView != null) {
            textView.setText(text);
            // A nonzero id is resolved through resources, so it must name a color resource rather
            // than a literal color value.
            if (colorResourceId != 0) {
                textView.setTextColor(activity.getResources().getColor(colorResourceId));
            }
        }
        return rootView;
    }
}
