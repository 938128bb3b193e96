/*
 * Holds a single chat id string and nothing else.
 */
package ir.velsavan.iptv.model;

public class GetChatUsersInput {
    public String chat_id;
}
