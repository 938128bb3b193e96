/*
 * Result wrapper whose inner data field holds one MatchNewsObject.
 */
package ir.velsavan.iptv.model;

public class GetMatchNewsOutput {
    public Result result;

    public static class Result {
        public MatchNewsObject data;
    }
}
