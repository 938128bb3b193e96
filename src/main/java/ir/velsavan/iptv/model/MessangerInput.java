/*
 * Generic request envelope: an auth string, a method name and a typed data payload.
 */
package ir.velsavan.iptv.model;

public class MessangerInput<T> {
    public String auth;
    public String method;
    public T data;

    public MessangerInput() {
    }

    public MessangerInput(String auth) {
        this.auth = auth;
    }
}
