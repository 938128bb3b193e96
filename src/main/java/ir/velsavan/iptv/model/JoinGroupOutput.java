/*
 * Response carrying the joined group as a ChatUserObject.
 */
package ir.velsavan.iptv.model;

public class JoinGroupOutput {
    public ChatUserObject group;
}
