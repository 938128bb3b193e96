/*
 * Profile edit request; profile_id selects the page and the other fields carry its details.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaUpdateProfileInput extends InputObject {
    public String profile_id;
    public String username;
    public String email;
    public String bio;
    public String name;
    public String website;
    public String phone;
}
