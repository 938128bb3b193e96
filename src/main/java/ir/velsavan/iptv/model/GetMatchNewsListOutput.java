/*
 * Result wrapper whose inner data field holds a list of MatchNewsCompactObject.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetMatchNewsListOutput {
    public Result result;

    public static class Result {
        public ArrayList<MatchNewsCompactObject> data;
    }
}
