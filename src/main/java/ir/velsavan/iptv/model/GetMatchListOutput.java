/*
 * Holds a list of MatchCompactObject entries in the data field.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetMatchListOutput {
    public ArrayList<MatchCompactObject> data;
}
