/*
 * A rating summary for an item of some TagObject.TagType: a float star value, a count held as
 * text, and a click listener for sending a comment. getId returns id.
 */
package ir.velsavan.iptv.model;

import android.view.View;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class RatingDetailObject extends PresenterItem {
    public String id;
    public TagObject.TagType type;
    public float star;
    public String count;
    public View.OnClickListener onSendCommentClick;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.ratingDetail;
    }
}
