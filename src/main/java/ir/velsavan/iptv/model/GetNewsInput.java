/*
 * Holds one id string; the one-argument constructor sets it, and the no-arg one leaves it null.
 */
package ir.velsavan.iptv.model;

public class GetNewsInput {
    public String id;

    public GetNewsInput() {
    }

    public GetNewsInput(String id) {
        this.id = id;
    }
}
