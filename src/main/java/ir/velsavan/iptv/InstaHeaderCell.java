/*
 * Inflates a header cell showing a label, an icon from a drawable resource and a count formatted
 * by PersianDigits.capDisplayCount. Each value is set only when its widget exists in the layout.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.rubika.sina.R;

public class InstaHeaderCell {
    public View rootView;
    public ImageView imageView;
    public TextView textView;
    public TextView numberView;

    /**
     * The three widgets are null-checked separately, so a layout missing one of them still yields
     * a row with the rest filled in. The returned view has no parent and is also stored in
     * rootView.
     */
    public View createView(Activity activity, String text, int imageResourceId, int number) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(R.layout.insta_header_cell, null);

        rootView = row;
        textView = row.findViewById(R.id.textView);
        imageView = row.findViewById(R.id.imageView);
        numberView = row.findViewById(R.id.textViewNumber);

        if (textView != null) {
            textView.setText(text);
        }

        if (numberView != null) {
            numberView.setText(PersianDigits.capDisplayCount(number));
        }

        if (imageView != null) {
            imageView.setImageResource(imageResourceId);
        }

        return row;
    }


}
