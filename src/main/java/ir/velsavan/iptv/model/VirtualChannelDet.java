/*
 * Virtual channel page details: the summary in object_abs, two colors, the follower count as text,
 * the follow state and the chat user. getId reads through object_abs and returns "" when it is
 * null. Ownership is decided by comparing the chat user's id with the current user's id from
 * AppPreferences.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class VirtualChannelDet extends PresenterItem {
    public VirtualChannelAbs object_abs;
    public String description;
    public ColorObject back_color;
    public ColorObject text_color;
    public String count_follower;
    public boolean is_following;
    public UserObject chat;

    /**
     * The page is mine when its chat user is the signed-in user.
     */
    public boolean isMyPage() {
        // Checks chat first, so a page without a chat user gives false instead of throwing.
        return chat != null && chat.id == AppPreferences.getInstance().getCurrentUser().id;
    }

    @Override
    public String getId() {
        return object_abs == null ? "" : object_abs.vchannel_id;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.virtualChannelDet;
    }
}
