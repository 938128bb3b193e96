package ir.velsavan.iptv.model;

import android.text.SpannableString;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class InstaCommentObject extends PresenterItem {
    public String id;
    public String post_id;
    public String content;
    public InstaProfileObject profile;
    public InstaCommentObject first_child_comment;
    // transient: the parent holds this reply as first_child_comment, so Gson would loop
    public transient InstaCommentObject parentComment;
    public boolean isReply;
    public boolean isLiked;

    public InstaProfileObject getProfile() {
        return profile;
    }

    /**
     * The text with the writer's username in bold before it, as captions are shown.
     */
    public SpannableString getBodySpan() {
        String text = content == null ? "" : content;
        if (profile == null || profile.getUsername().isEmpty()) {
            return new SpannableString(text);
        }
        return InstaPostObject.boldStart(profile.getUsername(), " " + text);
    }

    /**
     * Comment lists page by the id of the last comment.
     */
    @Override
    public String getPresenterId() {
        return id;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.instaComment;
    }
}
