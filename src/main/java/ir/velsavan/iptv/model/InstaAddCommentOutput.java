/*
 * Holds one InstaCommentObject in the comment field, left null until assigned.
 */
package ir.velsavan.iptv.model;

public class InstaAddCommentOutput {
    public InstaCommentObject comment;
}
