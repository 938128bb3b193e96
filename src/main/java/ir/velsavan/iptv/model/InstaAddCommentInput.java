package ir.velsavan.iptv.model;

public class InstaAddCommentInput {
    public String post_id;
    public String content;
    public String post_profile_id;
    public String comment_id;
    public int rnd;

    public InstaAddCommentInput() {
    }

    /**
     * A comment on the post. The boolean only tells this form apart from the reply form below.
     */
    public InstaAddCommentInput(String post_id, String content, String post_profile_id, boolean onPost) {
        this.post_id = post_id;
        this.content = content;
        this.post_profile_id = post_profile_id;
    }

    /**
     * A reply to the comment comment_id.
     */
    public InstaAddCommentInput(String post_id, String content, String comment_id) {
        this.post_id = post_id;
        this.content = content;
        this.comment_id = comment_id;
    }
}
