/*
 * Holds a list of InstaPostObject entries in the posts field.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class InstaGetHashTagPostsOutput {
    public ArrayList<InstaPostObject> posts;
}
