/*
 * An episode entry whose status is worked out from the clock each time it is asked for. getId and
 * getTitle return episode_id and title.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * One programme of a channel's guide; start_time and end_time are in seconds since the epoch.
 */
public class TvEpisodeObjectAbs extends PresenterItem {
    public enum StatusType {
        passed, playing, upcoming
    }

    public String episode_id;
    public String title;
    public String image_url;
    public long start_time;
    public long end_time;

    public StatusType getStatusType() {
        // Divides milliseconds by 1000 so the comparison is in seconds, like the fields. Example:
        // with start 1000 and end 2000, now 999 gives upcoming, 1000 through 1999 give playing,
        // and 2000 gives passed. An end_time at or before start_time never reports playing.
        long now = System.currentTimeMillis() / 1000;
        if (now < start_time)
            return StatusType.upcoming;
        if (now < end_time)
            return StatusType.playing;
        return StatusType.passed;
    }

    @Override
    public String getId() {
        return episode_id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.tv_episode;
    }
}
