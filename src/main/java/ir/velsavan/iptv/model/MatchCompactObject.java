/*
 * Summary of one match for list display: the two teams, points, status, stage, season and kick-off
 * time. The getters derive display strings from start_time, which is in seconds. createTimeObject
 * builds both an English-style date and a Persian date, and the news type reuses it.
 */
package ir.velsavan.iptv.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ir.velsavan.iptv.helper.TimeFormatter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class MatchCompactObject extends PresenterItem {
    public String id;
    public TeamObject host_team;
    public TeamObject guest_team;
    /**
     * Score per side; these are plain ints and read 0 until the match data sets them.
     */
    public int host_points;
    public int guest_points;
    /**
     * 0 means not started and 11 cancelled; any other value while not finished means in progress.
     */
    public int status;
    /**
     * Checked together with status to tell a match in progress from a finished one.
     */
    public boolean is_finished;
    public NameObject stage;
    public NameObject season;
    /**
     * Kick-off time in seconds since the epoch.
     */
    public long start_time;

    public static class TeamObject {
        public String id;
        public String name_fa;
        public FileObject logo_file;
    }

    public static class NameObject {
        public String name_fa;
    }

    public static class FileObject {
        public String url;
    }

    /**
     * Kick-off clock time, HH:mm.
     */
    public String getTime() {
        // Passes seconds straight to TimeFormatter.formatClock, the same unit used below.
        return TimeFormatter.formatClock(start_time);
    }

    /**
     * Kick-off date in the Persian calendar.
     */
    public String getDateString() {
        return TimeFormatter.formatDate(start_time);
    }

    public TimeObject getTimeObject() {
        return createTimeObject(start_time);
    }

    /**
     * Package-private, so MatchNewsCompactObject can share it for publish_time.
     */
    static TimeObject createTimeObject(long seconds) {
        TimeObject timeObject = new TimeObject();
        // Date expects milliseconds, so the seconds are scaled by 1000 in long arithmetic:
        // 1,000,000,000 becomes 1,000,000,000,000 ms. Locale.US keeps the digits ASCII, and the
        // formatter uses the default time zone.
        timeObject.en_date = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(seconds * 1000));
        // The Persian date gets the unscaled seconds, matching getDateString.
        timeObject.fa_date = TimeFormatter.formatDate(seconds);
        return timeObject;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.gameObject;
    }
}
