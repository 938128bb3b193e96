package ir.velsavan.iptv.model;

import ir.rubika.sina.R;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A messenger user. last_online is in seconds; isAdmin and isCreator describe the user within
 * the chat whose members are being listed.
 */
public class UserObject extends PresenterItem {
    public int id;
    public String first_name;
    public String last_name;
    public String username;
    public String phone;
    public String bio;
    public String img;
    public long last_online;
    public boolean isAdmin;
    public boolean isCreator;

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    public String getName() {
        String first = first_name == null ? "" : first_name.trim();
        String last = last_name == null ? "" : last_name.trim();
        if (first.isEmpty())
            return last;
        if (last.isEmpty())
            return first;
        return first + " " + last;
    }

    /**
     * The first letter of the name, drawn over the avatar placeholder; "" for a nameless user.
     */
    public String getFirstNameCharacter() {
        String name = getName();
        return name.isEmpty() ? "" : name.substring(0, 1);
    }

    public long getLastOnline() {
        return last_online;
    }

    /**
     * The id of the private chat with this user: "u_" and both user ids, smaller first, so both
     * sides name the chat alike. Example: user 34 seen by user 12 gives "u_12_34".
     */
    public String getChatId() {
        int me = AppPreferences.getInstance().getCurrentUser().id;
        return "u_" + Math.min(me, id) + "_" + Math.max(me, id);
    }

    public int getPlaceHolderDrawableRes() {
        return getPlaceHolderDrawableRes(id);
    }

    /**
     * The avatar placeholder for a user or chat without a picture. The same seed always gets the
     * same drawable.
     */
    public static int getPlaceHolderDrawableRes(int seed) {
        return R.drawable.placeholder_avatar_man;
    }

    @Override
    public String getId() {
        return "" + id;
    }

    @Override
    public String getSearchAbleName() {
        return getName() + " " + (username == null ? "" : username) + " " + (phone == null ? "" : phone);
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.Contact;
    }
}
