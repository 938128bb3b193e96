/*
 * Static logging hook; each message passed in is accepted and then discarded.
 */
package ir.velsavan.iptv.helper;

public class DebugLog {
    // Does nothing
    public static void log(String message) {
    }
}
