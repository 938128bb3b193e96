/*
 * Holds messages as ChatMessageObjects, plus a local_deleted list of long values.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetMessagesOutput {
    public ArrayList<ChatMessageObject> messages;
    public ArrayList<Long> local_deleted;
}
