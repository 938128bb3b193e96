package ir.velsavan.iptv.model;

/**
 * rnd echoes the sender's draft id; prev_message_id is the chat's message before this one.
 */
public class SendMessageOutput {
    public String chat_id;
    public ChatMessageObject message;
    public int user_id;
    public int rnd;
    public long prev_message_id;
}
