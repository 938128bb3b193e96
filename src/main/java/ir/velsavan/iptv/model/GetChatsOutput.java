/*
 * Holds lists of chats, messages and users, plus string lists marking blocked, muted, admin and
 * creator entries, and two maps from string keys to long values.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;
import java.util.HashMap;

public class GetChatsOutput {
    public ArrayList<ChatUserObject> chats;
    public ArrayList<ChatMessageObject> messages;
    public ArrayList<UserObject> users;
    public ArrayList<String> blocked;
    public ArrayList<String> muted;
    public ArrayList<String> is_admin;
    public ArrayList<String> is_creator;
    public HashMap<String, Long> last_seen;
    public HashMap<String, Long> local_deleted;
}
