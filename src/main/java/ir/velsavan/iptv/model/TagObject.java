package ir.velsavan.iptv.model;

/**
 * Names a server-side list: type says what the list holds, id which list of that type.
 */
public class TagObject {
    public enum TagType {
        app, virtual_channel, vod_film, item_link, tv_episode, tv_channel, aod_track, operator, course,
        vchannel_item, large_banner, comment, instaPost
    }

    public enum ShowType {
        postComment
    }

    public String id;
    public String title;
    public TagType type;
    public ShowType show_type;
}
