/*
 * Inflates an info cell with a title and a vertical line on one side whose visibility the caller
 * chooses.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.rubika.sina.R;

public class PageInfoCell {
    public TextView textView;
    public View lineView;
    public View rootView;

    public View createView(Activity activity, String title, boolean showLineView) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(R.layout.insta_page_cell_info, null);

        textView = row.findViewById(R.id.textView);
        lineView = row.findViewById(R.id.viewRightLineVertical);

        textView.setText(title);

        // INVISIBLE rather than GONE keeps the line's space, so cells with and without the line
        // keep the same text position.
        if (showLineView) lineView.setVisibility(View.VISIBLE);
        else lineView.setVisibility(View.INVISIBLE);

        this.rootView = row;
        return row;
    }
}
