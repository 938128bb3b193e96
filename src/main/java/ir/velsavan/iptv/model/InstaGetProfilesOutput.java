/*
 * Holds profiles as InstaProfileObjects, plus following_list, i_request and i_blocked lists of
 * strings.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class InstaGetProfilesOutput {
    public ArrayList<InstaProfileObject> profiles;
    public ArrayList<String> following_list;
    public ArrayList<String> i_request;
    public ArrayList<String> i_blocked;
}
