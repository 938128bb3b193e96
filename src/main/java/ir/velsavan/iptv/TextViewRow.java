/*
 * Inflates a row with a title, a hidden description and an optional more icon that can carry a
 * click listener.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.rubika.sina.R;

public class TextViewRow {
    public TextView titleView;
    public View moreView;
    public View rootView;
    public TextView descriptionView;

    public View createView(Activity context, String title, boolean showMore, View.OnClickListener onClickListener) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.insta_textview_row, null);

        this.titleView = row.findViewById(R.id.textViewTitle);
        this.moreView = row.findViewById(R.id.imageViewMore);
        this.descriptionView = row.findViewById(R.id.textViewDescription);
        descriptionView.setVisibility(View.GONE);

        titleView.setText(title);
        // With showMore false the icon is GONE and no listener is attached. With showMore true, a
        // null listener leaves the icon visible with no click handler set here.
        if (showMore) {
            moreView.setVisibility(View.VISIBLE);
            if (onClickListener != null)
                moreView.setOnClickListener(onClickListener);
        } else
            moreView.setVisibility(View.GONE);

        rootView = row;
        return row;
    }
}
