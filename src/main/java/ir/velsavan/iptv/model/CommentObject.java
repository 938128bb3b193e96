/*
 * Presenter item for a user comment, with an optional replied-to comment, a tagged list of replies
 * and a local like flag. Rating and like count arrive as text; getStar parses the rating.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class CommentObject extends PresenterItem {
    public String id;
    public String usertitle;
    public String message;
    public String avatar_url;
    public TimeObject time;
    public String count_like;
    public String star;
    public CommentObject reply_comment;
    public boolean more_reply;
    public TagObject replies;
    /**
     * Transient, so serializers that honor the modifier leave this local flag out.
     */
    public transient boolean isLiked;

    /**
     * The rating as a number; a missing or malformed value gives 0.
     */
    public float getStar() {
        try {
            return Float.parseFloat(star);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.comment;
    }
}
