/*
 * Request to report a post, profile or comment. model names the kind and record_id the reported
 * record. post_id or post_profile_id adds context depending on the form, and reason is passed
 * through as an int code. The post constructor delegates to setForPost.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaReportInput extends InputObject {
    public ModelEnum model;
    /**
     * Holds the post id, the profile id or the comment id, depending on model.
     */
    public String record_id;
    public String post_id;
    public String post_profile_id;
    public int reason;

    public enum ModelEnum {
        Post, Profile, Comment
    }

    public InstaReportInput() {
    }

    public InstaReportInput(String postId, String postProfileId, int reason) {
        setForPost(postId, postProfileId, reason);
    }

    /**
     * isProfile only tells this form apart from the post form; it reports the profile itself.
     */
    public InstaReportInput(String profileId, int reason, boolean isProfile) {
        this.model = ModelEnum.Profile;
        this.record_id = profileId;
        this.reason = reason;
    }

    /**
     * The post's own id goes in record_id, so post_id is left unset in this form.
     */
    public void setForPost(String postId, String postProfileId, int reason) {
        this.model = ModelEnum.Post;
        this.record_id = postId;
        this.post_profile_id = postProfileId;
        this.reason = reason;
    }

    /**
     * The owning post goes in post_id here, and post_profile_id keeps whatever it held before.
     */
    public void setForComment(String commentId, String postId, int reason) {
        this.model = ModelEnum.Comment;
        this.record_id = commentId;
        this.post_id = postId;
        this.reason = reason;
    }
}
