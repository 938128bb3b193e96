/*
 * Holds posts as InstaPostObjects, plus liked_posts and bookmarked_posts lists of strings.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class InstaGetPostsOutput {
    public ArrayList<InstaPostObject> posts;
    public ArrayList<String> liked_posts;
    public ArrayList<String> bookmarked_posts;
}
