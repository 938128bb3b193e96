/*
 * Holds the messages picked for forwarding and the id of their source chat.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class ForwardMessageObject {
    public ArrayList<ChatMessageObject> chatMessageObjects = new ArrayList<>();
    public String fromChatId;
}
