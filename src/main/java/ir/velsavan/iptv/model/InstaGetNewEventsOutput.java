/*
 * Holds the records field, a list of InstaNewEventObject entries.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class InstaGetNewEventsOutput {
    public ArrayList<InstaNewEventObject> records;
}
