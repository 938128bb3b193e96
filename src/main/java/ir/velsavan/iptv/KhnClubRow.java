/*
 * Builds one score row from a KhnScoreOutput.ScoreObject. Its ramzi, grade and score values go
 * through PersianDigits.toPersianDigits into three text views, each only if that view is present
 * in the layout.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.model.KhnScoreOutput;
import ir.rubika.sina.R;

public class KhnClubRow {
    public View rootView;
    public TextView ramziText;
    public TextView gradeText;
    public TextView scoreText;
    public View separatorView;

    public View createView(Activity context, KhnScoreOutput.ScoreObject scoreObject) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.khn_club, null);

        // The view found as textView serves as a separator and is hidden with INVISIBLE, so it
        // keeps its space in the row. The layout must contain it, since it is used right away
        // without a check.
        separatorView = row.findViewById(R.id.textView);
        separatorView.setVisibility(View.INVISIBLE);
        ramziText = row.findViewById(R.id.textViewRamzi);
        gradeText = row.findViewById(R.id.textViewGrade);
        scoreText = row.findViewById(R.id.textViewResultRaft);

        if (ramziText != null) {
            ramziText.setText(PersianDigits.toPersianDigits(scoreObject.ramzi));
        }

        if (gradeText != null) {
            gradeText.setText(PersianDigits.toPersianDigits(scoreObject.grade));
        }

        if (scoreText != null) {
            scoreText.setText(PersianDigits.toPersianDigits(scoreObject.score));
        }


        rootView = row;
        return row;
    }


}
