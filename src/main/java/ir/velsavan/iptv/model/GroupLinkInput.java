/*
 * Holds one chat id; the one-argument constructor sets it, and the no-arg one leaves it null.
 */
package ir.velsavan.iptv.model;

public class GroupLinkInput {
    public String chat_id;

    public GroupLinkInput() {
    }

    public GroupLinkInput(String chat_id) {
        this.chat_id = chat_id;
    }
}
