/*
 * Inflates a settings row with text, an icon, an optional switch and an optional divider line. The
 * views are kept in public fields so the caller can read or change them later. No listener is
 * attached here, so the caller wires up switchView itself.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import ir.rubika.sina.R;

public class SwitchCell {
    public View rootView;
    public TextView textView;
    public Switch switchView;
    public ImageView iconView;
    public View lineView;

    public SwitchCell() {

    }

    public View createView(Activity activity, String text, boolean switchValue, boolean showLine, boolean showSwitch, int iconResource) {
        rootView = activity.getLayoutInflater().inflate(R.layout.row_text_view_and_switch, null);

        textView = rootView.findViewById(R.id.textView);

        switchView = rootView.findViewById(R.id.switchView);
        iconView = rootView.findViewById(R.id.imageView);

        lineView = rootView.findViewById(R.id.line);

        if (textView != null)
            textView.setText(text);

        if (switchView != null) {
            // A hidden switch is GONE and frees its space. switchValue is applied only when the
            // switch is shown and is ignored when showSwitch is false.
            if (showSwitch) {
                switchView.setVisibility(View.VISIBLE);
                switchView.setChecked(switchValue);
            } else
                switchView.setVisibility(View.GONE);
        }

        if (lineView != null) {
            // The divider is made INVISIBLE rather than GONE, so it keeps its space in either
            // case.
            if (showLine)
                lineView.setVisibility(View.VISIBLE);
            else
                lineView.setVisibility(View.INVISIBLE);
        }

        if (iconView != null)
            iconView.setImageResource(iconResource);


        return rootView;
    }
}
