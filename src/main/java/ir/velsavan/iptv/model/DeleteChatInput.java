/*
 * Input pairing a chat id with a boxed last message id, which may be null.
 */
package ir.velsavan.iptv.model;

public class DeleteChatInput {
    public String chat_id;
    public Long last_message_id;
}
