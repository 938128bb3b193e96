/*
 * Inflates a prediction row showing two labels and the host and guest results, all passed through
 * PersianDigits.toPersianDigits before display.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.rubika.sina.R;

public class MatchPredictionRow {
    public TextView leftText;
    public TextView rightText;
    public TextView guestResultText;
    public TextView hostResultText;
    public View rootView;

    public MatchPredictionRow() {
    }

    public View createView(Activity context, String rightString, String hostResult, String guestResult, String leftString) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.jj_match_pred_row, null);

        rightText = row.findViewById(R.id.textViewRight);
        leftText = row.findViewById(R.id.textViewLeft);
        guestResultText = row.findViewById(R.id.textViewResultGuest);
        hostResultText = row.findViewById(R.id.textViewResultHost);

        rightText.setText(PersianDigits.toPersianDigits(rightString));
        // A percent sign is appended before digit conversion, so a leftString of "45" becomes the
        // converted form of "45%"; rightString gets no suffix.
        leftText.setText(PersianDigits.toPersianDigits(leftString + '%'));

        // Guest and host results go to separate views, so the order in which callers pass
        // hostResult and guestResult decides which side each one appears on.
        guestResultText.setText(PersianDigits.toPersianDigits(guestResult));
        hostResultText.setText(PersianDigits.toPersianDigits(hostResult));

        rootView = row;
        return row;
    }
}
