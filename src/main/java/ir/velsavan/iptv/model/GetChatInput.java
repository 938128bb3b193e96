/*
 * Holds one chat id string as the only field of this class.
 */
package ir.velsavan.iptv.model;

public class GetChatInput {
    public String chat_id;
}
