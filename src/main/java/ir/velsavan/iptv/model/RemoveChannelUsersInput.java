/*
 * Names a chat and lists the string ids of the users to remove from it.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class RemoveChannelUsersInput {
    public String chat_id;
    public ArrayList<String> users = new ArrayList<>();
}
