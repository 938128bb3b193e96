/*
 * Same request shape as for channels, except that user ids are Integers here.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class RemoveGroupUsersInput {
    public String chat_id;
    public ArrayList<Integer> users = new ArrayList<>();
}
