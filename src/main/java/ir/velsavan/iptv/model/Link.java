package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * Where a tap, a banner or a notification leads. type says which of the other fields apply.
 */
public class Link extends PresenterItem {
    public LinkTypeEnum type;
    public EnumBannerAction action;
    public String link_chat_id;
    public String pay_list_name;
    public InstaNewEventObject instaNewEventObject;

    public enum LinkTypeEnum {
        action, rubinoEvent
    }

    public enum EnumBannerAction {
        chats, rubino, news, club, estimateRank, participate, guestInvite, payList, myPage
    }
}
