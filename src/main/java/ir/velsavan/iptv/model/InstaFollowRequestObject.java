/*
 * Holds one request id; the one-argument constructor sets it, and the no-arg one leaves it null.
 */
package ir.velsavan.iptv.model;

public class InstaFollowRequestObject {
    public String request_id;

    public InstaFollowRequestObject() {
    }

    public InstaFollowRequestObject(String request_id) {
        this.request_id = request_id;
    }
}
