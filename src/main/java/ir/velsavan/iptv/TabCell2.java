/*
 * Builds or refills a tab cell with a colored title, an icon and a count badge. createView
 * inflates a new cell, and bindView fills an existing view the same way. Both store the views in
 * fields and hide the badge. The static setBadgeNumber later shows the badge with the count in
 * Persian digits, or hides it for "0".
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.rubika.sina.R;

public class TabCell2 {
    public View rootView;
    public TextView titleView;
    public ImageView iconView;
    public TextView badgeView;

    public TabCell2() {

    }


    /**
     * Works on any view containing textViewNumber. Only the exact string "0" hides the badge, so
     * "00" is shown after PersianDigits conversion.
     */
    public static View setBadgeNumber(View view, String count) {
        TextView textViewNumber = view.findViewById(R.id.textViewNumber);
        if (count.equals("0")) {
            textViewNumber.setVisibility(View.INVISIBLE);
        } else {
            textViewNumber.setVisibility(View.VISIBLE);
            textViewNumber.setText(PersianDigits.toPersianDigits(count));
        }

        return view;
    }

    /**
     * setTextColor takes a color value, so titleColor must already be one. The badge starts
     * hidden until setBadgeNumber is called.
     */
    public View createView(Activity activity, String title, int titleColor, int icon) {
        View view = activity.getLayoutInflater().inflate(R.layout.cell_tab, null);

        titleView = view.findViewById(R.id.textView);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setTextColor(titleColor);
        }

        iconView = view.findViewById(R.id.imageView);
        if (iconView != null)
            iconView.setImageResource(icon);

        badgeView = view.findViewById(R.id.textViewNumber);
        badgeView.setVisibility(View.INVISIBLE);


        rootView = view;
        return view;
    }

    /**
     * Same steps as createView, applied to a view the caller already has. Each call hides the
     * badge again, so setBadgeNumber must run after it to show a count.
     */
    public View bindView(View view, String title, int titleColor, int icon) {
        titleView = view.findViewById(R.id.textView);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setTextColor(titleColor);
        }

        iconView = view.findViewById(R.id.imageView);
        if (iconView != null)
            iconView.setImageResource(icon);


        badgeView = view.findViewById(R.id.textViewNumber);
        badgeView.setVisibility(View.INVISIBLE);


        rootView = view;
        return view;
    }


}
