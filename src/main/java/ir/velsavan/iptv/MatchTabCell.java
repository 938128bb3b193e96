/*
 * Inflates or rebinds a tab view from match_cell_tab and sets the title text and colour on its
 * textView. The last tab view and title view handled are kept in the public fields. A missing
 * textView is tolerated; the tab is then returned unstyled.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import ir.rubika.sina.R;

public class MatchTabCell {
    public View tabView;
    public TextView tabTitleView;

    public View createTabView(Activity activity, String title, int color) {
        View tabView = activity.getLayoutInflater().inflate(R.layout.match_cell_tab, null);
        tabTitleView = tabView.findViewById(R.id.textView);
        if (tabTitleView != null) {
            tabTitleView.setText(title);
            tabTitleView.setTextColor(color);
        }
        this.tabView = tabView;
        return tabView;
    }

    /**
     * Reuses an existing tab view instead of inflating one. With a null view it returns null and
     * leaves both fields as they were.
     */
    public View bindTabView(View tabView, String title, int color) {
        if (tabView != null) {
            tabTitleView = tabView.findViewById(R.id.textView);
            if (tabTitleView != null) {
                tabTitleView.setText(title);
                tabTitleView.setTextColor(color);
            }
            this.tabView = tabView;
        } else {
            tabView = null;
        }
        return tabView;
    }
}
