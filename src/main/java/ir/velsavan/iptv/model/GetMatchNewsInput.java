/*
 * Holds one news id; the one-argument constructor sets it, and the no-arg one leaves it null.
 */
package ir.velsavan.iptv.model;

public class GetMatchNewsInput {
    public String news_id;

    public GetMatchNewsInput() {
    }

    public GetMatchNewsInput(String news_id) {
        this.news_id = news_id;
    }
}
