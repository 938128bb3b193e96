/*
 * Wraps one purchase notification for list display. getText builds a single line from the page
 * username, the product count and the optional product type. The image getters return "" in place
 * of null URLs. getPostObject turns the record into a minimal InstaPostObject, so the bought post
 * can be opened from the notification.
 */
package ir.velsavan.iptv.model;

import android.text.SpannableString;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TimeFormatter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * One purchase the user made from another page's post.
 */
public class InstaPurchaseNotificationObject extends PresenterItem {
    public String id;
    public String post_id;
    public String post_profile_id;
    public String post_profile_username;
    public String post_profile_thumbnail_url;
    public String post_thumbnail_url;
    public String product_type;
    public int product_count;
    public long time;

    public SpannableString getText() {
        // A null username becomes "", so the line still builds and simply begins with the colon.
        String name = post_profile_username == null ? "" : post_profile_username;
        // Example: count 3 with product_type "red" gives the count clause, then the "of type red"
        // clause, then the closing phrase. With a null or empty type, the middle clause is
        // skipped.
        String rest = ": خرید " + PersianDigits.toPersianDigits(product_count) + " عدد";
        if (product_type != null && !product_type.isEmpty()) {
            rest += " از نوع " + product_type;
        }
        rest += " ثبت شد";
        // The name and the rest go to boldStart as separate parts, not joined here.
        return InstaPostObject.boldStart(name, rest);
    }

    public String getPersianDate() {
        return TimeFormatter.formatDate(time);
    }

    public String getUserImageUrl() {
        return post_profile_thumbnail_url == null ? "" : post_profile_thumbnail_url;
    }

    public String getPostImageUrl() {
        return post_thumbnail_url == null ? "" : post_thumbnail_url;
    }

    /**
     * A stub of the bought post that PostDetailFragment loads in full.
     */
    public InstaPostObject getPostObject() {
        // Only id and profile_id are filled; every other post field keeps its default until the
        // post is loaded.
        InstaPostObject post = new InstaPostObject();
        post.id = post_id;
        post.profile_id = post_profile_id;
        return post;
    }

    @Override
    public String getId() {
        // Both presenter ids are the notification id, not post_id, so two purchases of one post
        // stay separate rows.
        return id;
    }

    @Override
    public String getPresenterId() {
        return id;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.instaPurchaseNotificationObject;
    }
}
