package ir.velsavan.iptv.model;

/**
 * userid is the account the update is for; user_seen is who read chat_id up to seen_message_id.
 */
public class SeenMessageOutput {
    public String chat_id;
    public int userid;
    public int user_seen;
    public long seen_message_id;
}
