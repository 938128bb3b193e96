/*
 * Holds a profile and three flags: in_following_list, i_request and in_blocked_list.
 */
package ir.velsavan.iptv.model;

public class InstaGetProfileInfoOutput {
    public InstaProfileObject profile;
    public boolean in_following_list;
    public boolean i_request;
    public boolean in_blocked_list;
}
