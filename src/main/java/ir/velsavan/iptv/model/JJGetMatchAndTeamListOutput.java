/*
 * Response whose result wraps the match list, stored under matchUpdates as JJMatchObject items.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class JJGetMatchAndTeamListOutput {
    public Result result;

    public static class Result {
        public ArrayList<JJMatchObject> matchUpdates;
    }
}
