/*
 * Presenter item for one signed-in session that turns raw fields into display lines: the app with
 * its version, the address with its country, and either a fixed label for the current session or
 * the time since the given time. Its id is the session key.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.helper.TimeFormatter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class ActiveSessionItem extends PresenterItem {
    public String key;
    public String app_name;
    public String app_version;
    public String device;
    public String ip;
    public String country;
    public long time;
    public boolean terminatable;
    public boolean isCurrentSession;
    public boolean isHasCloseButton = true;

    public String getApp() {
        return join(app_name, app_version, " ");
    }

    public String getIpAndLocation() {
        return join(ip, country, " - ");
    }

    public String getTimeOrStatus() {
        if (isCurrentSession) {
            return "آنلاین";
        }
        return TimeFormatter.formatTimeAgo(time);
    }

    private static String join(String a, String b, String separator) {
        if (a == null || a.isEmpty()) {
            return b == null ? "" : b;
        }
        if (b == null || b.isEmpty()) {
            return a;
        }
        return a + separator + b;
    }

    @Override
    public String getId() {
        return key;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.activeSession;
    }
}
