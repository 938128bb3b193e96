/*
 * Request body creating a group with a name and initial member ids.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class AddGroupInput {
    public String name;
    public ArrayList<String> users;
}
