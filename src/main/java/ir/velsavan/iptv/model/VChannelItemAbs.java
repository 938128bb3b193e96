package ir.velsavan.iptv.model;

import ir.rubika.sina.R;
import ir.velsavan.iptv.enums.EnumVChannelItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * One item of a virtual channel's grid or feed.
 */
public class VChannelItemAbs extends PresenterItem {
    public String item_id;
    public String title;
    public String image_url;
    public TimeObject time;
    public EnumVChannelItemType vChannelItemType;
    public VChannelItemDet.PostObject post;
    public VChannelItemSurvay survey;
    public boolean isMyPost;

    /**
     * The corner badge: a play mark for a post with a stream, otherwise none.
     */
    public int getIconByType() {
        if (vChannelItemType != EnumVChannelItemType.addPost && post != null && post.getPlayerItemId().length() > 0)
            return R.drawable.play_video;
        return R.drawable.transparent;
    }

    @Override
    public String getId() {
        return item_id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return survey != null ? PresenterItemType.vChannelItemSurvay : PresenterItemType.VChannelItemAbs;
    }
}
