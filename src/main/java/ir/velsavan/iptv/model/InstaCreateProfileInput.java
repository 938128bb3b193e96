/*
 * Holds a username, name, bio, email, website and phone, all as plain strings.
 */
package ir.velsavan.iptv.model;

public class InstaCreateProfileInput {
    public String username;
    public String name;
    public String bio;
    public String email;
    public String website;
    public String phone;
}
