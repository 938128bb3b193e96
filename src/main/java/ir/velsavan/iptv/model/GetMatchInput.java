/*
 * Holds one match id; the one-argument constructor sets it, and the no-arg one leaves it null.
 */
package ir.velsavan.iptv.model;

public class GetMatchInput {
    public String match_id;

    public GetMatchInput() {
    }

    public GetMatchInput(String match_id) {
        this.match_id = match_id;
    }
}
