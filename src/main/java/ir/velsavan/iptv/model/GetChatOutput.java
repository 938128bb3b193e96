/*
 * Wraps one ChatUserObject in the chat field, left null until assigned.
 */
package ir.velsavan.iptv.model;

public class GetChatOutput {
    public ChatUserObject chat;
}
