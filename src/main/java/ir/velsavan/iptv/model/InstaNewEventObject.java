/*
 * Turns one notification record into what a list row shows. getOwner reads owners by index and
 * returns null past the end. The owner image getters and getText build on it with empty-string
 * defaults, so those getters never return null. getText joins the first owner's name, a count of
 * the others and a phrase chosen from model. getPresenterType maps the same model to a row type,
 * and a null model falls back to instaNotifUnKnow.
 */
package ir.velsavan.iptv.model;

import android.text.SpannableString;

import java.util.ArrayList;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TimeFormatter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A notification of the social pages: who (owners) did what (model) on which page (profile_id).
 */
public class InstaNewEventObject extends PresenterItem {
    public String id;
    public String profile_id;
    public ModelEnum model;
    public ArrayList<InstaProfileObject> owners;
    /**
     * getText counts the others from this number, not from owners.size().
     */
    public int count_owners;
    public String request_id;
    public String post_id;
    public String post_profile_id;
    public String post_thumbnail_url;
    public long time;

    public enum ModelEnum {
        LikePost, LikeComment, CommentPost, CommentReply, Following, YouFollowing, Request, Sale, Purchase
    }

    public InstaProfileObject getUserProfile() {
        return getOwner(0);
    }

    /**
     * Returns null when owners is null or has no entry at index. For example, with one owner,
     * getOwner(1) is null, so getUserImageUrl2 returns an empty string.
     */
    private InstaProfileObject getOwner(int index) {
        if (owners != null && owners.size() > index) {
            return owners.get(index);
        }
        return null;
    }

    public String getUserImageUrl() {
        InstaProfileObject owner = getOwner(0);
        // An empty string covers both a missing owner and a missing thumbnail url.
        return owner == null || owner.full_thumbnail_url == null ? "" : owner.full_thumbnail_url;
    }

    public String getUserImageUrl2() {
        InstaProfileObject owner = getOwner(1);
        return owner == null || owner.full_thumbnail_url == null ? "" : owner.full_thumbnail_url;
    }

    public String getPostImageUrl() {
        return post_thumbnail_url == null ? "" : post_thumbnail_url;
    }

    public String getPersianDate() {
        return TimeFormatter.formatDate(time);
    }

    /**
     * The first owner's username in bold, how many others joined in, then what they did.
     */
    public SpannableString getText() {
        InstaProfileObject owner = getOwner(0);
        // A missing owner still yields text: the bold part is empty and only the phrase remains.
        String name = owner == null ? "" : owner.getUsername();
        String rest = "";
        // With count_owners 3 this appends " و ", then toPersianDigits(2), then " نفر دیگر",
        // meaning "and 2 others"; a count of 0 or 1 appends nothing.
        if (count_owners > 1) {
            rest += " و " + PersianDigits.toPersianDigits(count_owners - 1) + " نفر دیگر";
        }
        // The phrase always follows a space, even when getActionText returns an empty string.
        rest += " " + getActionText();
        return InstaPostObject.boldStart(name, rest);
    }

    private String getActionText() {
        // A switch on a null enum throws NullPointerException, so null returns early.
        if (model == null) {
            return "";
        }
        switch (model) {
            case LikePost:
                return "پست شما را پسندید";
            case LikeComment:
                return "نظر شما را پسندید";
            case CommentPost:
                return "برای پست شما نظر گذاشت";
            case CommentReply:
                return "به نظر شما پاسخ داد";
            case Following:
                return "شما را دنبال کرد";
            case YouFollowing:
                return "درخواست دنبال کردن شما را پذیرفت";
            case Request:
                return "درخواست دنبال کردن فرستاد";
            case Sale:
                return "محصول شما را خرید";
            case Purchase:
                return "خرید شما را ثبت کرد";
            default:
                return "";
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPresenterId() {
        return id;
    }

    /**
     * Each ModelEnum value maps to its own instaNotif row type. A new enum value needs a case here
     * and in getActionText, or it falls to instaNotifUnKnow and an empty phrase.
     */
    @Override
    public PresenterItemType getPresenterType() {
        if (model == null) {
            return PresenterItemType.instaNotifUnKnow;
        }
        switch (model) {
            case LikePost:
                return PresenterItemType.instaNotifLikePost;
            case LikeComment:
                return PresenterItemType.instaNotifLikeComment;
            case CommentPost:
                return PresenterItemType.instaNotifCommentPost;
            case CommentReply:
                return PresenterItemType.instaNotifCommentReply;
            case Following:
                return PresenterItemType.instaNotifFollowing;
            case YouFollowing:
                return PresenterItemType.instaNotifYouFollowing;
            case Request:
                return PresenterItemType.instaNotifRequest;
            case Sale:
                return PresenterItemType.instaNotifSale;
            case Purchase:
                return PresenterItemType.instaNotifPurchase;
            default:
                return PresenterItemType.instaNotifUnKnow;
        }
    }
}
