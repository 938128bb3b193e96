/*
 * Invite request holding only the friend's phone number.
 */
package ir.velsavan.iptv.model;

public class InviteFriendInput {
    public String phone_number;
}
