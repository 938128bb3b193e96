/*
 * Holds comments as InstaCommentObjects, plus a liked_comments list of strings.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class InstaGetCommentsOutput {
    public ArrayList<InstaCommentObject> comments;
    public ArrayList<String> liked_comments;
}
