/*
 * Response listing JJRankObject rows under result.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class JJGetRankOutput {
    public ArrayList<JJRankObject> result;
}
