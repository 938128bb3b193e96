/*
 * Holds one date as a string; nothing here parses or checks its form.
 */
package ir.velsavan.iptv.model;

public class GetMatchListInput {
    public String date;

    public GetMatchListInput() {
    }

    public GetMatchListInput(String date) {
        this.date = date;
    }
}
