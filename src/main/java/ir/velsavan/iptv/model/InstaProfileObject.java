/*
 * Holds one social page as the server sends it, plus client-side state about the relation to it:
 * whether it is followed, requested or blocked, any pending request, and its looked-up messenger
 * channel. Name getters turn null into "". The count getters parse the string counts through
 * toInt, so a bad value reads as 0 and never throws. getPresenterType uses the transient isAddItem
 * flag to choose between a normal profile row and the "add page" row.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A social page. Counts arrive as decimal strings.
 */
public class InstaProfileObject extends PresenterItem {
    /**
     * Returned by both getId and getPresenterId, so list identity is the profile id. It stays null
     * for an entry built with the boolean constructor.
     */
    public String id;
    public String username;
    public String name;
    public String bio;
    public String email;
    public String phone;
    public String website;
    public String full_thumbnail_url;
    public String full_photo_url;
    public String messenger_user_id;

    public boolean is_default;
    public boolean is_page;
    public boolean is_private;
    public boolean is_verified;
    public boolean is_message_allowed;
    public boolean sale_permission;

    /**
     * These counts stay strings here; read them through the int getters below rather than parsing
     * them again.
     */
    public String post_count;
    public String follower_count;
    public String following_count;
    public String new_follow_request_count;
    public String new_general_count;
    /**
     * Unlike the counts above, these two arrive as plain ints and need no parsing.
     */
    public int count_sale_unread;
    public int count_purchase;

    public boolean isFollowed;
    public boolean isRequested;
    public boolean isBlocked;
    public InstaFollowRequestObject request;
    /**
     * The messenger channel with this page's username, once looked up.
     */
    public ChatUserObject channel;
    /**
     * The "add page" entry shown after the user's own pages.
     */
    public transient boolean isAddItem;

    public InstaProfileObject() {
    }

    /**
     * Leaves every other field at its default, including a null id.
     */
    public InstaProfileObject(boolean isAddItem) {
        this.isAddItem = isAddItem;
    }

    public InstaProfileObject(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public boolean isDefault() {
        return is_default;
    }

    public boolean isPage() {
        return is_page;
    }

    public boolean isPrivate() {
        return is_private;
    }

    public int getFollowerCount() {
        return toInt(follower_count);
    }

    public int getFollowingCount() {
        return toInt(following_count);
    }

    public int getNewFollowRequestNum() {
        return toInt(new_follow_request_count);
    }

    public int getNewEventNum() {
        return toInt(new_general_count);
    }

    /**
     * A missing or unreadable count is 0.
     */
    static int toInt(String value) {
        try {
            // trim lets padded input parse: " 42 " gives 42. A null value fails at trim and "1.5k"
            // fails at parseInt, so both give 0. So does any number past Integer.MAX_VALUE, such
            // as "3000000000".
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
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

    @Override
    public PresenterItemType getPresenterType() {
        // The add entry keeps this type whatever its other fields hold.
        return isAddItem ? PresenterItemType.instaAddProfile : PresenterItemType.instaProfile;
    }
}
