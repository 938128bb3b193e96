/*
 * Follow or unfollow request; followee_id names the target profile and f_type names the action.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaRequestFollowInput extends InputObject {
    public String followee_id;
    public TypeEnum f_type;

    public enum TypeEnum {
        Follow, Unfollow
    }

    public InstaRequestFollowInput() {
    }

    /**
     * This constructor leaves f_type null; set it before sending so the action is named.
     */
    public InstaRequestFollowInput(String followee_id) {
        this.followee_id = followee_id;
    }
}
