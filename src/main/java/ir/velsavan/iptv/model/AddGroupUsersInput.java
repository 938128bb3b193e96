/*
 * Input pairing a chat id with a set of numeric user ids, so duplicates collapse.
 */
package ir.velsavan.iptv.model;

import java.util.Set;

public class AddGroupUsersInput {
    public String chat_id;
    public Set<Integer> users;
}
