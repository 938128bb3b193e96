/*
 * Input forwarding a list of message ids from one chat to another, tagged with a draft number rnd.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class ForwardMessageInput {
    public String from_chat_id;
    public String to_chat_id;
    public ArrayList<Long> message_ids;
    public int rnd;
}
