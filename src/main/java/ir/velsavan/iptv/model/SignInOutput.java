/*
 * Sign-in result: an is_valid flag, an auth string and the user.
 */
package ir.velsavan.iptv.model;

public class SignInOutput {
    public boolean is_valid;
    public String auth;
    public UserObject user;
}
