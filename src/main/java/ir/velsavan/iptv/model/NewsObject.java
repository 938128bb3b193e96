/*
 * One news item as the server sends it; publishTime arrives as a string. Its presenter identity is
 * id.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class NewsObject extends PresenterItem {
    public String id;
    public String title;
    public String body;
    public String thumb_Url1;
    public String resTitle;
    public String resource;
    public String publishTime;
    /**
     * Video and audio markers stored as ints, not booleans.
     */
    public int isVideoStream;
    public int isVocalStream;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.news;
    }
}
