/*
 * Supplies what a post's list row shows: media, icon, aspect ratio, count and caption spans, and
 * the date, all derived from the public fields. Counts pass through InstaProfileObject.toInt and
 * PersianDigits. The caption, the like and view counts, and the comment and event texts all use
 * boldStart for their bold lead-in. isMyPost compares profile_id with the current profile held by
 * InstaAppPreferences.
 */
package ir.velsavan.iptv.model;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.ArrayList;

import ir.rubika.sina.R;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TimeFormatter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A social post. Counts arrive as decimal strings; time is in seconds since the epoch.
 */
public class InstaPostObject extends PresenterItem {
    public String id;
    public String profile_id;
    public InstaProfileObject profile;
    public String caption;
    public long time;

    public FileTypeEnum file_type;
    public String full_file_url;
    public String full_thumbnail_url;
    public int width;
    public int height;
    /**
     * Further media of an album post; when absent the post holds the single file above.
     */
    public ArrayList<MediaObject> media;
    /**
     * Tile size in the explore grid, in cells per side.
     */
    public int size;

    public String likes_count;
    public String comment_count;
    public String view_count;
    public boolean allow_show_comment;
    public InstaCommentObject most_liked_comment;
    public String share_url;

    public boolean is_for_sale;
    public String sale_price;
    public String[] product_types;
    public String count_sale_unread;

    public boolean isLiked;
    public boolean isBookmarked;

    /**
     * These fields are transient, so they are excluded from serialization; the product pick starts
     * empty and the count starts at 1.
     */
    public transient String selectedProductType = "";
    public transient int selectedProductCount = 1;
    /**
     * Placement in the explore grid, in percent of the grid width.
     */
    public transient float X1, Y1, X2, Y2;

    public enum FileTypeEnum {
        Picture, Video
    }

    public InstaProfileObject getProfile() {
        return profile;
    }

    public void setProfile(InstaProfileObject profile) {
        this.profile = profile;
    }

    /**
     * Returns a new list with at least one entry: the album media when present, otherwise one
     * MediaObject built from the single-file fields.
     */
    public ArrayList<PresenterItem> getMedia() {
        ArrayList<PresenterItem> list = new ArrayList<>();
        if (media != null && media.size() > 0) {
            list.addAll(media);
        } else {
            list.add(new MediaObject(file_type, full_file_url, full_thumbnail_url));
        }
        return list;
    }

    public boolean isMyPost() {
        // Returns false when no profile is stored or it has no id; a null profile_id also gives
        // false, because equals(null) is false.
        InstaProfileObject current = InstaAppPreferences.getInstance().getCurrentProfile();
        return current != null && current.id != null && current.id.equals(profile_id);
    }

    /**
     * Video takes precedence over album, so a video with several media still shows the play icon.
     * A single picture gets the transparent drawable.
     */
    public int getIconByType() {
        if (file_type == FileTypeEnum.Video) {
            return R.drawable.play_video;
        }
        if (media != null && media.size() > 1) {
            return R.drawable.shared_folder;
        }
        return R.drawable.transparent;
    }

    /**
     * Height over width; a post without a known size counts as square.
     */
    public float getRatioHtoW() {
        // For example, width 1080 and height 1350 give 1.25. A zero or negative side gives 1
        // instead of an infinite or NaN ratio.
        if (width > 0 && height > 0) {
            return (float) height / width;
        }
        return 1;
    }

    public int getLikeCount() {
        return InstaProfileObject.toInt(likes_count);
    }

    public int getViewCount() {
        return InstaProfileObject.toInt(view_count);
    }

    public int getSalePrice() {
        return InstaProfileObject.toInt(sale_price);
    }

    /**
     * Puts the number in bold, then the word for likes; for a count of 12, toPersianDigits(12) is
     * bold, followed by " پسند".
     */
    public SpannableString getLikeCountSpan() {
        return boldStart(PersianDigits.toPersianDigits(getLikeCount()), " پسند");
    }

    public SpannableString getViewCountSpan() {
        return boldStart(PersianDigits.toPersianDigits(getViewCount()), " بازدید");
    }

    /**
     * Zero comments shows "ثبت نظر", a prompt to add one, instead of "view 0 comments".
     */
    public SpannableString getCommentCountSpan() {
        int count = InstaProfileObject.toInt(comment_count);
        if (count == 0) {
            return new SpannableString("ثبت نظر");
        }
        return new SpannableString("مشاهده " + PersianDigits.toPersianDigits(count) + " نظر");
    }

    /**
     * The caption led by the author's username in bold.
     */
    public SpannableString getCaptionSpan() {
        String text = caption == null ? "" : caption;
        if (profile == null || profile.getUsername().isEmpty()) {
            return new SpannableString(text);
        }
        return boldStart(profile.getUsername(), " " + text);
    }

    public String getPersianDate() {
        return TimeFormatter.formatDate(time);
    }

    /**
     * Joins the two strings and bolds characters 0 to bold.length(). SPAN_EXCLUSIVE_EXCLUSIVE
     * keeps text inserted at either edge unbolded. An empty bold leaves nothing styled.
     */
    static SpannableString boldStart(String bold, String rest) {
        SpannableString span = new SpannableString(bold + rest);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, bold.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns the same post id as getId.
     */
    @Override
    public String getPresenterId() {
        return id;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.InstaPost;
    }
}
