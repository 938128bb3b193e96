/*
 * Inflates a settings row with a title, an optional switch preset to a given value, and an
 * optional divider line. A listener attached after the initial state raises changed on any later
 * toggle, so the caller can tell whether the user touched the switch.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import ir.rubika.sina.R;

public class TextSwitchRow {
    public View rootView;
    public TextView titleView;
    public Switch switchView;
    public View lineView;
    public TextView descriptionView;
    public boolean changed;

    public View createView(Activity activity, String title, boolean showSwitch, boolean switchValue, boolean showLine) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(R.layout.insta_row_text_view_and_switch, null);

        rootView = row;
        titleView = row.findViewById(R.id.textView);
        switchView = row.findViewById(R.id.switchView);
        lineView = row.findViewById(R.id.viewLineHorizontal);
        descriptionView = row.findViewById(R.id.textViewDescription);
        // The description starts hidden, for callers to show when needed.
        descriptionView.setVisibility(View.GONE);

        if (titleView != null) {
            titleView.setText(title);
        }

        if (switchView != null) {
            if (showSwitch) {
                switchView.setVisibility(View.VISIBLE);
                // setChecked runs before the listener is attached, so the preset value does not
                // raise changed.
                switchView.setChecked(switchValue);
            } else {
                switchView.setVisibility(View.GONE);
            }
        }

        if (lineView != null) {
            if (showLine) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the line's height, so rows with and without the line stay the
                // same size.
                lineView.setVisibility(View.INVISIBLE);
            }
        }

        // The listener is attached even when the switch is hidden with GONE.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // changed is set on every toggle, even one that returns the switch to its first
                // value, and it is never reset here.
                changed = true;
            }
        });

        return row;
    }
}
