/*
 * Inflates a row holding a floating action button and keeps the button and the root view in public
 * fields.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;

import ir.rubika.sina.R;

public class FloatingButtonRow {
    public FloatingActionButton floatingButton;
    public View rootView;

    /**
     * Returns the inflated row, also stored in rootView, without a parent; the caller attaches it
     * and configures floatingButton.
     */
    public View createView(Activity context, int imageIconId) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.ui_floating_button, null);
        floatingButton = row.findViewById(R.id.floatingButton);
        rootView = row;
        return row;
    }
}
