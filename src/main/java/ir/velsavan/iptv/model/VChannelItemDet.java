package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

public class VChannelItemDet extends PresenterItem {

    /**
     * A post's content; it plays the VOD film or the AOD track it links to, if any.
     */
    public static class PostObject {
        public String post_id;
        public String text;
        public String rich_text;
        public String owner_url;
        public String count_like;
        public String count_message;
        public boolean is_liked;
        public String vod_id;
        public String aod_id;

        public String getId() {
            return post_id;
        }

        /**
         * The stream id to play, or "" when the post has none.
         */
        public String getPlayerItemId() {
            if (vod_id != null)
                return vod_id;
            if (aod_id != null)
                return aod_id;
            return "";
        }

        /**
         * The stream type that goes with getPlayerItemId(), or "" when there is none.
         */
        public String getPlayerItemType() {
            if (vod_id != null)
                return "" + TagObject.TagType.vod_film;
            if (aod_id != null)
                return "" + TagObject.TagType.aod_track;
            return "";
        }
    }
}
