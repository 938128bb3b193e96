/*
 * Holds a list of TimeObject entries in the result field.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetMatchDatesOutput {
    public ArrayList<TimeObject> result;
}
