/*
 * Request carrying one team_id string.
 */
package ir.velsavan.iptv.model;

public class JJSetChampionInput {
    public String team_id;
}
