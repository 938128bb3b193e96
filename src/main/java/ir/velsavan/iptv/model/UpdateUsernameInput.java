/*
 * Carries the username to set.
 */
package ir.velsavan.iptv.model;

public class UpdateUsernameInput {
    public String username;
}
