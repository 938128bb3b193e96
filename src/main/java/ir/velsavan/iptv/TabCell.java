/*
 * Builds or rebinds a tab cell with an icon and a count badge. createView inflates a fresh cell,
 * and bindView fills a row that already exists and hides its badge. The static updateCount shows
 * or hides the badge on any row with this layout.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.rubika.sina.R;

public class TabCell {
    public ImageView imageView;
    public View rootView;
    public TextView countView;

    public View createView(Activity activity, int iconRes) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(R.layout.insta_cell_tab, null);


        imageView = row.findViewById(R.id.imageView);
        imageView.setImageResource(iconRes);

        rootView = row;
        return row;
    }

    /**
     * A null row is returned unchanged with nothing set. Otherwise the fields point at the given
     * row's widgets, and the badge stays hidden until updateCount is called.
     */
    public View bindView(View row, int iconRes) {
        if (row != null) {
            imageView = row.findViewById(R.id.imageView);
            countView = row.findViewById(R.id.textViewNumber);
            countView.setVisibility(View.INVISIBLE);

            if (imageView != null) {
                imageView.setImageResource(iconRes);
            }
        }
        return row;
    }

    /**
     * Static, so it works on a row alone without the TabCell that built it. row must be non-null
     * and contain textViewNumber.
     */
    public static View updateCount(View row, int value) {
        TextView countText = row.findViewById(R.id.textViewNumber);

        // Zero hides the badge but keeps its space. Any other value, including a negative one,
        // shows the text from PersianDigits.capDisplayCount.
        if (value == 0) {
            countText.setVisibility(View.INVISIBLE);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText(PersianDigits.capDisplayCount(value));
        }
        return row;
    }
}
