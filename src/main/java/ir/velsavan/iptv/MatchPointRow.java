/*
 * Inflates a three-column row and sets its right, center and left text from the given strings as
 * they are. RankTable uses it for each ranking entry, with rank, name and points.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.rubika.sina.R;

public class MatchPointRow {
    public TextView rightText;
    public View rootView;
    public TextView leftText;
    public TextView centerText;

    public MatchPointRow() {
    }

    /**
     * The three text views are used without checks, so the layout must define all of them. The
     * parentless view is also kept in rootView for callers such as RankTable.
     */
    public View createView(Activity context, String rightString, String centerString, String leftString) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.jj_match_point_row, null);

        rightText = row.findViewById(R.id.textViewRight);
        centerText = row.findViewById(R.id.textViewCenter);
        leftText = row.findViewById(R.id.textViewLeft);

        rightText.setText(rightString);
        centerText.setText(centerString);
        leftText.setText(leftString);

        rootView = row;
        return row;
    }
}
