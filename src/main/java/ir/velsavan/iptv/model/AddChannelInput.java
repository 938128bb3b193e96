/*
 * Request body creating a channel with a name and initial member ids.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class AddChannelInput {
    public String name;
    public ArrayList<String> users;
}
