/*
 * Holds the requests field, a list of InstaNewEventObject entries.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class InstaGetFollowRequestsOutput {
    public ArrayList<InstaNewEventObject> requests;
}
