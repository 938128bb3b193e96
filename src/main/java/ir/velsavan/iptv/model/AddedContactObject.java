/*
 * Pairs a user with a registration time stamp for an added contact.
 */
package ir.velsavan.iptv.model;

public class AddedContactObject {
    public UserObject user;
    public long reg_time;
}
