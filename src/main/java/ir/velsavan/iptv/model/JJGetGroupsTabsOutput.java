package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class JJGetGroupsTabsOutput {
    public ArrayList<TabObject> result;

    /**
     * One tab of the match lists: the matches of one group in one week.
     */
    public static class TabObject {
        public String title;
        public String group;
        public String week;
    }
}
