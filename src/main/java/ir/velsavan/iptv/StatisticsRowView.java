/*
 * Builds one statistics row: a center label with an icon between a right value and a left value,
 * an optional divider and an optional pair of progress bars. Everything is set in a single
 * createView call, and the views stay in public fields for later changes.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.rubika.sina.R;

public class StatisticsRowView {
    public View rootView;
    public TextView rightText;
    public TextView leftText;
    public TextView centerText;
    public ImageView icon;
    public ProgressBar rightProgress;
    public ProgressBar leftProgress;
    public View divider;


    /**
     * icon is a drawable resource id. The progress values are used only when hasProgress is true,
     * and ProgressBar clamps values outside its range.
     */
    public View createView(Activity activity, String centerText, String rightText, String leftText, int icon, boolean hasDivider, boolean hasProgress, int rightProgressValue, int leftProgressValue) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        rootView = layoutInflater.inflate(R.layout.match_row_statistics, null);
        this.rightText = rootView.findViewById(R.id.textViewRight);
        this.leftText = rootView.findViewById(R.id.textViewLeft);
        this.centerText = rootView.findViewById(R.id.textViewCenter);
        this.icon = rootView.findViewById(R.id.imageView);
        rightProgress = rootView.findViewById(R.id.progressBarRight);
        leftProgress = rootView.findViewById(R.id.progressBarLeft);

        divider = rootView.findViewById(R.id.line);

        // The parameters have the same names as the fields, so this. is needed to reach the views.
        this.centerText.setText(centerText);
        this.rightText.setText(rightText);
        this.leftText.setText(leftText);
        this.icon.setImageResource(icon);

        if (hasDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the divider's space, so rows line up whether or not it is shown.
            divider.setVisibility(View.INVISIBLE);
        }

        if (hasProgress) {
            rightProgress.setVisibility(View.VISIBLE);
            rightProgress.setProgress(rightProgressValue);
            leftProgress.setVisibility(View.VISIBLE);
            leftProgress.setProgress(leftProgressValue);
        } else {
            // GONE removes the bars from the layout, so the row shrinks, unlike the hidden
            // divider.
            rightProgress.setVisibility(View.GONE);
            leftProgress.setVisibility(View.GONE);
        }
        return rootView;
    }
}
