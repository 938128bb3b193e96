/*
 * Holds the post owner's profile id, a post id and a Bookmark or Unbookmark action. The
 * two-argument constructor sets only the two ids and leaves action_type null.
 */
package ir.velsavan.iptv.model;

public class InstaBookmarkActionInput {
    public String post_profile_id;
    public String post_id;
    public BookMarkActionEnum action_type;

    public enum BookMarkActionEnum {
        Bookmark, Unbookmark
    }

    public InstaBookmarkActionInput() {
    }

    public InstaBookmarkActionInput(String post_profile_id, String post_id) {
        this.post_profile_id = post_profile_id;
        this.post_id = post_id;
    }
}
