/*
 * Inflates a settings row with text, an icon, an optional divider line and an optional more icon,
 * keeping each view in a public field. The same click listener is attached to both the whole row
 * and the more icon, so a tap on either runs it.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.rubika.sina.R;

public class SettingCell {
    public View rootView;
    public TextView textView;
    public ImageView iconView;
    public View lineView;
    public ImageView moreView;

    public SettingCell() {

    }

    /**
     * When showLine or showMore is false, the divider or more icon becomes INVISIBLE, not GONE, so
     * its space stays in the layout.
     */
    public View createView(Activity activity, String text, int iconResource, boolean showLine, boolean showMore, View.OnClickListener onClickListener) {
        rootView = activity.getLayoutInflater().inflate(R.layout.row_setting, null);

        textView = rootView.findViewById(R.id.textView);
        iconView = rootView.findViewById(R.id.imageView);
        moreView = rootView.findViewById(R.id.imageViewMore);

        lineView = rootView.findViewById(R.id.line);

        if (textView != null)
            textView.setText(text);

        if (moreView != null)
            moreView.setOnClickListener(onClickListener);

        if (!showMore)
            moreView.setVisibility(View.INVISIBLE);

        if (lineView != null) {
            if (showLine)
                lineView.setVisibility(View.VISIBLE);
            else
                lineView.setVisibility(View.INVISIBLE);
        }

        if (iconView != null)
            iconView.setImageResource(iconResource);

        // The row listener is attached last, after the child views are configured.
        rootView.setOnClickListener(onClickListener);


        return rootView;
    }
}
