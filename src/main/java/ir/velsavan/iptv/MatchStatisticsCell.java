/*
 * Inflates a statistics cell with a label, a percentage text and two bars whose widths split
 * according to the percentage through LinearLayout weights.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.rubika.sina.R;

public class MatchStatisticsCell {
    public TextView leftLabel;
    public TextView rightLabel;
    public FrameLayout leftBar;
    public FrameLayout rightBar;
    public View rootView;

    public MatchStatisticsCell() {
    }

    public View createView(Activity context, String label, float value) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.jj_match_statistics_cell, null);

        this.leftLabel = row.findViewById(R.id.textView1);
        this.rightLabel = row.findViewById(R.id.textView2);
        this.leftBar = row.findViewById(R.id.frameLayout1);
        this.rightBar = row.findViewById(R.id.frameLayout2);

        rightLabel.setText(label);
        // The float is concatenated directly, so a value of 40 shows as "40.0%" after digit
        // conversion.
        leftLabel.setText(PersianDigits.toPersianDigits(value+"%"));

        // Weights are set on the existing layout params, so the layout must place both bars
        // directly inside a LinearLayout for the cast to hold. leftBar gets 100-value and rightBar
        // gets value. For example, value 40 gives weights 60 and 40, and the right bar takes 40
        // percent of the shared width. value is expected to lie in 0..100.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) leftBar.getLayoutParams();
        param.weight=(100-value);
        param=(LinearLayout.LayoutParams) rightBar.getLayoutParams();
        param.weight=(value);

        rootView = row;
        return row;
    }
}
