/*
 * Input pairing a channel chat id with a list of user ids.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class AddChannelUsersInput {
    public String chat_id;
    public ArrayList<String> users;
}
