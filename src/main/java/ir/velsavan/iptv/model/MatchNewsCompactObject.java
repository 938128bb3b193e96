/*
 * Compact news item for lists: title, subtitle, view count, thumbnail and publish time in seconds.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class MatchNewsCompactObject extends PresenterItem {
    public String id;
    public String title;
    public String sub_title;
    public int view_count;
    public MatchCompactObject.FileObject thumbnail_file;
    /**
     * Publish time in seconds since the epoch.
     */
    public long publish_time;

    public TimeObject getTimeObject() {
        // Reuses the match helper, so news dates are formatted exactly like match dates.
        return MatchCompactObject.createTimeObject(publish_time);
    }

    @Override
    public String getId() {
        // Presenter identity is the news id.
        return id;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.matchNews;
    }
}
