/*
 * Inflates a titled table and fills its row container with one MatchPointRow per JJRankObject, in
 * list order. Each row shows rank, name and points converted to Persian digits. The entry flagged
 * as the current user gets a light grey background.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.model.JJRankObject;
import ir.rubika.sina.R;

import java.util.ArrayList;

public class RankTable {
    public TextView titleText;
    public LinearLayout rowsLayout;
    public View rootView;

    public View createView(Activity context, String title, ArrayList<JJRankObject> rankArray) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.jj_rank_table, null);

        titleText = row.findViewById(R.id.textView);
        rowsLayout = row.findViewById(R.id.linearLayout);

        titleText.setText(title);

        // An empty list leaves only the title. rankArray must not be null, since the loop iterates
        // it directly.
        for (JJRankObject item : rankArray) {
            MatchPointRow matchPointRow = new MatchPointRow();
            // Each MatchPointRow inflates its own parentless view, which is then attached here
            // through rootView. Rank and points become strings by concatenation with "".
            matchPointRow.createView(context, PersianDigits.toPersianDigits(item.rank + ""), PersianDigits.toPersianDigits(item.getName()), PersianDigits.toPersianDigits(item.points + ""));
            if (item.me){
                // The highlight is applied before the row is added, and only to entries whose me
                // flag is set.
                matchPointRow.rootView.setBackgroundColor(context.getResources().getColor(R.color.grey_100));
            }
            View pointRow=matchPointRow.rootView;
            rowsLayout.addView(pointRow);
        }

        rootView = row;
        return row;
    }
}
