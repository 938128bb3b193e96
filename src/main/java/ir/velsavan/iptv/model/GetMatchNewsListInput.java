/*
 * Holds one match id, set by the one-argument constructor or else left null.
 */
package ir.velsavan.iptv.model;

public class GetMatchNewsListInput {
    public String match_id;

    public GetMatchNewsListInput() {
    }

    public GetMatchNewsListInput(String match_id) {
        this.match_id = match_id;
    }
}
