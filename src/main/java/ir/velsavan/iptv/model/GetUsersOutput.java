/*
 * Holds a list of UserObject entries in the users field.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetUsersOutput {
    public ArrayList<UserObject> users;
}
