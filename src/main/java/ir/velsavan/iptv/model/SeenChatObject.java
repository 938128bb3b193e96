/*
 * Pairs a chat_id with a long message_id.
 */
package ir.velsavan.iptv.model;

public class SeenChatObject {
    public String chat_id;
    public long message_id;
}
