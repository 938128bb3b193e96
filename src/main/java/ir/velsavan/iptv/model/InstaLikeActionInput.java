package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaLikeActionInput extends InputObject {
    public String post_profile_id;
    public String post_id;
    /**
     * Set when the like is for this comment of the post rather than for the post.
     */
    public String comment_id;
    public ActionTypeEnum action_type;

    public enum ActionTypeEnum {
        Like, Unlike
    }

    public InstaLikeActionInput() {
    }

    public InstaLikeActionInput(String post_profile_id, String post_id) {
        this.post_profile_id = post_profile_id;
        this.post_id = post_id;
    }
}
