/*
 * Tab bar data: lists of tab names, fragments and TabIcon entries that all start empty, the
 * selected name and index, and one click listener shared by the bar.
 */
package ir.velsavan.iptv.model;

import android.view.View;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import org.Rubika.ui.ActionBar.BaseFragment;

public class TabListObject extends PresenterItem {
    public ArrayList<String> tabNames = new ArrayList<>();
    public String selectedName;
    /**
     * Starts at -1, an index no list can hold, so nothing is selected until it is set.
     */
    public int selectedPosision = -1;
    public View.OnClickListener onClickListener;
    public ArrayList<BaseFragment> fragments = new ArrayList<>();
    public ArrayList<TabIcon> tabIcons = new ArrayList<>();

    /**
     * Pairs a TabNameEnum with two ints, icon and selectedIcon, set together by the constructor.
     */
    public static class TabIcon {
        public enum TabNameEnum {
            bookmark, sale, postList, postGrid
        }

        public TabNameEnum tabNameEnum;
        public int icon;
        public int selectedIcon;

        public TabIcon(TabNameEnum tabNameEnum, int icon, int selectedIcon) {
            this.tabNameEnum = tabNameEnum;
            this.icon = icon;
            this.selectedIcon = selectedIcon;
        }
    }
}
