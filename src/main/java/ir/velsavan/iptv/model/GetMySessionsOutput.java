/*
 * Holds the active session, a list of other sessions, and a can_remove_all flag.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetMySessionsOutput {
    public ActiveSessionItem active_session;
    public ArrayList<ActiveSessionItem> other_sessions;
    public boolean can_remove_all;
}
