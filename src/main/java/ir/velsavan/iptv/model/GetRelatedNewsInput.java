/*
 * Holds one id string; the one-argument constructor sets it, and the no-arg one leaves it null.
 */
package ir.velsavan.iptv.model;

public class GetRelatedNewsInput {
    public String id;

    public GetRelatedNewsInput() {
    }

    public GetRelatedNewsInput(String id) {
        this.id = id;
    }
}
