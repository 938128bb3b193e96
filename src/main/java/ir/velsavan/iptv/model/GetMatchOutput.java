/*
 * Result wrapper whose inner data field holds one MatchObject.
 */
package ir.velsavan.iptv.model;

public class GetMatchOutput {
    public Result result;

    public static class Result {
        public MatchObject data;
    }
}
