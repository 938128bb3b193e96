/*
 * Holds user ids and admin ids as int sets, each id at most once, plus the creator id.
 */
package ir.velsavan.iptv.model;

import java.util.HashSet;

public class GetChatUsersOutput {
    public HashSet<Integer> user_ids;
    public HashSet<Integer> admin_ids;
    public int creator_id;
}
