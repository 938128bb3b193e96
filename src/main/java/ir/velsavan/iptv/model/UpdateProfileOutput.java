/*
 * Holds the UserObject returned after a profile update.
 */
package ir.velsavan.iptv.model;

public class UpdateProfileOutput {
    public UserObject user;
}
