/*
 * Names the session to end by its key; the no-arg constructor leaves key null.
 */
package ir.velsavan.iptv.model;

public class TerminateSessionInput {
    public String key;

    public TerminateSessionInput() {
    }

    public TerminateSessionInput(String key) {
        this.key = key;
    }
}
