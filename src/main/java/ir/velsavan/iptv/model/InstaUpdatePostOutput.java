/*
 * Response carrying the post as it stands after the update.
 */
package ir.velsavan.iptv.model;

public class InstaUpdatePostOutput {
    public InstaPostObject post;
}
