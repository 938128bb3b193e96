/*
 * Request to remove one record. record_id names the record and model says whether it is a post,
 * profile or comment. The two static factories fill both fields in one call.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaRemoveRecordInput extends InputObject {
    public String record_id;
    public ModelEnum model;

    /**
     * The factories cover only Post and Profile; removing a Comment means setting both fields
     * directly.
     */
    public enum ModelEnum {
        Post, Profile, Comment
    }

    public static InstaRemoveRecordInput setInputForPost(String postId) {
        InstaRemoveRecordInput input = new InstaRemoveRecordInput();
        input.record_id = postId;
        input.model = ModelEnum.Post;
        return input;
    }

    public static InstaRemoveRecordInput setInputForProfile(String profileId) {
        InstaRemoveRecordInput input = new InstaRemoveRecordInput();
        input.record_id = profileId;
        input.model = ModelEnum.Profile;
        return input;
    }
}
