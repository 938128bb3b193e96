/*
 * Builds one detail cell for an Activity: it inflates app_detail_info_cell without a parent,
 * writes a title, subtitle and value into its three text views, and shows or hides a vertical
 * divider. The views it finds stay in public fields, so a caller can change them after inflateView
 * returns and then attach the returned view itself.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.rubika.sina.R;

public class AppDetailInfoView {
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
    public View rootView;

    public View verticalLineView;

    public View inflateView(Activity activity, String title, String subTitle, String value, boolean showVerticalLine) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View cellView = inflater.inflate(R.layout.app_detail_info_cell, null);
        titleView = cellView.findViewById(R.id.textView1);
        subtitleView = cellView.findViewById(R.id.textView2);
        valueView = cellView.findViewById(R.id.textView3);
        verticalLineView = cellView.findViewById(R.id.viewRightLineVertical);

        titleView.setText(title);
        subtitleView.setText(subTitle);
        valueView.setText(value);
        if (showVerticalLine) {
            verticalLineView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden divider takes no space in the cell.
            verticalLineView.setVisibility(View.GONE);
        }
        rootView = cellView;
        return cellView;
    }
}
