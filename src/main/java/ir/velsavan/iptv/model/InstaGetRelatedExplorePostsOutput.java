/*
 * Holds a selected post, a list of related posts, and next_start_id as a string.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class InstaGetRelatedExplorePostsOutput {
    public InstaPostObject selected_post;
    public ArrayList<InstaPostObject> related_posts;
    public String next_start_id;
}
