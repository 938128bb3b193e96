/*
 * Inflates the club header and fills it with the user's score and rank, the top score and the
 * total count, each formatted by PersianDigits.abbreviateNumber. The button and plain text view
 * are only looked up, and stay in public fields for the caller to wire up.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.rubika.sina.R;

public class ClubHeader {
    public View rootView;
    public TextView scoreText;
    public TextView rankText;
    public View button;
    public TextView textView;
    public TextView totalCountText;
    public TextView topScoreText;

    /**
     * The layout is inflated with no parent, so the caller must add the returned view, also kept
     * in rootView, to a container itself.
     */
    public View createView(Activity context, int myScore, int rank,int topScore,int totalCount) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.jj_club_header, null);

        scoreText = row.findViewById(R.id.textViewMyScore);
        rankText = row.findViewById(R.id.textViewMyRank);
        totalCountText = row.findViewById(R.id.textViewTotalCount);
        topScoreText = row.findViewById(R.id.textViewTopScore);
        button = row.findViewById(R.id.button);
        textView = row.findViewById(R.id.textView);

        // Score and rank get a fixed label line above the number through the newline; top score
        // and total count are shown as bare numbers.
        scoreText.setText("امتیاز من\n"+PersianDigits.abbreviateNumber(myScore));
        rankText.setText("رتبه من\n"+ PersianDigits.abbreviateNumber(rank));
        topScoreText.setText(PersianDigits.abbreviateNumber(topScore));
        totalCountText.setText(PersianDigits.abbreviateNumber(totalCount));

        rootView=row;
        return row;
    }
}
