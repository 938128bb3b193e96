/*
 * Input pairing a chat id with a set of numeric user ids; the no-argument constructor leaves both
 * null.
 */
package ir.velsavan.iptv.model;

import java.util.Set;

public class ChatAdminsInput {
    public String chat_id;
    public Set<Integer> users;

    public ChatAdminsInput() {
    }

    public ChatAdminsInput(String chat_id, Set<Integer> users) {
        this.chat_id = chat_id;
        this.users = users;
    }
}
