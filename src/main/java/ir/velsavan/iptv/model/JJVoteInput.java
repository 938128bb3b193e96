/*
 * Request carrying a match_id and two goal counts, host_goals and guest_goals.
 */
package ir.velsavan.iptv.model;

public class JJVoteInput {
    public String match_id;
    public int host_goals;
    public int guest_goals;
}
