/*
 * Presenter item for one club setting row: an icon, two texts with their colors, and nested items
 * of the same type, so a row can hold sub-rows. Its title is text1.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class ClubSetttingItem extends PresenterItem {
    public String icon_url;
    public String text1;
    public String text2;
    public ColorObject color1;
    public ColorObject color2;
    public ArrayList<ClubSetttingItem> items;

    @Override
    public String getTitle() {
        return text1;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.clubSettingItem;
    }
}
