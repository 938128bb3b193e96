/*
 * Keeps admin ids in an int set, so a repeated id collapses to one, plus a creator id.
 */
package ir.velsavan.iptv.model;

import java.util.HashSet;

public class GetChatAdminsOutput {
    public HashSet<Integer> admin_ids;
    public int creator_id;
}
