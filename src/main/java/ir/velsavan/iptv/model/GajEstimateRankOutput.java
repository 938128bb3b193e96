/*
 * Output with a status, an error message, minimum and maximum rank as text, and table rows.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GajEstimateRankOutput {
    public String Status;
    public String ErrorMessage;
    public String MinimumRank;
    public String MaximumRank;
    public ArrayList<GajTableRowObject> Estimations;
}
