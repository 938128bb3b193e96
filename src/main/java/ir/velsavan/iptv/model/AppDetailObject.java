/*
 * Presenter item for an app's detail page: the summary object plus screenshots, description,
 * characteristics, related apps and comments as tagged lists, and counters. Its getters turn raw
 * counts into display text. getInstallCount and getInstallCountUnit test the same thresholds and
 * belong together, since the number alone is already scaled and means nothing without its unit.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class AppDetailObject extends PresenterItem {
    public AppAbsObject object_abs;
    public boolean is_free;
    public String share_link;
    public ArrayList<SnapshotObject> snapshots;
    public float snapshot_height;
    public String description;
    public Map<String, String> characteristics;
    public TagObject related;
    public TagObject comments;
    public String comment_count;
    public long install_count;
    public long file_size;

    public static class SnapshotObject {
        public String image_url;
        public float w_h_ratio;
    }

    /**
     * The size in megabytes with one decimal, e.g. 5767168 bytes gives "5.5".
     */
    public String getFileSizeString() {
        return String.format(Locale.US, "%.1f", file_size / (1024f * 1024f));
    }

    /**
     * The install count scaled to the unit that getInstallCountUnit names, e.g. 2500000 gives
     * "2.5" with "میلیون".
     */
    public String getInstallCount() {
        // Thresholds are checked largest first, so 1500 gives "1.5" with the thousand unit and 999
        // stays "999" with no unit.
        if (install_count >= 1000000) {
            return scaled(install_count / 1000000f);
        } else if (install_count >= 1000) {
            return scaled(install_count / 1000f);
        }
        return "" + install_count;
    }

    /**
     * Below 1000 the unit is empty and the count is shown unscaled.
     */
    public String getInstallCountUnit() {
        if (install_count >= 1000000) {
            return "میلیون";
        } else if (install_count >= 1000) {
            return "هزار";
        }
        return "";
    }

    private static String scaled(float value) {
        // Whole values drop the decimal, e.g. 3000000 scales to 3.0 and gives "3" rather than
        // "3.0".
        if (value == (long) value) {
            return "" + (long) value;
        }
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * comment_count may be missing or the text "null"; both count as 0.
     */
    public int getCommentCount() {
        try {
            return Integer.parseInt(comment_count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getId() {
        // A missing summary gives an empty id rather than null.
        return object_abs == null ? "" : object_abs.app_id;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.appDet;
    }
}
